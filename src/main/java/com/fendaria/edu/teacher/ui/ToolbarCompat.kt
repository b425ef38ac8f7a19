/*
 * A Toolbar that shows its own centered title TextView and can add a right-hand text or icon
 * button, all set from XML attributes at construction. init reads the attributes and adds the
 * views under fixed ids. The public setters later look those views up by id, so each setter does
 * nothing when its view was never added. The divider is drawn in onDraw as a one-pixel line along
 * the bottom edge.
 */
package com.fendaria.edu.teacher.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.fendaria.edu.teacher.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

class ToolbarCompat(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {

    private var rightButtonState = 0 //0:隐藏，1:文字，2:图标

    private var withBack = false

    private var toolBarTitle: String = ""
    /**
     * This stays gray unless titleColor is set, and defaultColor is also the fallback given to
     * getColor.
     */
    private var toolTitleColor: Int = 0xFF333333.toInt()
    private var defaultColor = 0xFF333333.toInt()
    private var rightButtonStr = ""
    private var iconResource = 0

    private var showDivider = false
    private val mPaint = Paint()

    private var mContext = context

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val titleTextView = TextView(context)
        titleTextView.id = R.id.toolbar_title
        titleTextView.setTextAppearance(context, R.style.ToolbarTitle)
        val tlp = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER)

        val rightButtonTextView = TextView(context)
        rightButtonTextView.id = R.id.toolbar_right_textBtn
        rightButtonTextView.setTextAppearance(context, R.style.ToolbarRightButton)
        val rlp = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
        rlp.rightMargin = dip(12)
        rightButtonTextView.setPadding(dip(12), 0, dip(12), 0)
        rightButtonTextView.gravity = Gravity.CENTER_VERTICAL

        val rightImage = ImageView(context)
        rightImage.id = R.id.toolbar_right_iconBtn

        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.ToolbarCompat)
            // Only attributes present in XML are visited, so unset ones keep their field defaults.
            // If both showRightButton and rightButtonText are given, the later index sets
            // rightButtonState, and only that button is added.
            val indexes = (0 until typeArray.indexCount).map { typeArray.getIndex(it) }
            for (attr in indexes) {
                when (attr) {
                    R.styleable.ToolbarCompat_withBack -> withBack = typeArray.getBoolean(attr, false)
                    R.styleable.ToolbarCompat_withDivider -> showDivider = typeArray.getBoolean(attr, false)
                    R.styleable.ToolbarCompat_showRightButton -> {
                        rightButtonState = 2
                        iconResource = typeArray.getResourceId(attr, 0)
                    }
                    R.styleable.ToolbarCompat_rightButtonText -> {
                        rightButtonState = 1
                        rightButtonStr = typeArray.getString(attr) ?: ""
                    }
                    R.styleable.ToolbarCompat_titleColor -> toolTitleColor = typeArray.getColor(attr, defaultColor)
                    R.styleable.ToolbarCompat_title -> toolBarTitle = typeArray.getString(attr) ?: ""
                }
            }
            typeArray.recycle()
        }
        titleTextView.text = toolBarTitle
        this.addView(titleTextView, tlp)
        // State 0 adds no right button, so the right-button setters find nothing until
        // setRightButtonText creates a text view.
        when (rightButtonState) {
            1 -> {
                rightButtonTextView.text = rightButtonStr
                this.addView(rightButtonTextView, rlp)
            }
            2 -> {
                rightImage.imageResource = iconResource
                this.addView(rightImage, rlp)
            }
        }
        titleTextView.textColor = toolTitleColor

        if (withBack) {
            setNavigationIcon(R.drawable.ic_arrow_back_black)
        }
        // This is the divider paint used by onDraw.
        mPaint.strokeWidth = 1f
        mPaint.color = 0xFFCCCCCC.toInt()
    }

    /**
     * The text button wins: the icon gets the listener only when no text button exists. The
     * listener receives Unit through Anko's coroutine onClick.
     */
    fun setRightButtonClick(listener: (Unit) -> Unit) {
        val rightText = findViewById<TextView>(R.id.toolbar_right_textBtn)
        val rightIcon = findViewById<ImageView>(R.id.toolbar_right_iconBtn)
        if (rightText != null) {
            rightText.onClick { listener(Unit) }
        } else if (rightIcon != null) {
            rightIcon.onClick { listener(Unit) }
        }
    }

    /**
     * Updates the existing text button, or builds one with the same style, margin and padding as
     * init. If only an icon button exists, the new text view is added beside it.
     */
    fun setRightButtonText(text: String) {
        val rightText = findViewById<TextView>(R.id.toolbar_right_textBtn)
        if (rightText != null) {
            rightText.text = text
        } else {
            val newRightText = TextView(context)
            newRightText.id = R.id.toolbar_right_textBtn
            newRightText.setTextAppearance(context, R.style.ToolbarRightButton)
            val rlp = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
            rlp.rightMargin = dip(12)
            newRightText.setPadding(dip(12), 0, dip(12), 0)
            newRightText.gravity = Gravity.CENTER_VERTICAL

            newRightText.text = text
            this.addView(newRightText, rlp)
        }
    }

    /**
     * Like the two setters below, this is a no-op when no text button exists.
     */
    fun setRightButtonColor(color: Int) {
        val rightText = findViewById<TextView>(R.id.toolbar_right_textBtn)
        rightText?.textColor = color
    }

    fun setRightButtonEnable(enable: Boolean) {
        val view = findViewById<TextView>(R.id.toolbar_right_textBtn)
        view?.isEnabled = enable
    }

    /**
     * A color state list lets the text color follow states such as the enabled flag from
     * setRightButtonEnable.
     */
    fun setRightButtonResColor(resId: Int) {
        val view = findViewById<TextView>(R.id.toolbar_right_textBtn)
        view?.setTextColor(resources.getColorStateList(resId))
    }


    /**
     * super is not called, so the color goes only to the custom centered title view.
     */
    override fun setTitleTextColor(color: Int) {
        val titleView = findViewById<TextView>(R.id.toolbar_title)
        titleView?.setTextColor(color)
    }

    override fun setTitle(resId: Int) {
        val titleView = findViewById<TextView>(R.id.toolbar_title)
        titleView?.setText(resId)
    }

    override fun setTitle(title: CharSequence?) {
        val titleView = findViewById<TextView>(R.id.toolbar_title)
        titleView?.text = title
    }

    /**
     * The change shows at the next draw, which invalidate requests.
     */
    fun setDivider(show: Boolean) {
        showDivider = show
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (showDivider) {
            // Drawing at measuredHeight minus 1 keeps the line inside the view's bounds.
            canvas?.drawLine(0f, measuredHeight.toFloat() - 1f, measuredWidth.toFloat(), measuredHeight.toFloat() - 1f, mPaint)
        }
    }
}

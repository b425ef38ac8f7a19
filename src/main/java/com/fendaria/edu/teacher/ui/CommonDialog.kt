/*
 * Shows an untitled, full-width dialog with one message and two buttons, whose text and listener
 * arrive through the constructor rather than through fragment arguments. onCreate sets the
 * no-title style, onStart sizes the window once the dialog exists, and onCreateView fills in the
 * labels and wires both buttons.
 */
package com.fendaria.edu.teacher.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.calranor.vc_core.listener.OnCommonDialogListener
import com.fendaria.edu.teacher.R

/**
 * 通用对话框
 */
@SuppressLint("ValidFragment")
class CommonDialog(private val content:String = "",private val leftStr:String  = "取消",
                   private val rightStr:String = "确定",
                   private val mListener: OnCommonDialogListener? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        // Recreated with no message or listener, so it closes; the screen asks again when needed.
        if (savedInstanceState != null) dismiss()
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so sizing happens here; MATCH_PARENT width plus
        // zero decor padding makes the dialog span the screen edge to edge.
        dialog!!.window.setBackgroundDrawableResource(R.mipmap.ic_tran)
        val layoutParams = dialog!!.window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window.decorView.setPadding(0, 0, 0, 0)
        // Assigning the attributes back is what applies the new width and height.
        dialog!!.window.attributes = layoutParams
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.dialog_common, container)
        val content_textview = mView.findViewById<TextView>(R.id.tv_content)
        val tv_left = mView.findViewById<TextView>(R.id.tv_left)
        val tv_right = mView.findViewById<TextView>(R.id.tv_right)

        content_textview.text = content
        tv_left.text = leftStr
        tv_right.text = rightStr
        // The listener is optional, so when it is null each button only dismisses.
        tv_left.setOnClickListener {
            mListener?.onLeftClick()
            dismiss()
        }
        tv_right.setOnClickListener {
            mListener?.onRightClick()
            dismiss()
        }
        return mView
    }

}

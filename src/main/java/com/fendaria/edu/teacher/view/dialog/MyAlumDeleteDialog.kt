/*
 * Asks the user to confirm deleting a number of photos and runs an Action when they submit. The
 * count comes from setDeleteNum and is written into the message both when the view is built and
 * again in every onStart. A count set after creation therefore still appears the next time the
 * dialog starts.
 */
package com.fendaria.edu.teacher.view.dialog

import android.annotation.SuppressLint
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.TextView
import com.fendaria.edu.teacher.R
import io.reactivex.functions.Action

/**
 * @desc 我的相册(删除)
 */
/**
 * 提示Dialog
 */
@SuppressLint("ValidFragment")
class MyAlumDeleteDialog : DialogFragment {
    /**
     * Stays 0 until setDeleteNum is called, so the message reads zero photos if it never is.
     */
    private var num: Int = 0
    private val mListener: Action?

    var content_textview: TextView? = null

    constructor(onClickListener: Action?) {
        mListener = onClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window.setBackgroundDrawableResource(R.mipmap.ic_tran)
        val layoutParams = dialog!!.window.attributes
        layoutParams.width = MATCH_PARENT
        layoutParams.height = WRAP_CONTENT
        dialog!!.window.decorView.setPadding(0, 0, 0, 0)
        dialog!!.window.attributes = layoutParams

        // Rewrites the message with the current count; the field is null until onCreateView has
        // run, and then this does nothing.
        content_textview?.text = "要删除这" + num + "张照片吗"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.dialog_myalum_delete, container)
        val cancel_button = mView.findViewById<View>(R.id.btn_cancel) as Button
        val title_textview = mView.findViewById<View>(R.id.tv_title) as TextView
        val button = mView.findViewById<Button>(R.id.btn_submit)
        content_textview = mView.findViewById<View>(R.id.tv_content) as TextView

        title_textview.text = "提示"
        content_textview?.text = "要删除这" + num + "张照片吗"

        cancel_button.setOnClickListener { dismiss() }
        button.setOnClickListener {

            // The action runs before dismissal; with a null action, confirm only dismisses.
            mListener?.run()

            dismiss()
        }

        return mView
    }

    /**
     * Only stores the count; the text changes at the next onCreateView or onStart.
     */
    fun setDeleteNum(num: Int) {
        this.num = num
    }
}

/*
 * Shows a full-width, title-less dialog that collects typed text and hands it to an
 * OnComfirmListener on submit. The title and listener are fixed in the constructor. onCreate sets
 * the style, onCreateView inflates the layout and wires the buttons, and onStart resizes the
 * window once the dialog exists.
 */
package com.fendaria.edu.teacher.view.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.listener.OnComfirmListener

/**
 * 提示Dialog
 */
@SuppressLint("ValidFragment")
class ApprovalLeaveDialog : DialogFragment {
    private val title: String
    private val mListener: OnComfirmListener?

    constructor(title: String, onClickListener: OnComfirmListener?) {
        this.title = title
        mListener = onClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        // A transparent background resource and zero decor padding let the layout reach both
        // screen edges; the changed attributes only apply once they are assigned back to the
        // window below.
        dialog!!.window.setBackgroundDrawableResource(R.mipmap.ic_tran)
        val layoutParams = dialog!!.window.attributes
        layoutParams.width = MATCH_PARENT
        layoutParams.height = WRAP_CONTENT
        dialog!!.window.decorView.setPadding(0, 0, 0, 0)
        dialog!!.window.attributes = layoutParams
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.dialog_approval_leave, container)
        val cancel_button = mView.findViewById<View>(R.id.btn_cancel) as Button
        val title_textview = mView.findViewById<View>(R.id.tv_title) as TextView
        val button = mView.findViewById<Button>(R.id.btn_submit)
        val content_textview = mView.findViewById<EditText>(R.id.et_content)

        // An empty title falls back to the built-in prompt text.
        title_textview.text = if (title.isEmpty()) "温馨提示" else title

        cancel_button.setOnClickListener { dismiss() }
        button.setOnClickListener {

            // Empty input never reaches the listener; the dialog is dismissed either way, and
            // cancel dismisses without any callback.
            if(content_textview.text.toString().length > 0){
                mListener?.onComfirm(content_textview.text.toString())
            }

            dismiss()
        }

        return mView
    }
}

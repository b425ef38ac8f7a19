/*
 * Shows a bottom dialog for choosing a photo source and reports the choice to a lambda as 0 for
 * album or 1 for camera. Instances come from the two newInstance factories. The second factory
 * stores custom labels in the arguments under "str1" and "str2", and initView reads them when the
 * view is built. The listener sits in a plain field, not in the arguments, so a fragment rebuilt
 * from its arguments has no listener. In that case its option taps only dismiss. Cancel always
 * dismisses without a callback.
 */
package com.fendaria.edu.teacher.view.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.TextView
import com.fendaria.edu.teacher.R

class TakePhotoDialog :DialogFragment() {

    private lateinit var rootView: View
    private var listener: ((Int)-> Unit)? = null

    companion object {
        /**
         * Empty arguments make initView keep the labels defined in the layout.
         */
        fun newInstance (listener: (Int) -> Unit) : TakePhotoDialog {
            val args = Bundle()
            val fragment = TakePhotoDialog()
            fragment.arguments = args
            fragment.listener = listener
            return fragment
        }

        fun newInstance (albumText : String, cameraText : String, listener: (Int) -> Unit) : TakePhotoDialog {
            val args = Bundle()
            val fragment = TakePhotoDialog()
            args.putString("str1",albumText)
            args.putString("str2",cameraText)
            fragment.arguments = args
            fragment.listener = listener
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The BottomDialog theme supplies the dialog's look for this bottom-anchored window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog)
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, after the dialog window exists, to stretch it to full width with no
        // default background.
        dialog.window!!.setLayout(MATCH_PARENT, WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawable(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The no-title feature is requested here because the dialog has not yet received its
        // content view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.attributes.gravity = Gravity.BOTTOM
        dialog.window.attributes.width = MATCH_PARENT
        rootView = inflater.inflate(R.layout.dialog_take_photo, container, false)
        initView()
        return rootView
    }

    private fun initView() {
        var albumText = arguments?.getString("str1")
        var cameraText = arguments?.getString("str2")
        // Both labels must be non-empty to be used; if either is missing or empty, both keep the
        // layout text.
        if (albumText != null && albumText.isNotEmpty() && cameraText != null && cameraText.isNotEmpty()) {
            rootView.findViewById<TextView>(R.id.tv_take_from_album).setText(albumText)
            rootView.findViewById<TextView>(R.id.tv_take_from_camera).setText(cameraText)
        }
        rootView.findViewById<TextView>(R.id.tv_take_from_album).setOnClickListener {
            // The dialog is dismissed before the callback, so a caller that opens the album or
            // camera does so with the sheet already closing.
            dismiss()
            listener?.invoke(0);
        }
        rootView.findViewById<TextView>(R.id.tv_take_from_camera).setOnClickListener {
            dismiss()
            listener?.invoke(1);
        }
        rootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
}

/*
 * A singleton that keeps every dialog it shows in one list. Each showLoading adds a new spinner
 * dialog, and stopLoading dismisses and forgets them all at once.
 */
package com.calranor.vc_core.ui.loader

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * 加载框：showLoading 每次弹出一个，stopLoading 关闭全部（可重复调用）
 */
object LoaderDialog {

    /**
     * Holds each dialog, and so its activity, until stopLoading runs.
     */
    private val loaders = ArrayList<Dialog>()

    fun showLoading(context: Context) {
        // A Dialog needs an Activity window, so other contexts and finishing activities get no
        // dialog and no error.
        if (context !is Activity || context.isFinishing) return
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(ProgressBar(context))
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        loaders.add(dialog)
    }

    fun stopLoading() {
        for (dialog in loaders) {
            if (dialog.isShowing) dialog.dismiss()
        }
        // The list is cleared after the loop, so it is never changed while being iterated.
        loaders.clear()
    }
}

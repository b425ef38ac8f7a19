/*
 * Two no-argument callbacks, one for each of a dialog's answers.
 */
package com.fendaria.edu.teacher.listener;

/**
 * Description:AlertDialog的点击接口回调
 */
public interface OnAlertDialogListener {
    void onPositive();
    void onNegative();
}

/*
 * Two no-argument callbacks, and implementers must supply both even if one does nothing.
 */
package com.calranor.vc_core.listener;

/**
 * CommonDialog 左（否）右（是）按钮回调
 */
public interface OnCommonDialogListener {
    void onLeftClick();

    void onRightClick();
}

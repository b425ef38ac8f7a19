/*
 * Single callback that receives the entered text as one string.
 */
package com.fendaria.edu.teacher.listener;

/**
 * Description:Edit编辑框点击确定的接口回调
 */
public interface OnComfirmListener {
    void onComfirm(String content);
}

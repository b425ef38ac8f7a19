/*
 * Single callback that is handed the changed text as one string.
 */
package com.fendaria.edu.teacher.listener;

public interface OnEditTextChangeListener {

    void textChange(String str);


}

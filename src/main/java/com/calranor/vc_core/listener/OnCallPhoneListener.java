/*
 * Single-method callback that hands a phone number string to its implementer.
 */
package com.calranor.vc_core.listener;

public interface OnCallPhoneListener {
    void onCallPhone(String phone);
}

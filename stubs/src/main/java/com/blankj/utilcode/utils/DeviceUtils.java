// Stand-in for blankj utilcode 1.x DeviceUtils: the device's Android ID.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

// Stand-in for blankj utilcode 1.x SizeUtils: dp to pixels.
package com.blankj.utilcode.utils;

import android.content.Context;

public class SizeUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

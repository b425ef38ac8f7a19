package com.fendaria.edu.teacher.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that tells whether its page is scrolled to the top, so a SwipeRefreshLayout around
 * it starts refreshing only there.
 */
public class WebViewCompat extends WebView {

    public WebViewCompat(Context context) {
        super(context);
    }

    public boolean isTop() {
        return getScrollY() == 0;
    }
}

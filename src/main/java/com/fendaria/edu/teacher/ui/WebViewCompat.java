package com.fendaria.edu.teacher.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that tells whether its page is scrolled to the top, so a SwipeRefreshLayout around
 * it starts refreshing only there.
 */
public class WebViewCompat extends WebView {
    private boolean isTop = true;

    public WebViewCompat(Context context) {
        super(context);
    }

    public boolean isTop() {
        return isTop;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        isTop = t == 0;
    }
}

// Stand-in for XTabLayout: the design library's TabLayout (one tab per page title, kept in step with the
// ViewPager both ways, with its indicator) under this name.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

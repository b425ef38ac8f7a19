/*
 * A ViewPager whose swiping can be switched off. When scrolling is disabled, both intercept and
 * touch handling return false, so swipes do not page and child views get the touches.
 */
package com.fendaria.edu.teacher.ui

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class ViewPagerCompat : ViewPager {

    private var isCanScroll: Boolean = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    constructor(context: Context) : super(context) {
    }

    fun setScanScroll(isCanScroll: Boolean) {
        this.isCanScroll = isCanScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The short-circuit skips ViewPager's own handling entirely while scrolling is disabled.
        return isCanScroll && super.onInterceptTouchEvent(ev)

    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return isCanScroll && super.onTouchEvent(ev)
    }
}

/*
 * A ViewPager whose swipe paging stays off until setIsCanScroll(true) is called. While it is off,
 * touches are neither handled nor intercepted, so they go on to child views.
 */
package com.daltarel.incall.ui.videoanimview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean scrollEnabled = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanScroll(boolean can) {
        scrollEnabled = can;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit: while scrolling is disabled, super is never called, so ViewPager sees no
        // drag at all.
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }
}

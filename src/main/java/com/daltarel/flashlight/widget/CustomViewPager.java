/*
 * A ViewPager whose swipe paging is off by default. Both touch handling and touch interception
 * return false until setIsCanScroll(true), so pages change only through code unless scrolling is
 * enabled.
 */
package com.daltarel.flashlight.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean canScroll;

    public CustomViewPager(Context context) {
        super(context);
        canScroll = false;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        canScroll = false;
    }

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Returning false here leaves touches to the child views of the current page.
        if (canScroll) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}

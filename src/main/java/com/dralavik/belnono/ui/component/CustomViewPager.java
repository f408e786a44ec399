/*
 * A ViewPager whose touch interception never lets an exception escape.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Any exception from the superclass is swallowed and the result stays false, so the event
        // is treated as not intercepted and the children keep receiving it.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (Exception e) {

        }
        return result;
    }
}

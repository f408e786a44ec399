package com.dralavik.belnono.util;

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
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // ViewPager can throw when the pointer index is out of range; the event is ignored
        } catch (ArrayIndexOutOfBoundsException e) {
            // Same out-of-range pointer problem, ignored as well
        }

        return result;
    }
}

/*
 * While enabled, the layout claims every touch before its children see it, and when disabled it
 * passes touches through normally.
 */
package com.belnono.features.shared.ui.components.other.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptTouchView extends FrameLayout {

    public InterceptTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes the gesture to this view's own onTouchEvent, and the children
        // receive a cancel.
        return isEnabled();
    }
}

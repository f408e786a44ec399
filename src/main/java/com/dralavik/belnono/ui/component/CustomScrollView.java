/*
 * A ScrollView that reports every scroll position change to an optional listener. It intercepts a
 * touch only when its own logic would and a gesture detector also judges the movement to be more
 * vertical than horizontal, so mostly sideways drags stay with the children.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    private GestureDetector gestureDetector;

    public CustomScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of &&, the detector receives an event only when the superclass has already
        // chosen to intercept it.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrolled(this, x, y, oldX, oldY);
        }
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Vertical wins only when strictly larger: distanceX 10 and distanceY 4 give false, so
            // a child keeps the horizontal drag; equal distances also give false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    public interface ScrollViewListener {
        void onScrolled(CustomScrollView customScrollView, int x, int y, int oldX, int oldY);
    }

}

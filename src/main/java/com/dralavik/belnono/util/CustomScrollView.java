/*
 * A ScrollView that passes every scroll-position change to one optional listener and is stricter
 * about taking touch events from its children. Each constructor builds a GestureDetector around
 * ScrollGestureListener. Interception happens only when the normal ScrollView test and the
 * detector both agree. The listener can be replaced, or cleared with null, at any time.
 */
package com.dralavik.belnono.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView  extends ScrollView {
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
        super (context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the detector sees an event only when ScrollView already wants
        // to intercept it. The detector's answer then decides, so a drag it rejects stays with the
        // child.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int t, int l, int oldt, int oldl) {
        super.onScrollChanged(t, l, oldt, oldl);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged2(this, t, l, oldt, oldl);
        }
    }

    /**
     *
     *  Custom Interface in order to get the onScrollChanged event
     *
     */
    public interface ScrollViewListener {

        void onScrollChanged2(CustomScrollView scrollView,
                              int t, int l, int oldt, int oldl);

    }

    /**
     * Only treats the gesture as a scroll when it is mostly vertical
     */
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example, distanceX 3 and distanceY 10 give true, while equal distances such as 5
            // and 5 give false, so a perfect diagonal is not claimed.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

}

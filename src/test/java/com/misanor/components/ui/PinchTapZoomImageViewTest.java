/*
 * Checks the zoomable image view's geometry with a 200 by 100 bitmap in fit-to-screen mode, laid
 * out in a fixed 400 by 400 box. The tests call the double-tap listener, scrollBy and
 * onScrollGesture directly, with no touch dispatch, and then read the scale and the bitmap's
 * on-screen rectangle.
 */
package com.misanor.components.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A listing photo shown full screen: fitted to the view, zoomed by double taps, panned inside its
 * edges.
 */
@RunWith(RobolectricTestRunner.class)
public class PinchTapZoomImageViewTest {

    private PinchTapZoomImageView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PinchTapZoomImageView(activity, null);
        new FrameLayout(activity).addView(view);
        view.setDisplayType(PinchTapZoomImageViewBase.DisplayType.FIT_TO_SCREEN);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
    }

    private void doubleTap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Calls the listener directly with one down event, skipping the gesture detector's timing
        // between two taps.
        view.new GestureListener().onDoubleTap(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of looper time lets any posted zoom animation run to its end before the scale
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void thePhotoStartsFittedAndCentred() {
        assertEquals(1f, view.getScale(), 0.001f);
        // Fitting 200x100 into 400x400 doubles it to 400x200. Centring leaves (400-200)/2 = 100
        // above and below, hence top 100 and bottom 300. getScale reports 1 for this fitted state.
        assertEquals(new RectF(0, 100, 400, 300), view.getBitmapRect());
    }

    @Test
    public void doubleTapZoomsToTheMaximumAndTheNextOneBackToFit() {
        doubleTap(200, 200);
        // The first double tap on a fitted image goes straight to the maximum scale, with no
        // intermediate step.
        assertEquals(view.getMaxScale(), view.getScale(), 0.001f);

        doubleTap(200, 200);
        assertEquals(1f, view.getScale(), 0.001f);
        assertEquals(new RectF(0, 100, 400, 300), view.getBitmapRect());
    }

    @Test
    public void aZoomedPhotoPansButNeverLeavesAGapAtItsEdges() {
        doubleTap(200, 200);
        RectF zoomed = view.getBitmapRect();

        // A positive x here moves the image right. The huge amount would carry the left edge far
        // past 0, but it stops at 0.
        view.scrollBy(10_000f, 0f);
        RectF panned = view.getBitmapRect();
        assertEquals(0f, panned.left, 0.001f);
        assertTrue(panned.right > 400);
        // Before the pan, the zoomed image overflowed on the left, so the pan really did move it.
        assertTrue(zoomed.left < 0);
    }

    @Test
    public void anUnzoomedPhotoLetsTheParentTakeTheSwipe() {
        // Returns false because a fitted image has nothing to pan, leaving the swipe to the parent
        // and the rect unchanged.
        assertFalse(view.onScrollGesture(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 0, 0), -50, 0));
        assertEquals(new RectF(0, 100, 400, 300), view.getBitmapRect());
    }
}

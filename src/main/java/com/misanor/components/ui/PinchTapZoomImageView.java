/*
 * An image view with pinch zoom, a double-tap zoom cycle, panning and flinging on top of the zoom
 * base class. initGestureDetectors builds a scale detector and a gesture detector, and
 * onTouchEvent feeds events to them. Their listeners call back into the view's scale, scroll and
 * fling helpers and set userInteracting. The parent's touch interception is blocked on touch down
 * and allowed again on release, or when panning cannot move the image further.
 */
package com.misanor.components.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class PinchTapZoomImageView extends PinchTapZoomImageViewBase {
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private android.view.GestureDetector.OnGestureListener gestureListener;
    private android.view.ScaleGestureDetector.OnScaleGestureListener scaleListener;
    /**
     * Recomputed whenever a drawable is set or layout runs; a double tap snaps to it when the
     * image is smaller than this.
     */
    private float fitScale;
    private boolean userInteractionEnabled = true;
    /**
     * Holds 1 or -1; it is -1 only after a double tap zoomed to the maximum, so the next double
     * tap returns to 1.0.
     */
    private int zoomState;

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        protected boolean started = false;

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            float targetScale = PinchTapZoomImageView.this.getScale() * scaleFactor;
            float spanDelta = scaleGestureDetector.getCurrentSpan() - scaleGestureDetector.getPreviousSpan();
            if (started && spanDelta != 0) {
                userInteracting = true;
                // The floor is 0.1 below the minimum so a pinch can overshoot slightly, and
                // handleTouchRelease animates it back. E.g. with min 1.0, scale 1.0 and factor
                // 0.8, the product 0.8 is clamped to 0.9.
                float clampedScale = Math.min(getMaxScale(), Math.max(targetScale, PinchTapZoomImageView.this.getMinScale() - 0.1F));
                scaleAround(clampedScale, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                // A pinch puts the double-tap cycle back into its first state.
                zoomState = 1;
                PinchTapZoomImageView.this.invalidate();
                return true;
            }
            // The first scale event only arms the listener.
            if (!started) {
                started = true;
            }
            // Returning true makes the detector measure the next factor from this event instead of
            // accumulating movement.
            return true;
        }
    }

    public class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            userInteracting = true;
            float currentScale = getScale();
            float maxScale = PinchTapZoomImageView.this.getMaxScale();
            float targetScale = computeDoubleTapScale(currentScale, maxScale);
            float clampedScale = Math.min(getMaxScale(), Math.max(targetScale, getMinScale()));
            zoomTo(clampedScale, motionEvent.getX(), motionEvent.getY(), 200F);
            invalidate();
            return super.onDoubleTap(motionEvent);
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Blocking interception on every down keeps a scrolling parent from taking the pinch
            // or pan, and returning true lets the detector report the later gestures.
            return requestParentDisallowIntercept(motionEvent);
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            if (downEvent == null || upEvent == null || downEvent.getPointerCount() > 1 || upEvent.getPointerCount() > 1) {
                return false;
            }
            if (scaleDetector.isInProgress()) {
                return false;
            }
            return handleFling(downEvent, upEvent, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            if (PinchTapZoomImageView.this.isLongClickable() && !scaleDetector.isInProgress()) {
                PinchTapZoomImageView.this.setPressed(true);
                PinchTapZoomImageView.this.performLongClick();
            }
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            if (downEvent == null || moveEvent == null || downEvent.getPointerCount() > 1 || moveEvent.getPointerCount() > 1) {
                return false;
            }
            if (PinchTapZoomImageView.this.scaleDetector.isInProgress()) {
                return false;
            }
            return onScrollGesture(downEvent, moveEvent, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return shouldConsumeSingleTapConfirmed(motionEvent);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return shouldConsumeSingleTapUp(motionEvent);
        }
    }

    public PinchTapZoomImageView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public PinchTapZoomImageView(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
    }

    // Toggles between the fit scale, 1.0 and the maximum scale on double tap.
    private float computeDoubleTapScale(float currentScale, float maxScale)
    {
        // Example with fit 0.5 and max 3: from 1.0 it goes to 3 and state -1, then back to 1.0 and
        // state 1; from 0.4 it goes to 0.5 without changing state.
        if (zoomState == 1)
        {
            if (currentScale < fitScale)
            {
                return fitScale;
            }
            if (currentScale == maxScale)
            {
                zoomState = 1;
                return 1.0F;
            } else
            {
                zoomState = -1;
                return maxScale;
            }
        } else
        {
            zoomState = 1;
            return 1.0F;
        }
    }

    private boolean isAtLeftEdge()
    {
        boolean atLeftEdge;
        // A 10-pixel tolerance counts a nearly aligned edge as reached; with no bitmap rectangle,
        // neither edge counts.
        if (getBitmapRect() != null && getBitmapRect().left + viewRect.left >= -10F)
        {
            atLeftEdge = true;
        } else
        {
            atLeftEdge = false;
        }
        return atLeftEdge;
    }

    private boolean isAtRightEdge()
    {
        boolean atRightEdge;
        // The right edge counts as reached once it lies no more than 10 pixels past the view
        // width.
        if (getBitmapRect() != null && getBitmapRect().right + viewRect.left <= 10 + viewWidth)
        {
            atRightEdge = true;
        } else
        {
            atRightEdge = false;
        }
        return atRightEdge;
    }

    protected android.view.GestureDetector.OnGestureListener getGestureListener()
    {
        return new GestureListener();
    }

    protected android.view.ScaleGestureDetector.OnScaleGestureListener getScaleListener()
    {
        return new ScaleListener();
    }

    public boolean handleFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY)
    {
        boolean consumed = false;
        // The distance between the down and up events, not the velocity, is what is passed on to
        // startFling.
        float distanceX = upEvent.getX() - downEvent.getX();
        float distanceY = upEvent.getY() - downEvent.getY();
        // Velocities are in pixels per second, and a fling slower than 800 on both axes is not
        // consumed.
        if (Math.abs(velocityX) > 800F || Math.abs(velocityY) > 800F)
        {
            userInteracting = true;
            startFling(distanceX, distanceY, 300D);
            invalidate();
            consumed = true;
        }
        return consumed;
    }

    public boolean requestParentDisallowIntercept(MotionEvent motionevent)
    {
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public boolean handleTouchRelease(MotionEvent motionevent)
    {
        // Undoes the pinch overshoot that ScaleListener allows before the parent may intercept
        // again.
        if (getScale() < getMinScale())
        {
            animateToScale(getMinScale(), 50F);
        }
        getParent().requestDisallowInterceptTouchEvent(false);
        return true;
    }

    @Override
    protected void initGestureDetectors(Context context, AttributeSet attributeset, int defStyle)
    {
        super.initGestureDetectors(context, attributeset, defStyle);
        // The listeners come from overridable factory methods, so a subclass can swap them before
        // the detectors are built.
        gestureListener = getGestureListener();
        scaleListener = getScaleListener();
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
        zoomState = 1;
    }

    @Override
    protected void onDrawableSet(Drawable drawable, Matrix matrix, float minScale, float maxScale)
    {
        super.onDrawableSet(drawable, matrix, minScale, maxScale);
        fitScale = computeFitScale();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        fitScale = computeFitScale();
    }

    // Pans the image unless it is not zoomed or already at the edge it is dragged towards,
    // in which case the parent may take over the gesture.
    public boolean onScrollGesture(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
    {
        boolean consumed = false;
        // A scale of exactly 1.0 counts as unzoomed, and the pan is handed to the parent without
        // moving the image.
        if (getScale() == 1.0F)
        {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else
        {
            userInteracting = true;
            // distanceX is previous minus current, so distanceX > 0 means the finger moved left, towards
            // more of the right side; at that edge, a mostly horizontal drag is released to the
            // parent instead of panning.
            if (!((isAtRightEdge() && distanceX > 0.0F || isAtLeftEdge() && distanceX < 0.0F) && Math.abs(distanceX) > Math.abs(distanceY)))
            {
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollBy(-distanceX, -distanceY);
                invalidate();
                return true;
            }
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return consumed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        boolean handled;
        if (!userInteractionEnabled)
        {
            handled = super.onTouchEvent(motionevent);
        } else
        {
            // The scale detector sees every event so it can track pointers, while the gesture
            // detector is skipped mid-pinch so a pinch does not also pan or fling.
            scaleDetector.onTouchEvent(motionevent);
            if (!scaleDetector.isInProgress())
            {
                gestureDetector.onTouchEvent(motionevent);
            }
            // Masking with ACTION_MASK drops the pointer index; of the masked actions, only up is
            // handled differently.
            switch (motionevent.getAction() & MotionEvent.ACTION_MASK)
            {
            case MotionEvent.ACTION_DOWN:
                handled = true;
                break;

            case MotionEvent.ACTION_UP:
                return handleTouchRelease(motionevent);

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            default:
                handled = true;
                break;
            }
        }
        return handled;
    }

    @Override
    protected void ensureMinScale(float scale)
    {
        // Scales below the minimum animate back to it with the same 50 argument used on release.
        if (scale < getMinScale())
        {
            animateToScale(getMinScale(), 50F);
        }
    }

    public void setUserInteractionEnabled(boolean enabled)
    {
        userInteractionEnabled = enabled;
    }

    /**
     * Both tap hooks always consume the tap, and subclasses can override them to let taps through.
     */
    public boolean shouldConsumeSingleTapConfirmed(MotionEvent motionevent)
    {
        return true;
    }

    public boolean shouldConsumeSingleTapUp(MotionEvent motionevent)
    {
        return true;
    }
}

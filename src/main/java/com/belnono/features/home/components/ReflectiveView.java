/*
 * Runs an endless shimmer by sliding a gradient child with translationX from just before the root
 * view's left screen edge to just past its right edge, every 1.5 seconds with an accelerating
 * interpolator. The bounds depend on measured widths and screen positions, so the animator is
 * built only on the first global layout after init. A start call made before then is stored in
 * startPending and replayed by setupAnimator. start makes the view visible and stop hides it.
 */
package com.belnono.features.home.components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

public class ReflectiveView extends BaseTabLayout {
    private ObjectAnimator shimmerAnimator;
    private View gradientView;

    private boolean startPending;

    public ReflectiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The start point is the root's screen x minus the gradient's scaled width, so the gradient
     * begins fully off the left edge. With the root at x = 0 and a 200px gradient at scale 1, this
     * gives -200.
     */
    private int getStartX() {
        int offsetX = getScreenLocation(getRootView()).x;
        int gradientWidth = getReflectiveGradientWidth();

        return offsetX - gradientWidth;
    }

    /**
     * The end point is the root's right screen edge plus the gradient width. With the root at x =
     * 0, a width of 1080 and a 200px gradient, this gives 1280, fully past the right edge.
     */
    private int getEndX() {
        int offsetX = getScreenLocation(getRootView()).x;
        int width = offsetX + getRootView().getMeasuredWidth();
        int gradientWidth = getReflectiveGradientWidth();

        return width + gradientWidth;
    }

    /**
     * The measured width is multiplied by scaleX so that a scaled gradient is still fully hidden
     * at both ends.
     */
    private int getReflectiveGradientWidth() {
        return (int) (gradientView.getMeasuredWidth() * gradientView.getScaleX());
    }

    /**
     * Bounds are taken once, when the animator is built, so a later change in size or position
     * does not move the start and end points.
     */
    private void setupAnimator() {
        shimmerAnimator = ObjectAnimator.ofFloat(gradientView, "translationX", getStartX(), getEndX()).setDuration(1500);
        shimmerAnimator.setInterpolator(new AccelerateInterpolator());
        shimmerAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shimmerAnimator.setRepeatMode(ObjectAnimator.RESTART);

        if (startPending) {
            start();
        }
    }

    private Point getScreenLocation(View v) {
        int[] viewLocation = new int[2];
        v.getLocationOnScreen(viewLocation);

        return new Point(viewLocation[0], viewLocation[1]);
    }

    public void stop() {
        if (shimmerAnimator != null) {
            shimmerAnimator.end();
        } else {
            // With no animator yet, stopping only means dropping a start that was waiting for
            // layout.
            startPending = false;
        }

        setVisibility(View.INVISIBLE);
    }

    @Override
    public void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_reflective, this);

        gradientView = findViewById(R.id.view_reflective_gradient);

        // Get measures
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first layout pass, so the animator is
                // built once.
                setupAnimator();

                // Remove listener
                if (getRootView() != null) {
                    getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void start() {
        if (shimmerAnimator == null) {
            startPending = true;
        } else {
            startPending = false;
            shimmerAnimator.start();
            setVisibility(View.VISIBLE);
        }
    }
}

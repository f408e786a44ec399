package com.misanor.components.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Image view that shows its drawable through a matrix: a base matrix places the drawable in the
 * view (DisplayType), and a zoom matrix on top of it holds the user's scale and pan. Scale 1 is
 * the base placement; getScale, scaleAround, zoomTo, scrollBy and startFling work on the zoom
 * matrix, and every change keeps the image centred where it is smaller than the view and without
 * gaps at the edges where it is larger. Subclasses add the gestures in initGestureDetectors.
 */
public class PinchTapZoomImageViewBase extends ImageView {

    public enum DisplayType {
        /** The drawable at its own size. */
        NONE,
        /** Scaled to fit the view, up or down. */
        FIT_TO_SCREEN,
        /** Scaled down to fit the view when it is larger, never up. */
        FIT_IF_BIGGER
    }

    private static final float DEFAULT_MAX_SCALE = 3f;

    /** Set by subclasses while the user zooms or pans; a new layout then keeps the zoom. */
    protected boolean userInteracting;
    /** The view's bounds in its own coordinates. */
    protected final RectF viewRect = new RectF();
    protected int viewWidth;
    protected int viewHeight;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private float minScale = 1f;
    private float maxScale = DEFAULT_MAX_SCALE;
    private ValueAnimator animator;

    public PinchTapZoomImageViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchTapZoomImageViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        initGestureDetectors(context, attrs, defStyle);
    }

    protected void initGestureDetectors(Context context, AttributeSet attrs, int defStyle) {
    }

    public void setDisplayType(DisplayType type) {
        if (type != displayType) {
            displayType = type;
            resetMatrices();
        }
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set a drawable before this class's fields exist.
        if (baseMatrix != null) {
            resetMatrices();
        }
    }

    /**
     * Called once the base placement of a new drawable is known, with the zoom limits.
     */
    protected void onDrawableSet(Drawable drawable, Matrix matrix, float minScale, float maxScale) {
    }

    /**
     * Called when a zoom animation ends at the given scale.
     */
    protected void ensureMinScale(float scale) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (width != viewWidth || height != viewHeight) {
            boolean firstSize = (viewWidth == 0 || viewHeight == 0) && width != 0 && height != 0;
            viewWidth = width;
            viewHeight = height;
            viewRect.set(0, 0, width, height);
            computeBaseMatrix();
            if (!userInteracting) {
                zoomMatrix.reset();
            }
            center();
            applyMatrix();
            Drawable drawable = getDrawable();
            if (firstSize && drawable != null) {
                onDrawableSet(drawable, new Matrix(baseMatrix), minScale, maxScale);
            }
        }
    }

    public void resetZoom() {
        cancelAnimation();
        userInteracting = false;
        zoomMatrix.reset();
        applyMatrix();
    }

    public float getScale() {
        zoomMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /**
     * The zoom at which the whole drawable just fits the view (1 when the base placement fits it).
     */
    public float computeFitScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return 1f;
        }
        baseMatrix.getValues(matrixValues);
        float baseScale = matrixValues[Matrix.MSCALE_X];
        float fit = Math.min(viewWidth / (float) drawable.getIntrinsicWidth(),
                viewHeight / (float) drawable.getIntrinsicHeight());
        return fit / baseScale;
    }

    /**
     * The drawable's bounds on screen, or null without a drawable.
     */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDisplayMatrix().mapRect(rect);
        return rect;
    }

    public void scaleAround(float scale, float centerX, float centerY) {
        float current = getScale();
        if (current == 0) {
            return;
        }
        float factor = scale / current;
        zoomMatrix.postScale(factor, factor, centerX, centerY);
        center();
        applyMatrix();
    }

    public void zoomTo(final float scale, final float centerX, final float centerY, float durationMs) {
        cancelAnimation();
        final float start = getScale();
        animator = ValueAnimator.ofFloat(start, scale);
        animator.setDuration((long) durationMs);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation ->
                scaleAround((Float) animation.getAnimatedValue(), centerX, centerY));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) {
                    ensureMinScale(getScale());
                }
            }
        });
        animator.start();
    }

    public void animateToScale(float scale, float durationMs) {
        zoomTo(scale, viewWidth / 2f, viewHeight / 2f, durationMs);
    }

    public void scrollBy(float dx, float dy) {
        zoomMatrix.postTranslate(dx, dy);
        center();
        applyMatrix();
    }

    /**
     * Pans by (dx, dy) in all over the duration, slowing down towards the end.
     */
    public void startFling(final float dx, final float dy, double durationMs) {
        cancelAnimation();
        final float[] done = new float[2];
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration((long) durationMs);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float fraction = (Float) animation.getAnimatedValue();
            float x = dx * fraction;
            float y = dy * fraction;
            scrollBy(x - done[0], y - done[1]);
            done[0] = x;
            done[1] = y;
        });
        animator.start();
    }

    protected Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(zoomMatrix);
        return displayMatrix;
    }

    private void resetMatrices() {
        cancelAnimation();
        zoomMatrix.reset();
        computeBaseMatrix();
        applyMatrix();
        Drawable drawable = getDrawable();
        if (drawable != null && viewWidth != 0 && viewHeight != 0) {
            onDrawableSet(drawable, new Matrix(baseMatrix), minScale, maxScale);
        }
    }

    private void computeBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        if (drawable == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min(viewWidth / width, viewHeight / height);
        if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && scale > 1f)) {
            scale = 1f;
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
        maxScale = Math.max(DEFAULT_MAX_SCALE, DEFAULT_MAX_SCALE * computeFitScale());
    }

    // Centres the image on each axis where it is smaller than the view, and removes gaps at the
    // edges where it is larger.
    private void center() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        float dx = offset(rect.left, rect.right, viewRect.left, viewRect.right);
        float dy = offset(rect.top, rect.bottom, viewRect.top, viewRect.bottom);
        if (dx != 0 || dy != 0) {
            zoomMatrix.postTranslate(dx, dy);
        }
    }

    private static float offset(float start, float end, float viewStart, float viewEnd) {
        float size = end - start;
        float viewSize = viewEnd - viewStart;
        if (size <= viewSize) {
            return viewStart + (viewSize - size) / 2f - start;
        }
        if (start > viewStart) {
            return viewStart - start;
        }
        if (end < viewEnd) {
            return viewEnd - end;
        }
        return 0;
    }

    private void applyMatrix() {
        setImageMatrix(getDisplayMatrix());
        invalidate();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}

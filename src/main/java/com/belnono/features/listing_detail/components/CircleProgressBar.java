/*
 * Draws a circular progress ring as a full background oval plus a foreground arc whose sweep is
 * progress over max, both using the same stroke width. The constructor sets defaults, XML
 * attributes override them, and the setters update the paints and redraw. onMeasure forces a
 * square size and fits the drawing bounds inside it. setProgressWithAnimation animates progress
 * through the setProgress property setter.
 */
package com.belnono.features.listing_detail.components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dralavik.belnono.app.R;

public class CircleProgressBar extends View {
    private RectF bounds;
    private int max;
    private int color;
    private float strokeWidth;
    private int backgroundColor;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private float progress;
    private int min;
    private int startAngle;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // These values act as fallbacks: initAttributes passes each one as the default for its XML
        // attribute.
        this.strokeWidth = 4.0f;
        this.progress = 0.0f;
        this.min = 0;
        this.max = 100;
        this.startAngle = 90;
        this.color = Color.DKGRAY;
        this.backgroundColor = Color.LTGRAY;

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // bounds is created here, before any onMeasure call sets it, so onDraw never sees null.
        this.bounds = new RectF();

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgressBarAttrs,
                0, 0);
        try {
            strokeWidth = a.getDimension(R.styleable.CircleProgressBarAttrs_circleProgressStrokeWidth, strokeWidth);
            progress = a.getFloat(R.styleable.CircleProgressBarAttrs_circleProgress, progress);
            color = a.getInt(R.styleable.CircleProgressBarAttrs_circleProgressColor, color);
            backgroundColor = a.getInt(R.styleable.CircleProgressBarAttrs_circleProgressBackgroundColor, backgroundColor);
            min = a.getInt(R.styleable.CircleProgressBarAttrs_circleProgressMin, min);
            max = a.getInt(R.styleable.CircleProgressBarAttrs_circleProgressMax, max);

        } finally {
            // The finally block recycles the typed array even if a read throws.
            a.recycle();
        }

        // The paints are built only after the attributes are read, so they take the XML colours
        // and stroke width.
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getColor() {
        return color;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public float getProgress() {
        return progress;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawOval(bounds, backgroundPaint);

        // Only progress and max give the sweep. For example, progress 25 with max 100 gives 360 *
        // 25 / 100 = 90 degrees. The canvas measures angles clockwise from three o'clock, so a
        // start angle of 90 is the bottom and this arc runs from bottom to left. With max 0, the
        // float division gives infinity or NaN.
        float angle = 360 * progress / max;
        canvas.drawArc(bounds, startAngle, angle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The smaller side sets both dimensions, so 200 by 120 is measured as 120 by 120.
        int min = Math.min(width, height);

        setMeasuredDimension(min, min);
        // Insetting by half the stroke keeps the stroke inside the view. For example, a stroke of
        // 4 on a 120-pixel view gives bounds from 2 to 118.
        this.bounds.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, min - strokeWidth / 2, min - strokeWidth / 2);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);

        invalidate();
        requestLayout();
    }

    public void setColor(int color) {
        this.color = color;
        this.progressPaint.setColor(color);

        invalidate();
        requestLayout();
    }

    public void setMax(int max) {
        // Changing max only redraws, because the size does not depend on it.
        this.max = max;
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        // With only an end value given, the animation starts from the current getProgress. It runs
        // for 1.5 seconds and slows toward the end, and every frame calls setProgress, which
        // invalidates.
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.backgroundPaint.setStrokeWidth(strokeWidth);
        this.progressPaint.setStrokeWidth(strokeWidth);

        invalidate();
        // requestLayout leads to onMeasure, which recomputes the bounds inset for the new stroke
        // width.
        requestLayout();
    }
}

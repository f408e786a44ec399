/*
 * Limits repeated measuring. Once two passes in a row give an unchanged size, later measure calls
 * reuse the stored size without measuring the children. Drawing, layout and requestLayout reset
 * the count so a fresh cycle measures again, unless the retainPasses attribute is set. In that
 * case the count is never reset, not even on a size change.
 */
package com.belnono.features.shared.ui.components.other.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

public class LayoutDrawOptimizer extends BaseTabLayout {

    /**
     * Counts consecutive measure passes that gave an unchanged size; at 2 or more the cached path
     * is taken.
     */
    private int measurePasses;
    private int lastWidth;
    private int lastHeight;
    private boolean retainPasses;

    /**
     * Compares the size from the previous pass with the one just measured.
     */
    private boolean hasSizeChanged() {
        return lastWidth != getMeasuredWidth() || lastHeight != getMeasuredHeight();
    }

    private void resetPasses() {
        if (retainPasses) {
            return;
        }
        // Zeroing the count forces real measurement on the next onMeasure.
        measurePasses = 0;
    }

    public LayoutDrawOptimizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        resetPasses();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resetPasses();
    }

    // After two passes with an unchanged size, the previous measurement is reused
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measurePasses < 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (hasSizeChanged()) {
                resetPasses();
            } else {
                // Example: pass 1 at 300x200 after a previous 300x200 gives a count of 1, and pass
                // 2 gives 2, so pass 3 reuses 300x200.
                measurePasses++;
            }
            // Stored after the comparison, so the next pass compares against this result.
            lastHeight = getMeasuredHeight();
            lastWidth = getMeasuredWidth();
        } else {
            // Re-declares the current measured size and ignores the new specs, even if the
            // parent's constraints changed.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        // The count starts at 0 before the attributes are read.
        resetPasses();
        readAttributes(attrs, R.styleable.LayoutDrawOptimizer, new BaseTabLayout.AttributeHandler() {
            @Override
            public void onAttribute(TypedArray ta, int index) {
                if (index == R.styleable.LayoutDrawOptimizer_layoutDrawRetainPasses) {
                    retainPasses = ta.getBoolean(R.styleable.LayoutDrawOptimizer_layoutDrawRetainPasses, false);
                }
            }
        });
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // A layout request means the content may have changed, so the count is reset after passing
        // the request on.
        resetPasses();
    }

    @Override
    public void readAttributes(AttributeSet attrs, int[] styleable, BaseTabLayout.AttributeHandler receiver) {
        super.readAttributes(attrs, styleable, receiver);
    }
}

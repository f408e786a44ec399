/*
 * Sizes one side of the layout from the other by writing its layout params after each measure.
 * With WIDTH the height becomes measured width times ratio, and with HEIGHT the width becomes
 * measured height times ratio. The first params seen are saved so that disableRatio can bring them
 * back. The ratio is also applied once after the first global layout.
 */
package com.belnono.features.shared.ui.components.other.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

public class RatioLayout extends BaseTabLayout {

    public enum Side {
        WIDTH, HEIGHT
    }

    private float ratio;
    private Side ratioSide;
    private boolean ratioEnabled;
    /**
     * The layout params width and height as first measured; they may hold MATCH_PARENT or
     * WRAP_CONTENT constants instead of pixels.
     */
    private Integer savedWidth, savedHeight;

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void saveOriginalSize() {
        // Saves only once, so later ratio-driven params never overwrite the originals.
        if (savedWidth == null && savedHeight == null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            savedWidth = params.width;
            savedHeight = params.height;
        }
    }

    public void applyRatio() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (ratioEnabled) {
            if (ratioSide == Side.WIDTH) {
                // Example: ratio 0.5 and measured width 400 give a height of 200; the cast
                // truncates, so 301 gives 150.
                params.height = (int) (getMeasuredWidth() * ratio);
            } else {
                params.width = (int) (getMeasuredHeight() * ratio);
            }
        } else if (savedWidth != null && savedHeight != null) {
            params.width = savedWidth;
            params.height = savedHeight;
        }
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        saveOriginalSize();
        applyRatio();
    }

    @Override
    public void init(AttributeSet attrs) {
        // Applies the ratio once after the first full layout and then unregisters, so this
        // listener does not run on later layouts.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyRatio();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Defaults make the layout square: ratio 1 taken from the width.
        ratioEnabled = true;
        ratio = 1;
        ratioSide = Side.WIDTH;

        readAttributes(attrs, R.styleable.RatioLayout, new BaseTabLayout.AttributeHandler() {
            @Override
            public void onAttribute(TypedArray ta, int index) {
                if (index == R.styleable.RatioLayout_ratioLayoutRatio) {
                    ratio = ta.getFloat(R.styleable.RatioLayout_ratioLayoutRatio, 1);
                    // Negative ratios are clamped to 0, which would collapse the derived side.
                    if (ratio < 0) {
                        ratio = 0;
                    }
                } else if (index == R.styleable.RatioLayout_ratioLayoutSide) {
                    // The integer is used as the enum ordinal: 0 selects WIDTH and 1 selects
                    // HEIGHT.
                    ratioSide = Side.values()[ta.getInt(R.styleable.RatioLayout_ratioLayoutSide, Side.WIDTH.ordinal())];
                }
            }
        });
    }

    public void disableRatio() {
        ratioEnabled = false;
        // Only redraws; the saved size is put back the next time applyRatio runs, such as on the
        // next measure.
        invalidate();
    }
}

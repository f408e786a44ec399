/*
 * A RelativeLayout that measures itself and its children using its width constraint for both
 * dimensions.
 */
package com.dralavik.belnono.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Keeps its height equal to its width
 */
public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument View constructor exists only from API 21, and the annotation tells lint
     * that this constructor targets that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(Context context, AttributeSet as, int defStyleAttr, int defStyleRes) {
        super(context, as, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice means, for example, that an exact width of 300 px also
        // gives an exact height of 300 px, whatever the parent offered for height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

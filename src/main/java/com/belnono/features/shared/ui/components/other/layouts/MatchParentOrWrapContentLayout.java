/*
 * Measures like its base layout, then stretches to fill the parent's height minus a bottom offset
 * when the content is shorter, and otherwise keeps the content's own height.
 */
package com.belnono.features.shared.ui.components.other.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

public class MatchParentOrWrapContentLayout extends BaseTabLayout {

    private float bottomOffset;

    public MatchParentOrWrapContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = getMeasuredHeight();
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Example: parent size 1000 px with an offset of 100 gives 900, so 600 px of content is
        // remeasured at exactly 900, while 1200 px stays at 1200.
        int desiredHeight = (int) (parentHeight - bottomOffset);

        // A spec size of 0 makes the desired height 0 or negative, so no second pass happens.
        if (measuredHeight < desiredHeight) {
            // Measure once more with the desired height
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(desiredHeight, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        // The offset defaults to 0, which means filling the full parent height.
        bottomOffset = 0;
        readAttributes(attrs, R.styleable.MatchParentOrWrapContentLayout, new BaseTabLayout.AttributeHandler() {
            @Override
            public void onAttribute(TypedArray ta, int index) {
                if (index == R.styleable.MatchParentOrWrapContentLayout_matchOrWrapBottomOffset) {
                    bottomOffset = ta.getDimension(R.styleable.MatchParentOrWrapContentLayout_matchOrWrapBottomOffset, 0);
                }
            }
        });
    }
}

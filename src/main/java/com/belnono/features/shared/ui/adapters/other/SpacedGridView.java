/*
 * FrameLayout wrapper whose first child is the item content; the grid layout manager reads and
 * sets that child's layout width. Only the first child is used, so the view must have one before
 * any width call.
 */
package com.belnono.features.shared.ui.adapters.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SpacedGridView extends FrameLayout {

    public SpacedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getChild() {
        return getChildAt(0);
    }

    public int getChildWidth() {
        return this.getChild().getLayoutParams().width;
    }

    /**
     * requestLayout makes the new width take effect on the next layout pass.
     */
    public void setChildWidth(int childWidth) {
        this.getChildAt(0).getLayoutParams().width = childWidth;
        this.getChildAt(0).requestLayout();
    }
}

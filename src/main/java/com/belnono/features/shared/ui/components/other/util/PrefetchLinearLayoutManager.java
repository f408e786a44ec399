/*
 * Extends DefaultLinearLayoutManager, keeping its scroll switch, and asks for one pixel of extra
 * layout beyond the visible area at each end. It overrides the current and the older extra-space
 * hooks so either path gives the same value.
 */
package com.belnono.features.shared.ui.components.other.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PrefetchLinearLayoutManager extends DefaultLinearLayoutManager {
    public PrefetchLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraSpace) {
        // Index 0 is the extra space at the start and index 1 the extra space at the end, one
        // pixel each.
        extraSpace[0] = 1;
        extraSpace[1] = 1;
    }

    @Override
    protected int getExtraLayoutSpace(@NonNull RecyclerView.State state) {
        return 1;
    }
}

package com.belnono.features.shared.ui.adapters.other.item_decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds a gap of spacing pixels after each item except the last, or before each item except the
 * first in a reversed horizontal layout.
 */
public class DividerSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final Orientation orientation;


    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public DividerSpaceItemDecoration(int spacing) {
        this(spacing, Orientation.VERTICAL);
    }

    public DividerSpaceItemDecoration(int spacing, Orientation orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Treated as the last view whenever the adapter is null, so nothing gets spacing then.
        boolean isNotLastView = parent.getAdapter() != null && parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1 ;

        // In a reversed horizontal layout the right-hand gap faces the previous item, so the
        // spacing goes on every item except the first instead
        if (isReverseLayout(parent) && orientation == Orientation.HORIZONTAL ? parent.getChildAdapterPosition(view) > 0 : isNotLastView) {
            if (orientation == Orientation.VERTICAL) {
                applyVerticalSpacing(outRect, view, parent, state);
            } else {
                applyHorizontalSpacing(outRect, view, parent, state);
            }
        }
    }

    private boolean isReverseLayout(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // Only LinearLayoutManager (and subclasses) can report reversal; other managers count
            // as not reversed.
            return ((LinearLayoutManager) parent.getLayoutManager()).getReverseLayout();
        }
        return false;
    }

    private void applyVerticalSpacing(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A reversed layout draws the list upward, so the gap goes on top to sit between
        // neighbours.
        if (isReverseLayout(parent)) {
            outRect.top = spacing;
        } else {
            outRect.bottom = spacing;
        }
    }

    /**
     * Horizontal spacing ignores reversal and always goes on the right.
     */
    private void applyHorizontalSpacing(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = spacing;
    }
}

/*
 * Grid layout manager that adds a fixed gap between columns by resizing and horizontally shifting
 * each item's inner view, rather than changing the grid's own cells. onLayoutCompleted computes
 * the base column width. An item decoration added on attach then runs on every draw to set each
 * visible item's width and translation. Every visible child must be a SpacedGridView, whose first
 * child is the view that gets resized and shifted. Column positions are recomputed by walking the
 * span sizes of all adapter positions from the start.
 */
package com.belnono.features.shared.ui.adapters.other;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacedGridLayoutManager extends GridLayoutManager {

    /**
     * Width of one column after the gaps are removed; it stays zero until the first layout
     * completes.
     */
    private int childWidth;
    /**
     * Gap in pixels between adjacent columns; the leftmost column gets none.
     */
    private int spacing;
    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration decoration;

    public SpacedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SpacedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = recyclerView;


        // Adjusting in onDrawOver reapplies widths and translations after every layout or scroll,
        // since the grid itself lays out cells without the gaps.
        decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);

                if (getChildCount() == 0) {
                    return;
                }

                updateChildWidths();
                layoutItems();
            }
        };
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Removing the decoration keeps a later reattach from adding a second one.
        if (decoration != null) {
            view.removeItemDecoration(decoration);
            decoration = null;
        }
    }

    private void updateChildWidths() {
        View item = getChildAt(0);
        if(item == null) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(item);
        if(viewHolder == null) {
            return;
        }

        int firstVisible = viewHolder.getAdapterPosition();

        // foreach adapter item
        for (int absoluteCurrentPosition = 0; absoluteCurrentPosition < recyclerView.getAdapter().getItemCount(); absoluteCurrentPosition++) {

            if(absoluteCurrentPosition < firstVisible) {
                continue;
            }

            // The child index is the adapter position minus the first child's position, which
            // assumes visible children are contiguous and ordered by position.
            int relativeCurrentPosition = absoluteCurrentPosition - firstVisible;

            View v = getChildAt(relativeCurrentPosition);

            if(v == null) {
                continue;
            }

            // The cast throws if an item view is not a SpacedGridView.
            SpacedGridView gridView = (SpacedGridView) v;

            int newWidth = getItemWidth(absoluteCurrentPosition);
            if(gridView.getChildWidth() != newWidth) {
                gridView.setChildWidth(newWidth);
            }
        }
    }

    /**
     * Walks positions from 0, even above the first visible item, because an item's column depends
     * on the span sizes of every item before it.
     */
    private void layoutItems() {
        if (getChildCount() == 0 || recyclerView.getAdapter() == null) {
            return;
        }

        int viewHolderPointer = 0;

        View item = getChildAt(0);
        if(item == null) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(item);
        if(viewHolder == null) {
            return;
        }

        int firstVisible = viewHolder.getAdapterPosition();

        // foreach adapter item
        for (int absoluteCurrentPosition = 0; absoluteCurrentPosition < recyclerView.getAdapter().getItemCount(); absoluteCurrentPosition++) {

            // Example with 3 columns and span sizes 2 then 2: the first item gets column 0 and the
            // pointer becomes 2. The second item would start at column 2, and 2 + 2 > 3, so the
            // pointer moves to 3 and it goes to column 0. The pointer is then 5.
            int columnIndex = viewHolderPointer % getSpanCount();

            // Start a new row if wouldOverFlowRow() is true
            if (wouldOverflowRow(columnIndex, absoluteCurrentPosition)) {
                // Add the remaining columns of the last row to the viewholder point
                viewHolderPointer += getSpanCount() - columnIndex;

                // Set columnIndex to 0 for the new row
                columnIndex = 0;
            }

            if(absoluteCurrentPosition < firstVisible) {
                viewHolderPointer += getSpanSizeLookup().getSpanSize(absoluteCurrentPosition);
                continue;
            }

            int relativeCurrentPosition = absoluteCurrentPosition - firstVisible;

            View v = getChildAt(relativeCurrentPosition);

            if(v != null) {
                layoutChild(absoluteCurrentPosition, columnIndex, v);
            }

            // Increment viewholder pointer
            viewHolderPointer += getSpanSizeLookup().getSpanSize(absoluteCurrentPosition);
        }
    }

    /**
     * True when the item's span would run past the last column, for example column 2 with span 2
     * in a 3-column grid.
     */
    private boolean wouldOverflowRow(int columnIndex, int position) {
        return columnIndex + getSpanSizeLookup().getSpanSize(position) > getSpanCount();
    }

    /**
     * Example with width 300, 3 columns and spacing 10, which gives childWidth 93. Column 0 gets
     * 0. Column 1 gets 10 + 93 - 100 = 3. Column 2 gets 20 + 186 - 200 = 6, so its view ends at
     * 200 + 6 + 93 = 299.
     */
    private void layoutChild(int position, int columnIndex, View v) {
        // Spacing of all columns up to and including this one
        int startingMargin = totalSpacingUpTo(columnIndex);

        // The start of the x-axis of the item
        int leftEdgeOfItem = columnIndex * childWidth;

        // Offset the grid itself gives to this column
        int offsetFromPrevScrolls = (getWidth() / getSpanCount()) * columnIndex;

        int translationX = startingMargin + leftEdgeOfItem - offsetFromPrevScrolls;

        SpacedGridView gridView = (SpacedGridView) v;

        float currentTranslationX = gridView.getChild().getTranslationX();
        int currentWidth = gridView.getChildWidth();

        // if the width has changed, it must be corrected
        if(currentWidth != getItemWidth(position)) {
            gridView.setChildWidth(getItemWidth(position));
            gridView.getChild().requestLayout();
        }

        // Only apply the translation when it differs from the intended one
        if(currentTranslationX != (float) translationX) {
            gridView.getChild().setTranslationX(translationX);
        }
    }

    /**
     * Sums the gaps of column 0 through columnIndex, where column 0 adds nothing; with spacing 10,
     * column 2 gives 20.
     */
    private int totalSpacingUpTo(int columnIndex) {
        int totalPadding = 0;
        for (int i = 0; i < columnIndex + 1; i++) {
            totalPadding += getSpacingForColumn(i);
        }
        return totalPadding;
    }

    private int getSpacingForColumn(int column) {
        boolean leftEdge = column % getSpanCount() == 0;
        if (leftEdge) {
            return 0;
        }
        return spacing;
    }

    /**
     * Counts the gaps of all columns, which is one less than the span count. Example: 3 columns at
     * spacing 10 give (300 - 20) / 3 = 93, with integer division dropping the remainder.
     */
    private int computeChildWidth() {
        int totalSpacing = totalSpacingUpTo(getSpanCount() - 1);
        int childWidth = (getWidth() - (totalSpacing)) / getSpanCount();
        return childWidth;
    }

    private int getItemWidth(int position) {
        return getSpanSizeLookup().getSpanSize(position) * childWidth;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Recomputed after every layout, so a width change is picked up before the decoration's
        // next draw pass.
        childWidth = computeChildWidth();
    }
}

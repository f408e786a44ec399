/*
 * Finds the first RecyclerView in a depth-first search of the child tree and reports whether it
 * has scrolled away from its top. The result is 1 when scrolled, 0 when at the top or empty, and
 * -1 when no RecyclerView is found. getCanChildScrollUp scans direct children, and
 * getNestedCanChildScrollUp repeats the same search recursively inside each ViewGroup, stopping at
 * the first answer that is not -1.
 */
package com.dralavik.android.components.ui.swiperefreshlayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Wraps a (possibly nested) recycler view in a swiperefreshlayout
 */
public class ScrollableRecyclerViewSwipeRefreshLayout extends BaseSwipeRefreshLayout {
    public ScrollableRecyclerViewSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollableRecyclerViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getCanChildScrollUp() {
        // -1 stands for no RecyclerView found in this subtree so far.
        int scrollDir = -1;

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) getChildAt(i);
                // The layout manager must be a LinearLayoutManager or the cast fails; an m() value
                // above zero is treated as scrolled.
                final int firstChildIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).m();

                // Example: first child at index 0 with top 4 and paddingTop 16 gives 1 (partly
                // scrolled); top 16 gives 0; no children gives 0.
                scrollDir = (recyclerView.getChildCount() > 0
                        && (firstChildIndex > 0 || recyclerView.getChildAt(0).getTop() < recyclerView.getPaddingTop())) ? 1 : 0;
                // The search ends at the first RecyclerView, so later siblings are never checked.
                return scrollDir;
            } else if (getChildAt(i) instanceof ViewGroup) {
                scrollDir = getNestedCanChildScrollUp((ViewGroup) getChildAt(i));
                // -1 from the subtree means nothing was found there, so the loop moves on to the
                // next sibling.
                if(scrollDir != -1) {
                    return scrollDir;
                }
            }
        }

        return scrollDir;
    }

    /**
     * Same search as getCanChildScrollUp, applied to the children of the given group; it recurses
     * through nested ViewGroups.
     */
    private int getNestedCanChildScrollUp(ViewGroup viewGroup) {
        int scrollDir = -1;

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) viewGroup.getChildAt(i);
                final int firstChildIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).m();

                scrollDir = (recyclerView.getChildCount() > 0
                        && (firstChildIndex > 0 || recyclerView.getChildAt(0).getTop() < recyclerView.getPaddingTop())) ? 1 : 0;
                return scrollDir;
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                scrollDir = getNestedCanChildScrollUp((ViewGroup) viewGroup.getChildAt(i));
                if(scrollDir != -1) {
                    return scrollDir;
                }
            }
        }

        return scrollDir;
    }
}

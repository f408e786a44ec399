/*
 * Finds the first AbsListView in a depth-first search of the child tree and reports whether it has
 * scrolled away from its top. The result is 1 when scrolled, 0 when at the top or empty, and -1
 * when no list is found. getCanChildScrollUp scans direct children, and getNestedCanChildScrollUp
 * recurses into each ViewGroup, stopping at the first answer that is not -1.
 */
package com.dralavik.android.components.ui.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Wraps a (possibly nested) list view in a swiperefreshlayout
 */
public class ScrollableSwipeRefreshLayout extends BaseSwipeRefreshLayout {
    public ScrollableSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getCanChildScrollUp() {
        // -1 stands for no AbsListView found in this subtree so far.
        int scrollDir = -1;

        for(int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof AbsListView) {
                // Example: first visible position 0, first child top 2, paddingTop 8 gives 1
                // (partly scrolled); top 8 gives 0; position 3 gives 1; an empty list gives 0.
                scrollDir = (((AbsListView) getChildAt(i)).getChildCount() > 0
                        && (((AbsListView) getChildAt(i)).getFirstVisiblePosition() > 0 || ((AbsListView) getChildAt(i)).getChildAt(0)
                        .getTop() < ((AbsListView) getChildAt(i)).getPaddingTop()))
                            ? 1 : 0;
                // The search ends at the first list, so later siblings are never checked.
                return scrollDir;
            } else if(getChildAt(i) instanceof ViewGroup) {
                scrollDir = getNestedCanChildScrollUp((ViewGroup) getChildAt(i));
                // -1 from the subtree means no list was found there, so the loop continues with
                // the next sibling.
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
            if (viewGroup.getChildAt(i) instanceof AbsListView) {
                scrollDir = (((AbsListView) viewGroup.getChildAt(i)).getChildCount() > 0
                        && (((AbsListView) viewGroup.getChildAt(i)).getFirstVisiblePosition() > 0 || ((AbsListView) viewGroup.getChildAt(i))
                        .getChildAt(0)
                        .getTop() < ((AbsListView) viewGroup.getChildAt(i)).getPaddingTop()))
                        ? 1 : 0;
                return scrollDir;
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                scrollDir = getNestedCanChildScrollUp((ViewGroup) viewGroup.getChildAt(i));
                if (scrollDir != -1) {
                    return scrollDir;
                }
            }
        }

        return scrollDir;
    }
}

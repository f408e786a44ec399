/*
 * CoordinatorLayout behavior that resizes the child view from its first known height, shrinking it
 * by the part of a snackbar that sits on screen. a accepts only snackbar layouts as dependencies
 * and captures the child's height once, and b later computes the new height from that stored
 * value.
 */
package com.dralavik.android.components.ui.snackbar;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Behavior that shrinks the height of the view as a snackbar shows
 */
public class SnackbarBehaviorHeightModification extends CoordinatorLayout.Behavior<View> {
    /**
     * Zero means not captured yet; once it holds a nonzero height it is never updated again.
     */
    private int initialHeight;

    public SnackbarBehaviorHeightModification(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean a(CoordinatorLayout parent, View child, View dependency) {
        final boolean acceptDependency = dependency instanceof Snackbar.SnackbarLayout;
        if(acceptDependency) {
            // A child that has not been laid out reports height 0, so capture waits for the first
            // nonzero height.
            if(initialHeight == 0 && child.getHeight() != 0) {
                initialHeight = child.getHeight();
            }
        }

        return acceptDependency;
    }

    @Override
    public boolean b(CoordinatorLayout parent, View child, View dependency) {
        // Visible snackbar part equals its height minus its downward offset. Example:
        // initialHeight 1000 and snackbar height 120: translationY 120 (hidden) gives 1000,
        // translationY 0 (fully shown) gives 880.
        final int newHeight = initialHeight - (dependency.getHeight() - Math.round(dependency.getTranslationY()));
        boolean heightChanged = false;
        // Layout params are rewritten only when the height differs, which avoids a relayout
        // request on every call; the return value reports whether anything changed.
        if(child.getHeight() != newHeight) {
            final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            layoutParams.height = newHeight;
            child.setLayoutParams(layoutParams);
            heightChanged = true;

        }

        return heightChanged;
    }
}

package com.dralavik.android.components.ui.snackbar;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior that pushes the view up as a snackbar shows
 */
public class SnackbarBehaviorPush extends CoordinatorLayout.Behavior<View> {
    public SnackbarBehaviorPush(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean a(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean b(CoordinatorLayout parent, View child, View dependency) {
        // Move the view along with the visible part of the snackbar
        child.setTranslationY(Math.min(0, dependency.getTranslationY()-dependency.getHeight()));
        return true;
    }
}

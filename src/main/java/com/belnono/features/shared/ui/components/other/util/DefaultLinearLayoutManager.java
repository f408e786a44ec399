/*
 * A LinearLayoutManager whose scrolling can be switched off at runtime and which turns down both
 * overloads of the request to bring a child rectangle on screen, so such requests do not scroll
 * the list. Both axis checks read one shared flag, and each still needs the parent class to allow
 * that axis.
 */
package com.belnono.features.shared.ui.components.other.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DefaultLinearLayoutManager extends LinearLayoutManager {

    /**
     * Defaults to true, and both axis checks read it, so a change applies from the next check the
     * RecyclerView makes.
     */
    private boolean scrollingEnabled = true;

    /**
     * This is the only constructor, the one with the layout-attribute signature, so callers pass
     * all four arguments or the manager is named in XML.
     */
    public DefaultLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollingEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView recyclerView, @NonNull View child, @NonNull Rect rect, boolean immediate) {
        return false; // prevents scroll to child position
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView recyclerView, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
        return false; // prevents scroll to child position
    }


}

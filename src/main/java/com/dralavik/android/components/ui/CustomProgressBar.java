/*
 * ProgressBar subclass that passes each of the four standard view constructors straight to the
 * superclass and holds a list of child views.
 */
package com.dralavik.android.components.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class CustomProgressBar extends ProgressBar{
    /**
     * Initialized at declaration, so every instance starts with its own empty list, whichever
     * constructor ran.
     */
    private List<View> childViews = new ArrayList<>();

    public CustomProgressBar(Context context) {
        super(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument superclass constructor exists only from Lollipop on, so this overload must
     * not be called on older API levels.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

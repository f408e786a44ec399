/*
 * Lays out a profile box with a title, an optional warning and an edit button, and holds
 * caller-supplied child views in an inner content area. init inflates the box's own layout and
 * only then stores contentView. Until then, add and remove calls go to the base class, which is
 * how the inflated frame itself attaches. Once contentView is set, those calls are redirected into
 * it, so later children and indexes refer to the content area.
 */
package com.belnono.features.profile.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavik.belnono.app.R;
import base.BaseTabLayout;
import callbacks.Callback;

public class ProfileBoxView extends BaseTabLayout {

    private ViewGroup contentView;
    private View editButton;
    private ViewGroup warningView;

    public ProfileBoxView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once per styleable index present. A title attribute sets the title text; a warning
     * attribute both sets the text and makes the warning visible.
     */
    private void applyAttribute(TextView titleView, TextView warningTextView, final TypedArray attributes, final int attribute) {
        switch (attribute) {
            // title
            case R.styleable.PROFILE_BOX_VIEW_profileBoxTitle:
                titleView.setText(attributes.getString(attribute));
                break;
            // warning label
            case R.styleable.PROFILE_BOX_VIEW_profileBoxWarning:
                warningTextView.setText(attributes.getString(attribute));
                warningView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The clicked view is ignored, and the callback always receives null.
     */
    private static void invokeEditCallback(final Callback<Void> editCallback, final View v) {
        editCallback.call(null);
    }

    /**
     * contentView is still null while init inflates, so the box's own layout attaches directly to
     * this view.
     */
    @Override
    public void addView(final View child) {
        if (contentView != null) {
            contentView.addView(child);
        }
        else {
            super.addView(child);
        }
    }

    @Override
    public void init(final AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_box, this);
        final TextView titleView = findViewById(R.id.view_profile_box_title);
        final TextView warningTextView = findViewById(R.id.view_profile_box_warning_label);
        // Assigned after inflation on purpose: from here on, added children go inside the content
        // area instead of beside it.
        contentView = findViewById(R.id.view_profile_box_content);
        warningView = findViewById(R.id.view_profile_box_warning);
        editButton = findViewById(R.id.view_profile_box_edit);

        applyAttributes(attrs, R.styleable.PROFILE_BOX_VIEW, (attributes, attribute) -> applyAttribute(titleView, warningTextView, attributes, attribute));
    }

    @Override
    public void removeView(final View view) {
        if (contentView != null) {
            contentView.removeView(view);
        }
        else {
            super.removeView(view);
        }
    }

    /**
     * Once contentView exists, the index counts only the content area's children.
     */
    @Override
    public void removeViewAt(final int index) {
        if (contentView != null) {
            contentView.removeViewAt(index);
        }
        else {
            super.removeViewAt(index);
        }
    }

    /**
     * Needs init to have run, since warningView is set there.
     */
    public void setIsWarningVisible(final boolean isVisible) {
        warningView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call replaces the edit button's previous listener.
     */
    public void setOnEditListener(final Callback<Void> editCallback) {
        editButton.setOnClickListener(v -> invokeEditCallback(editCallback, v));
    }

    @Override
    public void addView(final View child, final int index) {
        if (contentView != null) {
            contentView.addView(child, index);
        }
        else {
            super.addView(child, index);
        }
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        if (contentView != null) {
            contentView.addView(child, index, params);
        }
        else {
            super.addView(child, index, params);
        }
    }
}

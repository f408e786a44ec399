/*
 * An empty-state panel with an image, a title, a subtitle and an action button, set up from XML
 * attributes in init or by the setters later. The text setters hide their view when the text is
 * null or empty, so an unset title, subtitle or action takes no space. ReloadView drives it
 * through these setters to show its error and empty screens.
 */
package com.belnono.features.shared.ui.components.other.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

import compat.ColorCompat;

public class EmptyList extends BaseTabLayout {

    private View layout;
    private ImageView imageView;
    private TextView titleView;
    private TextView subTitleView;
    private TextButton actionButton;

    public EmptyList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Case numbers follow the order of R.styleable.emptyList, so case 0 runs before case 1. A
     * visibility attribute therefore overrides the visibility set from the action text.
     */
    private void applyAttribute(TypedArray ta, int index) {
        switch (index) {
            case R.styleable.emptyList_emptyListActionText:
                setActionText(ta.getString(index));
                break;
            case R.styleable.emptyList_emptyListActionVisibility:
                setActionVisibility(ta.getInt(index, View.VISIBLE));
                break;
            case R.styleable.emptyList_emptyListBackground:
                // Falls back to white_fake when the attribute holds no color, and colors the
                // inflated inner layout rather than this view.
                layout.setBackgroundColor(ta.getColor(index, ColorCompat.getColor(getContext(), R.color.white_fake)));
                break;
            case R.styleable.emptyList_emptyListImage:
                setImageSrc(ta.getResourceId(index, 0));
                break;
            case R.styleable.emptyList_emptyListSubTitle:
                setSubTitleText(ta.getString(index));
                break;
            case R.styleable.emptyList_emptyListTitle:
                setTitleText(ta.getString(index));
                break;
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.component_empty_list, this);

        layout = findViewById(R.id.component_empty_list_layout);
        imageView = findViewById(R.id.component_empty_list_image);
        titleView = findViewById(R.id.component_empty_list_title);
        subTitleView = findViewById(R.id.component_empty_list_sub_title);
        actionButton = findViewById(R.id.component_empty_list_action);

        // Runs after every child is found, because each attribute case calls a setter that writes
        // to one of them.
        applyAttributes(attrs, R.styleable.emptyList, this::applyAttribute);
    }

    public void setActionOnClick(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void setActionText(String actionText) {
        // Visibility is set before the text, and setActionVisibility can override it later; an
        // empty label hides the button even when a click listener is set.
        actionButton.setVisibility(TextUtils.isEmpty(actionText) ? View.GONE : View.VISIBLE);
        actionButton.getTextView().setText(actionText);
    }

    /**
     * Takes a View visibility constant such as View.GONE, and replaces whatever setActionText
     * chose.
     */
    public void setActionVisibility(int actionVisibility) {
        actionButton.setVisibility(actionVisibility);
    }

    public void setImageSrc(int drawableId) {
        imageView.setImageDrawable(ColorCompat.getDrawable(getContext(), drawableId));
    }

    public void setSubTitleText(String subTitleText) {
        subTitleView.setVisibility(TextUtils.isEmpty(subTitleText) ? View.GONE : View.VISIBLE);
        subTitleView.setText(subTitleText);
    }

    public void setTitleText(String titleText) {
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        titleView.setText(titleText);
    }
}

/*
 * A placeholder view with an image, a title, a subtitle and an action button, inflated from
 * component_empty_list. initAttributes inflates the layout, looks up the four views and routes
 * each styled attribute to the matching setter. The text setters hide their view when given null
 * or empty text, so unset parts take no space. Callers can change any part later and attach a
 * click listener to the button.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavik.android.components.ui.CustomFontButton;
import com.dralavik.belnono.attributes.AttrHolder.ComponentAttrs;
import com.dralavik.belnono.app.R;

public class EmptyList extends AttributeView {
    private ImageView imageView;
    private TextView titleView;
    private TextView subTitleView;
    private CustomFontButton actionButton;

    public EmptyList(Context context) {
        super(context);
    }

    public EmptyList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAttributes(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.component_empty_list, this);
        imageView = this.findViewById(R.id.component_empty_list_image);
        titleView = this.findViewById(R.id.component_empty_list_title);
        subTitleView = this.findViewById(R.id.component_empty_list_sub_title);
        actionButton = this.findViewById(R.id.component_empty_list_action);
        // Indexes not listed are ignored; every setter relies on the views found just above, so
        // the lookups must come first.
        applyAttributes(attrs, ComponentAttrs.EmptyList, new AttributeApplier() {
            @Override
            public void applyAttribute(TypedArray a, int attr) {
                switch (attr) {
                    case 3:
                        setTitleText(a.getString(attr));
                        break;
                    case 2:
                        setSubTitleText(a.getString(attr));
                        break;
                    case 1:
                        setImageSrc(a.getResourceId(attr, 0));
                        break;
                    case 0:
                        setActionText(a.getString(attr));
                        break;
                }
            }
        });
    }

    public void setImageSrc(int res) {
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), res));
    }

    public void setTitleText(String title) {
        // GONE rather than INVISIBLE, so an empty title gives up its space in the layout.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        titleView.setText(title);
    }

    public void setSubTitleText(String text) {
        subTitleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        subTitleView.setText(text);
    }

    public void setActionText(String text) {
        // The button hides for null or empty text, but any click listener set on it stays
        // attached.
        actionButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        actionButton.setText(text);
    }

    public void setActionOnClick(OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
    }
}

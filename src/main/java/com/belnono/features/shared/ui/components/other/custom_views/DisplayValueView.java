/*
 * Shows a title and a value in two inflated text views, filled from XML attributes during init or
 * through the setters afterwards. The views are looked up before applyAttributes runs, because the
 * attribute handler calls the setters that write to them.
 */
package com.belnono.features.shared.ui.components.other.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;


import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

public class DisplayValueView extends BaseTabLayout {
    private TextView titleView;
    private TextView valueView;

    public DisplayValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Index is the position within R.styleable.displayValueView: 0 is the title and 1 is the value.
     */
    private void applyAttribute(TypedArray ta, int index) {
        switch (index) {
            case R.styleable.displayValueView_displayValueTitle:
                setTitle(ta.getString(index));
                break;
            case R.styleable.displayValueView_displayValueValue:
                setValue(ta.getString(index));
                break;
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_display_value, this);

        titleView = findViewById(R.id.view_display_value_title);
        valueView = findViewById(R.id.view_display_value_value);

        applyAttributes(attrs, R.styleable.displayValueView, this::applyAttribute);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Only null hides the title; an empty string leaves it visible but blank.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike setTitle, this never changes visibility, so a null value shows an empty text view.
     */
    public void setValue(String value) {
        valueView.setText(value);
    }
}

/*
 * Button that reads its font from its XML attributes through FontHelper when it is built with an
 * attribute set, and otherwise keeps the default font.
 */
package com.dralavik.android.components.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.dralavik.android.font.FontHelper;

/**
 * A button whose font is applied from its XML attributes
 */
public class CustomFontButton extends AppCompatButton {
    /**
     * With no AttributeSet there are no XML attributes to read, so no font is applied here.
     */
    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the superclass has processed the same attrs, so FontHelper works on a fully
        // set-up button.
        FontHelper.applyFontFromAttributes(this,  context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontHelper.applyFontFromAttributes(this,  context, attrs);
    }
}

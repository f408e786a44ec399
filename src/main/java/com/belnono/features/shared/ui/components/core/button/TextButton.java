/*
 * Inflates a layout holding a text view and styles that text on top of DefaultButton's background
 * and click handling. init reads the text attributes: size, text and caps are applied at once,
 * while font, color and alignment are kept in fields. After the parent init has set up the
 * background, applyStyle uses those fields for the text color, the position inside the
 * RelativeLayout and the font.
 */
package com.belnono.features.shared.ui.components.core.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.misanor.components.ui.CustomFontTextView;
import com.dralavik.belnono.app.R;

import app.support.FontApplier;

public class TextButton extends DefaultButton {
    private String fontName;
    /**
     * Zero means no color was given; applyStyle then picks a default from the background's
     * lightness.
     */
    private int textColor;
    private CustomFontTextView textView;
    private Alignment alignment;

    private enum Alignment {
        center, start, end
    }

    public TextButton(Context context) {
        super(context);
    }

    /**
     * Indexes follow R.styleable.TextButton order.
     */
    private void applyAttribute(TypedArray a, int attr) {
        switch (attr) {
            case R.styleable.TextButton_textButtonFont:
                fontName = a.getString(attr);
                break;
            case R.styleable.TextButton_textButtonTextSize:
                // The dimension is already in pixels, so it is set with the pixel unit; 12 px is
                // used when the attribute is absent.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(attr, 12));
                break;
            case R.styleable.TextButton_textButtonText:
                textView.setText(a.getString(attr));
                break;
            case R.styleable.TextButton_textButtonTextColor:
                textColor = a.getColor(attr, 0);
                break;
            case R.styleable.TextButton_textButtonAllCaps:
                textView.setAllCaps(a.getBoolean(attr, true));
                break;
            case R.styleable.TextButton_textButtonAlignment:
                // The attribute integer is taken as the enum ordinal: 0 gives center, 1 start and
                // 2 end.
                alignment = Alignment.values()[a.getInt(attr, Alignment.center.ordinal())];
                break;
        }
    }

    private void applyStyle() {
        if (textColor != 0)
            textView.setTextColor(textColor);
        else
            applyDefaultTextColor();

        // The text view must carry RelativeLayout params from the inflated layout; the rule is
        // added to those existing params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                textView.getLayoutParams();

        switch (alignment) {
            case start:
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case end:
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
            case center:
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
        }

        // The font is applied only when a non-empty font name was given in XML.
        if (!TextUtils.isEmpty(fontName))
            FontApplier.applyFont(textView, fontName, getContext());
    }

    private void applyDefaultTextColor() {
        boolean isLight = hasLightBackground();
        // Dark text goes on light backgrounds and light text on dark ones.
        int colorRes = isLight
                ? R.color.gray_black
                : R.color.white_default;

        textView.setTextColor(resolveColor(colorRes));
    }

    /**
     * An overriding layout must still contain text_button_text_view with RelativeLayout params,
     * because init and applyStyle rely on both.
     */
    protected void inflateLayout() {
        inflate(getContext(), R.layout.view_text_button, this);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Order matters: the layout must be inflated and textView found before attributes that write
     * to it, and the parent pass runs before applyStyle so hasLightBackground reflects the
     * background.
     */
    @Override
    public void init(AttributeSet attributeSet) {
        inflateLayout();

        alignment = Alignment.center;
        textView = findViewById(R.id.text_button_text_view);
        obtainAttributes(attributeSet, R.styleable.TextButton, this::applyAttribute);
        super.init(attributeSet);
        applyStyle();
    }

    public TextButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

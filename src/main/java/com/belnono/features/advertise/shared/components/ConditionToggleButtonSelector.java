/*
 * A toggle button selector for item conditions that picks a text style by label length. It uses
 * the Body style with zero padding space by default and switches to a smaller style for long
 * labels.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.util.AttributeSet;

import com.misanor.components.ui.togglebuttonselector.ToggleButtonSelector;
import com.dralavik.belnono.app.R;

import app.toggle.ToggleSelectionListener;

public class ConditionToggleButtonSelector<T extends ToggleSelectionListener> extends ToggleButtonSelector<T> {


    public ConditionToggleButtonSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle();
    }

    private void applyTextStyle() {
        this.setTextStyle(R.style.Body);
        this.setPaddingSpace(0);
    }

    @Override
    public int getItemTextStyle(T t) {
        // Labels of up to 10 characters keep Body; an 11-character label already gets
        // ConditionSmallStyle.
        return t.getLabel().length() <= 10 ? R.style.Body : R.style.ConditionSmallStyle;
    }

}

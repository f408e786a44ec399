/*
 * An edit text that applies a font from its XML attributes and gives up focus when the back key is
 * released.
 */
package com.misanor.components.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.support.FontApplier;

public class CustomFontEditText extends AppCompatEditText {
    public CustomFontEditText(Context context, AttributeSet set) {
        super(context, set);
        FontApplier.applyFontAttribute(this, context, set);
    }

    // Drops focus when the back key is released while the keyboard is shown.
    @Override
    public boolean onKeyPreIme(int i, KeyEvent keyEvent) {
        // Codes 4 and 1 are back and key-up; with text selected, focus is kept, and super still
        // receives the event.
        if (keyEvent.getKeyCode() == 4 && keyEvent.getAction() == 1 && !hasSelection()) {
            clearFocus();
        }
        return super.onKeyPreIme(i, keyEvent);
    }
}

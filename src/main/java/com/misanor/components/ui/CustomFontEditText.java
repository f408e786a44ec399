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
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // With text selected, focus is kept, and super still
        // receives the event.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && !hasSelection()) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, keyEvent);
    }
}

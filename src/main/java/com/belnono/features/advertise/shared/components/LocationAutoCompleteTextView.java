/*
 * Provides a location text field with suggestions that keeps the typed text when a suggestion is
 * picked. It switches the hint of an enclosing TextInputLayout between a location prompt and a
 * postal code label. It records every text watcher it is given. setTextProgrammatically can then
 * detach them while it sets text, so those listeners are not fired, and reattach them afterwards.
 * Focus changes, text changes and programmatic sets all call updateHint to keep the hint in step.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.TextChecks;
import keyboard.KeyboardUtils;

public class LocationAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * Mirrors the watchers registered through this view. setTextProgrammatically needs this list
     * because the base class does not expose its own. It is created lazily on first use.
     */
    private List<TextWatcher> textWatchers;

    public LocationAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The TextInputLayout is looked for two levels up, as the grandparent of this view, and null
     * is returned if it is not found there.
     */
    private TextInputLayout getTextInputLayout() {
        if (getParent().getParent() instanceof TextInputLayout) {
            return (TextInputLayout) getParent().getParent();
        }
        return null;
    }

    private List<TextWatcher> getTextWatchers() {
        if (textWatchers == null) {
            textWatchers = new ArrayList<>();
        }
        return textWatchers;
    }

    /**
     * Shows the location hint only when the field is unfocused, empty and its layout has an error.
     * In every other case it shows the postal code label. Without a TextInputLayout it does
     * nothing.
     */
    public void updateHint() {
        TextInputLayout textInputLayout = getTextInputLayout();
        if (textInputLayout == null) {
            return;
        }

        if (!hasFocus() && getText().length() <= 0 && !TextChecks.isNullOrEmpty(textInputLayout.getError())) {
            textInputLayout.setHint(getContext().getString(R.string.simplify_process_details_location_hint));
        } else {
            textInputLayout.setHint(getContext().getString(R.string.profile_postal_code));
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher textWatcher) {
        // Records the watcher before attaching it, so setTextProgrammatically can detach and
        // reattach it later.
        getTextWatchers().add(textWatcher);

        super.addTextChangedListener(textWatcher);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (null != connection) {
            if (outAttrs.hintText == null) {
                // If we don't have a hint and our parent is a TextInputLayout, use its hint for the EditorInfo.
                ViewParent parent = getParent();
                if (parent instanceof TextInputLayout) {
                    outAttrs.hintText = ((TextInputLayout) parent).getHint();
                }
            }
        }

        return connection;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateHint();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // A back key counts only on release (ACTION_UP), so one press acts once.
        boolean backHandled = event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP;

        // The keyboard needs to be hide when pressing back if there is no text is selected
        if (backHandled && !hasSelection()) {
            clearFocus();
            KeyboardUtils.hideKeyboard(getContext(), this);
        }

        // The event is still passed on, so the default back handling runs after the keyboard is
        // hidden.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        // Keeps the recorded list in step, so a removed watcher is not reattached by
        // setTextProgrammatically.
        getTextWatchers().remove(watcher);

        super.removeTextChangedListener(watcher);
    }

    @Override
    protected void replaceText(CharSequence text) {
        // Selecting a suggestion does not replace the text
    }

    /**
     * A limit of 0 removes all input filters, leaving the length unbounded. For example,
     * setLimit(10) cuts input at 10 characters. Any other filters set earlier are replaced in both
     * cases.
     */
    public void setLimit(int newLimit) {

        if (newLimit != 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(newLimit)});
        } else {
            setFilters(new InputFilter[0]);
        }

    }

    /**
     * Goes through this class's addTextChangedListener, so the adapter is recorded and is also
     * muted during setTextProgrammatically.
     */
    public void setOnTextChangedListener(final OnTextChangedListener listener) {
        final TextWatcher listenerAdapter = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s.toString());
                // Refreshes the hint on each edit, so clearing or typing text can switch between
                // the two hint texts.
                updateHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        addTextChangedListener(listenerAdapter);
    }

    public void setTextProgrammatically(String text) {
        // Disable theses watchers except the TextInputLayout one
        for (TextWatcher textWatcher : getTextWatchers()) {
            // The watchers are detached with super.removeTextChangedListener, not the override.
            // This leaves the recorded list intact so the same watchers can be reattached below.
            if (textWatcher.getClass().getEnclosingClass() != com.google.android.material.textfield.TextInputLayout.class) {
                super.removeTextChangedListener(textWatcher);
            }
        }

        // Set Text
        setText(text);

        // Enable theses watchers except the TextInputLayout one
        for (TextWatcher textWatcher : getTextWatchers()) {
            if (textWatcher.getClass().getEnclosingClass() != com.google.android.material.textfield.TextInputLayout.class) {
                super.addTextChangedListener(textWatcher);
            }
        }

        // Called here because no listener ran during setText, so the hint would not otherwise
        // reflect the new text.
        updateHint();
    }

    public interface OnTextChangedListener {

        void onTextChanged(String text);
    }
}

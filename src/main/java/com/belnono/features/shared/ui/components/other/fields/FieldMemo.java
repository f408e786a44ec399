/*
 * Wraps a multi-line text field in a memo form field: init inflates the layout, reads the
 * fieldTextAttrs XML attributes, then wires the focus, text and click listeners. The rest hint and
 * the focus hint are two fields that updateHint switches between, depending on focus and on
 * whether the text is empty. Each edit reaches the MemoCallback before the hint is refreshed.
 * onSaveState and onRestoreState carry the error text and focus state across a rebuild of the
 * view, and a saved focus is applied after a post.
 */
package com.belnono.features.shared.ui.components.other.fields;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dralavik.belnono.app.R;

import base.BaseField;
import keyboard.KeyboardUtils;

/**
 * The Class FieldMemo.
 */
public class FieldMemo extends BaseField  implements FormField {

    /**
     * Inner text field found in the inflated layout; every text, hint, error and filter call goes
     * through it, so it is only usable after init.
     */
    private FieldText textField;

    private MemoCallback callback;

    /**
     * Maximum character count; 0 means no length filter at all.
     */
    private int limit;

    /**
     * Hint shown while focused or non-empty; when it stays null, updateHint does nothing and the
     * hint set from XML or setTitle stays as it is.
     */
    private String activeHint;

    /**
     * Hint shown when the field is unfocused and empty; set only from the fieldTextHint attribute.
     */
    private String hint;

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    /**
     * Instantiates a new field memo.
     *
     * @param context the context
     */
    public FieldMemo(Context context) {

        super(context);
    }

    /**
     * Instantiates a new field memo.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FieldMemo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(AttributeSet attrs) {

        LayoutInflater.from(getContext()).inflate(R.layout.simplify_field_memo, this);

        textField = findViewById(R.id.simplify_field_memo_layout);

        textField.getEditTextView().applyMultiLineDefaults();

        // Runs before the attributes are read, so a field with no fieldTextLimit attribute gets an
        // empty filter array (limit is still 0 here).
        setLimit(limit);

        if (attrs != null) {

            // The TypedArray must be recycled, which the finally block does even if a setter
            // throws.
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.fieldTextAttrs);

            try {

                if (arr.getIndexCount() > 0) {

                    for (int i = 0; i < arr.getIndexCount(); i++) {

                        int attr = arr.getIndex(i);

                        switch (attr) {

                            case R.styleable.fieldTextAttrs_fieldTextLimit:

                                // A missing value falls back to 0, which setLimit treats as "no
                                // limit".
                                setLimit(arr.getInt(attr, 0));
                                break;

                            case R.styleable.fieldTextAttrs_fieldTextInputType:

                                setInputType(arr.getInt(attr, 0));
                                break;

                            case R.styleable.fieldTextAttrs_fieldTextImeOptions:

                                setImeOptions(arr.getInt(attr, 0));
                                break;

                            case R.styleable.fieldTextAttrs_fieldTextText:

                                textField.getEditTextView().setText(arr.getString(attr));
                                break;

                            case R.styleable.fieldTextAttrs_fieldTextHint:

                                hint = arr.getString(attr);
                                // Kept in hint as well, so updateHint can restore it after the
                                // active hint has replaced it.
                                textField.setHint(arr.getString(attr));
                                break;

                            case R.styleable.fieldTextAttrs_fieldTextActiveHint:

                                activeHint = arr.getString(attr);
                                break;

                            case R.styleable.fieldTextAttrs_fieldTextReadOnly:

                                setReadOnly(arr.getBoolean(attr, false));
                                break;
                        }
                    }
                }

            } finally {

                arr.recycle();
            }
        }

        // Focus changes pass the real focus state, so focusing an empty field swaps in the active
        // hint.
        textField.getEditTextView().setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));

        textField.getEditTextView().addTextChangedListener(new TextWatcher() {


            public void afterTextChanged(Editable s) {

                if (callback != null) {

                    callback.onValueChanged(s.toString());
                }

                // Passes false, so after an edit only the text length decides: e.g. deleting the
                // last character shows the rest hint again, and typing one shows the active hint.
                updateHint(false);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
        });

        // Tapping the outer view toggles editing: see handleClick.
        setOnClickListener(v -> handleClick(v));
    }

    private void onFocusChanged(View v, boolean hasFocus) {


        updateHint(hasFocus);
    }

    private void handleClick(View view) {

        // A tap while editing hides the keyboard and drops focus; otherwise the tap is forwarded
        // to the inner edit text.
        if (textField.getEditTextView().isFocused()) {

            KeyboardUtils.hideKeyboard(view.getContext(), getRootView());

            KeyboardUtils.clearFocus(textField.getEditTextView());

        } else {

            textField.getEditTextView().performClick();
        }
    }

    private void focusField() {

        textField.getEditTextView().requestFocus();
    }

    /**
     * Post focus.
     *
     * @param focused the focused
     */
    private void postFocus(boolean focused) {

        if (focused) {

            // Posted so that focus is requested after the restored view hierarchy is attached, not
            // during onRestoreState.
            post(() -> {

                focusField();
            });
        }
    }

    /**
     * Update hint.
     *
     * @param hasFocus the has focus
     */
    private void updateHint(boolean hasFocus) {

        // Without an active hint there is nothing to switch between.
        if (activeHint == null) {

            return;
        }

        if (!hasFocus && textField.getEditTextView().getText().length() <= 0) {

            textField.setHint(hint);

        } else {

            textField.setHint(activeHint);
        }
    }

    /**
     * Gets the callback.
     *
     * @return the callback
     */
    public MemoCallback getCallback() {
        return callback;
    }

    /**
     * Gets the edits the text.
     *
     * @return the edits the text
     */
    public EditText getEditText() {

        return textField.getEditTextView();
    }

    @Override
    public String getError() {
        return textField.getError();
    }


    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(textField.getEditTextView().getText());
    }

    /**
     * Sets the callback.
     *
     * @param callback the new callback
     */
    public void setCallback(MemoCallback callback) {

        this.callback = callback;
    }

    @Override
    public void setError(String error) {
        // An empty string is turned into null, which removes the error instead of showing a blank
        // one.
        textField.setError(TextUtils.isEmpty(error) ? null : error);
    }

    /**
     * Sets the ime options.
     *
     * @param state the new ime options
     */
    public void setImeOptions(int state) {

        textField.getEditTextView().setImeOptions(state);
    }

    /**
     * Sets the input type.
     *
     * @param state the new input type
     */
    public void setInputType(int state) {

        // The typeface is saved and set again because setInputType can replace it, for example
        // with a monospace face for password types.
        Typeface typeface = textField.getEditTextView().getTypeface();

        textField.getEditTextView().setInputType(state);

        textField.getEditTextView().setTypeface(typeface);
    }

    /**
     * Sets the checks if is numeric.
     *
     * @param isNumeric the new checks if is numeric
     */
    public void setIsNumeric(boolean isNumeric) {

        if (isNumeric) {

            // Only true acts; false keeps whatever input type is already set.
            textField.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    /**
     * Sets the limit.
     *
     * @param limit the new limit
     */
    public void setLimit(int limit) {

        this.limit = limit;

        // Example: limit 200 installs a LengthFilter(200) that cuts pasted or typed text to 200
        // characters; 0 removes all filters, including any set earlier.
        if (limit != 0) {

            textField.getEditTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});

        } else {

            textField.getEditTextView().setFilters(new InputFilter[0]);
        }
    }

    /**
     * Sets the read only.
     *
     * @param isNumeric the new read only
     */
    public void setReadOnly(boolean isNumeric) {

        if (isNumeric) {

            // TYPE_NULL stops the soft keyboard from editing the text; passing false leaves the
            // input type unchanged.
            textField.getEditTextView().setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Sets the text.
     *
     * @param text the new text
     */
    public void setText(String text) {

        textField.getEditTextView().setText(text);
    }

    public void setTitle(String title) {

        textField.setHint(title);
    }

    /**
     * The Interface MemoCallback.
     */
    public interface MemoCallback {

        /**
         * On value changed.
         *
         * @param text the text
         */
        void onValueChanged(String text);
    }

    @Override
    protected void onRestoreState(Bundle b) {
        super.onRestoreState(b);
        // If the key was never saved, getString gives null and the error is cleared.
        setError(b.getString("SAVE_STATE_ERROR"));
        // getBoolean defaults to false, so no focus is requested when the key is missing.
        postFocus(b.getBoolean("SAVE_STATE_FOCUS"));
    }

    @Override
    protected void onSaveState(Bundle b) {
        super.onSaveState(b);
        b.putString("SAVE_STATE_ERROR", getError());
        // Checked on the inner edit text, since the outer view itself is not the one that takes
        // focus.
        b.putBoolean("SAVE_STATE_FOCUS", textField.getEditTextView().isFocused());
    }
}

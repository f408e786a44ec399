package com.belnono.features.shared.ui.components.other.fields;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belnono.features.shared.ui.components.core.edit_text.DefaultEditText;
import com.belnono.features.shared.ui.components.other.extensions.TextInputLayout;
import com.dralavik.belnono.app.R;

import base.BaseField;
import base.BaseTabLayout;
import textinput.TextChangeEvent;
import ui.helpers.MarginEditor;
import app.ui.TextChecks;

/**
 * The Class FieldText.
 */
public class FieldText extends BaseField implements FormField, BaseTabLayout.AttributesHandler {

    private TextInputLayout inputLayout;
    private TextCallback callback;
    private ClearListener clearListener;

    private int limit = 0;

    private String activeHint;

    private String hint;

    private DefaultEditText editText;

    /**
     * A shared static default, the same instance for every field.
     */
    public static Marker defaultFactory = NoOpFieldValidator.INSTANCE;

    interface Marker {
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    /**
     * Instantiates a new field text.
     *
     * @param context the context
     */
    public FieldText(Context context) {

        super(context);

    }

    /**
     * Instantiates a new field text.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FieldText(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public void init(AttributeSet attrs) {

        LayoutInflater.from(getContext()).inflate(R.layout.simplify_field_text, this);

        editText = findViewById(R.id.simplify_field_text_text);

        inputLayout = findViewById(R.id.simplify_field_text_layout);

        this.readAttributes(attrs, R.styleable.fieldTextAttrs, this);

        // The container itself takes no focus, so focus goes to the inner editor.
        setFocusable(false);

        setLimit(limit);

        editText.setOnFocusChangeListener((view, hasFocus) -> onEditFocusChanged(view, hasFocus));

        editText.addChangeListener(input -> handleTextChange(input));


        setOnClickListener(v -> onFieldClick(v));
    }

    private void onEditFocusChanged(View v, boolean hasFocus) {

        updateHint();
    }

    private void handleTextChange(TextChangeEvent input) {

        // Typing any text clears a shown error; deleting down to empty leaves the error as it is.
        if (!TextUtils.isEmpty(input.getValue()) && getError() != null) {

            setError(null);
        }

        // A one-shot clear mode. On the first edit the listener is told, then removed, and the
        // field is reset to only the newly typed characters, so the old value is replaced rather
        // than edited.
        if (clearListener != null) {

            clearListener.onClear();

            setTextClearedListener(null);


            String text = input.getInsertedText();

            // Written without the text watcher so this replacement does not start another change
            // event; the callback below is called once by hand.
            editText.setTextWithoutTextWatcher(text);

            editText.setSelection(text.length());


            if (callback != null) {

                callback.onTextChanged(text);
            }

        } else {

            if (callback != null) {

                callback.onTextChanged(input.getValue());
            }
        }

        updateHint();
    }

    private void showKeyboard() {

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(editText, 0);
    }

    private void onFieldClick(View view) {

        // Read-only fields (TYPE_NULL) and disabled fields ignore the tap.
        if (editText.getInputType() != InputType.TYPE_NULL && editText.isEnabled()) {

            editText.requestFocus();

            // The keyboard is shown 200 ms later, after the focus request has taken effect.
            editText.postDelayed(() -> showKeyboard(), 200);
        }
    }

    private void focusEditText() {

        editText.requestFocus();
    }

    private void updateHint() {

        if (activeHint == null) {

            return;
        }

        // The resting hint is used only when the field is unfocused, empty and has no error; an
        // error keeps the active hint.
        if (!editText.hasFocus() && editText.getEditValue().length() <= 0 && !TextChecks.isNotNullOrEmpty(getError())) {

            inputLayout.setHint(hint);

        } else {


            inputLayout.setHint(activeHint);
        }
    }

    /**
     * Gets the callback.
     *
     * @return the callback
     */
    public TextCallback getCallback() {
        return callback;
    }

    /**
     * Gets the edits the text.
     *
     * @return the edits the text
     */
    public String getEditText() {
        return editText.getText().toString();
    }

    /**
     * Gets the edits the text view.
     *
     * @return the edits the text view
     */
    public DefaultEditText getEditTextView() {
        return editText;
    }

    @Override
    public String getError() {
        return inputLayout.getError() == null ? null : inputLayout.getError().toString();
    }

    /**
     * Gets the hint.
     *
     * @return the hint
     */
    public String getHint() {

        return hint;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(editText.getText());
    }

    @Override
    public void handleAttributes(TypedArray arr, int defStyleAttr) {

        // Index numbers follow R.styleable.fieldTextAttrs. 0 sets max lines (default 1), 1 the limit,
        // 2 the input type, 3 IME options, 4 the text, 5 and 8 the end and start padding, 6 the
        // hint, 7 the active hint and 9 read-only.
        for (int i = 0; i < arr.getIndexCount(); i++) {

            int attr = arr.getIndex(i);

            switch (attr) {

                case R.styleable.fieldTextAttrs_fieldTextMaxLines:

                    editText.setMaxLines(arr.getInt(attr, 1));
                    break;

                case R.styleable.fieldTextAttrs_fieldTextLimit:

                    setLimit(arr.getInt(attr, 0));
                    break;

                case R.styleable.fieldTextAttrs_fieldTextInputType:

                    setInputType(arr.getInt(attr, 0));
                    break;

                case R.styleable.fieldTextAttrs_fieldTextImeOptions:

                    setImeOptions(arr.getInt(attr, 0));
                    break;

                case R.styleable.fieldTextAttrs_fieldTextText:

                    editText.setText(arr.getString(attr));
                    break;

                case R.styleable.fieldTextAttrs_fieldTextPaddingEnd:

                    setEditTextPaddingEnd((int) arr.getDimension(attr, 0));
                    break;

                case R.styleable.fieldTextAttrs_fieldTextHint:

                    hint = arr.getString(attr);

                    inputLayout.setHint(hint);
                    break;

                case R.styleable.fieldTextAttrs_fieldTextActiveHint:

                    activeHint = arr.getString(attr);
                    break;

                case R.styleable.fieldTextAttrs_fieldTextPaddingStart:

                    setEditTextPaddingStart((int) arr.getDimension(attr, 0));
                    break;

                case R.styleable.fieldTextAttrs_fieldTextReadOnly:

                    setReadOnly(arr.getBoolean(attr, false));
            }
        }

    }

    public void onLayoutIndex(int defaultMargin) {

    }

    /**
     * Apply numeric.
     *
     * @param isNumeric the is numeric
     * @param decimal   whether decimal numbers are allowed
     */
    public void applyNumeric(boolean isNumeric, boolean decimal) {

        if (isNumeric) {

            int mask = decimal ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER;

            editText.setInputType(mask);
        }
    }

    /**
     * Move the cursor to the end.
     */
    public void moveCursorToEnd() {

        if (editText.getText() != null) {

            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Sets the callback.
     *
     * @param callback the new callback
     */
    public void setCallback(TextCallback callback) {

        this.callback = callback;
    }

    /**
     * Sets the edits the text on focus change listener.
     *
     * @param focusListener the new edits the text on focus change listener
     */
    public void setEditTextOnFocusChangeListener(OnFocusChangeListener focusListener) {

        OnFocusChangeListener existing = editText.getOnFocusChangeListener();

        // Keeps the existing focus listener, which drives the hint, and calls it first, so outside
        // listeners add to it instead of replacing it.
        editText.setOnFocusChangeListener((v, hasFocus) -> chainFocusListeners(existing, focusListener, v, hasFocus));
    }

    private static void chainFocusListeners(OnFocusChangeListener first, OnFocusChangeListener second, View view, boolean hasFocus) {

        if (first != null) {

            first.onFocusChange(view, hasFocus);
        }

        // The second listener must not be null.
        second.onFocusChange(view, hasFocus);
    }

    /**
     * Sets the edits the text view padding end.
     *
     * @param end the new edits the text view padding right
     */
    public void setEditTextPaddingEnd(int end) {

        new MarginEditor(editText).setPaddingRight(end);
    }

    /**
     * Sets the edits the text view padding start.
     *
     * @param start the new edits the text view padding left
     */
    public void setEditTextPaddingStart(int start) {

        new MarginEditor(editText).setPaddingLeft(start);
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        inputLayout.setEnabled(enabled);

        inputLayout.setAlpha(enabled ? 1.0f : 0.5f);

        // When disabled the field cannot be focused by touch; the semi-transparent look is only
        // visual.
        editText.setFocusableInTouchMode(enabled);
    }

    @Override
    public void setError(String error) {

        inputLayout.setError(TextUtils.isEmpty(error) ? null : error);

        updateHint();
    }

    /**
     * Set the hint text.
     *
     * @param hint the new hint
     */
    public void setHint(String hint) {

        this.hint = hint;

        inputLayout.setHint(hint);
    }

    /**
     * Sets the ime options.
     *
     * @param capsWords the new ime options
     */
    public void setImeOptions(int capsWords) {

        editText.setImeOptions(capsWords);
    }

    /**
     * Sets the input type.
     *
     * @param state the new input type
     */
    public void setInputType(int state) {

        Typeface typeFace = editText.getTypeface();

        editText.setInputType(state);

        editText.setTypeface(typeFace);
    }

    /**
     * Sets the checks if is numeric.
     *
     * @param isNumeric the new checks if is numeric
     */
    public void setIsNumeric(boolean isNumeric) {

        applyNumeric(isNumeric, true);
    }

    /**
     * Set the maximum number of characters.
     *
     * @param limit the new limit
     */
    public void setLimit(int limit) {

        this.limit = limit;

        // A limit of 0 removes all filters. Any limit replaces all other input filters.
        if (limit != 0) {

            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});

        } else {

            editText.setFilters(new InputFilter[0]);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {

        // Set on both the editor and the container so a tap on either reaches the same handler.
        // Setting a listener replaces onFieldClick, so focus and keyboard handling stop unless the
        // new listener does it.
        editText.setOnClickListener(onClickListener);

        super.setOnClickListener(onClickListener);
    }

    /**
     * Sets the read only.
     *
     * @param isNumeric the new read only
     */
    public void setReadOnly(boolean isNumeric) {

        if (isNumeric) {

            // TYPE_NULL also makes onFieldClick skip taps. Passing false does not undo read-only.
            editText.setInputType(InputType.TYPE_NULL);

            editText.setFocusable(false);
        }
    }

    /**
     * Sets the text.
     *
     * @param text the new text
     */
    public void setText(String text) {

        editText.setText(text);
    }

    /**
     * Sets the clear.
     *
     * @param listener the new text cleared listener
     */
    public void setTextClearedListener(ClearListener listener) {

        clearListener = listener;
    }

    public void setTitle(String title) {

        inputLayout.setHint(title);
    }

    /**
     * Sets the transformation method.
     *
     * @param method the new transformation method
     */
    public void setTransformationMethod(TransformationMethod method) {

        // Changing the transformation method can move the cursor, so its position is saved and put
        // back.
        int currentPosition = editText.getSelectionStart();

        editText.setTransformationMethod(method);

        editText.setSelection(currentPosition);
    }

    /**
     * The Interface ClearListener.
     */
    public interface ClearListener {

        /**
         * On clear.
         */
        void onClear();
    }

    /**
     * Receives the field's value when it changes.
     */
    public interface TextCallback {

        void onTextChanged(String value);
    }

    @Override
    protected void onRestoreState(Bundle b) {
        super.onRestoreState(b);
        setError(b.getString("SAVE_STATE_ERROR"));
        // Focus is posted so it is requested after the restored view is laid out.
        postFocusIfNeeded(b.getBoolean("SAVE_STATE_FOCUS"));
    }

    private void postFocusIfNeeded(boolean focused) {

        if (focused) {

            post(() -> {

                focusEditText();
            });
        }
    }

    @Override
    protected void onSaveState(Bundle b) {
        super.onSaveState(b);
        b.putString("SAVE_STATE_ERROR", getError());
        b.putBoolean("SAVE_STATE_FOCUS", editText.isFocused());
    }

}

/*
 * A text input field that wraps an EditText inside the custom TextInputLayout, inflated from a
 * layout and configured from XML attributes in init. Every edit goes through one lazily created
 * TextWatcher, which clears the error, reports the new value to the FieldCallback and handles a
 * one-shot "cleared" mode. setTextFromCode detaches that same watcher while writing, so text
 * written by code reaches neither the callback nor the cleared mode. Focus listeners are chained
 * rather than replaced. The current error survives a saved-state round trip through a Bundle.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dralavik.belnono.resources.AttrHolder;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.ui.component.fields.FieldTextView;
import com.dralavik.belnono.util.ExceptionLogger;
import com.dralavik.belnono.util.format.NumberFormatUtil;

public class SimplifyFieldText extends SimplifyFieldBase implements FieldTextView {

    interface TextFormatter {
        String format(String text);
    }

    /**
     * Parses the text as a double and reformats it, so empty or non-numeric text throws
     * NumberFormatException; setNumericInput catches and logs it and leaves the text as it was.
     */
    public static TextFormatter numericFormat = new TextFormatter() {
        @Override
        public String format(String text) {
            return NumberFormatUtil.formatNumber(Double.parseDouble(text));
        }
    };

    private EditText editText;
    private TextInputLayout inputLayout;
    private TextWatcher textWatcher;
    private int limit;

    private com.dralavik.belnono.ui.component.fields.FieldTextView.FieldCallback callback;

    private com.dralavik.belnono.ui.component.fields.FieldTextView.FieldClearedListener textClearedListener;

    public SimplifyFieldText(Context context) {
        super(context);
    }

    public SimplifyFieldText(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public SimplifyFieldText(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    /**
     * Built once and cached, because setTextFromCode can only detach the watcher if it passes the
     * very instance that init attached.
     */
    public TextWatcher getTextWatcher() {
        if (textWatcher == null) {
            textWatcher = getDefaultTextWatcher();
        }
        return textWatcher;
    }

    private TextFormatter textFormat;

    public TextFormatter getTextFormat() {
        return textFormat;
    }

    public void setTextFormat(TextFormatter textFormat) {
        this.textFormat = textFormat;
    }

    @Override
    public void init(AttributeSet attributes) {
        LayoutInflater.from(getContext()).inflate(R.layout.simplify_field_text, this);

        editText = findViewById(R.id.simplify_field_text_text);
        inputLayout = findViewById(R.id.simplify_field_text_layout);

        if (attributes != null) {
            // The attribute indexes 0 to 5 map in order to limit, input type, IME options, initial
            // text, hint and read-only; any other index is ignored. Text set here is written
            // before the watcher is attached, so it does not reach the callback.
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attributes, AttrHolder.ComponentAttrs.SimplifyFieldText);
            try {
                if (styledAttributes.getIndexCount() > 0) {
                    for (int i = 0; i < styledAttributes.getIndexCount(); i++) {
                        int item = styledAttributes.getIndex(i);
                        switch (item) {
                            case 0:
                                setLimit(styledAttributes.getInt(item, 0));
                                break;
                            case 1:
                                setInputType(styledAttributes.getInt(item, 0));
                                break;
                            case 2:
                                setImeOptions(styledAttributes.getInt(item, 0));
                                break;
                            case 3:
                                editText.setText(styledAttributes.getString(item));
                                break;
                            case 4:
                                inputLayout.setHint(styledAttributes.getString(item));
                                break;
                            case 5:
                                setReadOnly(styledAttributes.getBoolean(item, false));
                                break;

                            default:
                                break;
                        }
                    }
                }
            } finally {
                styledAttributes.recycle();
            }
        }

        // Applies the stored limit even when no attribute set it; with the default 0 this installs
        // an empty filter array.
        setLimit(limit);
        editText.addTextChangedListener(getTextWatcher());
        final Context context = getContext();
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing for read-only fields (TYPE_NULL) and for disabled ones. Otherwise
                // it focuses the EditText and asks for the soft keyboard 200 ms later.
                if (editText.getInputType() != InputType.TYPE_NULL && editText.isEnabled()) {
                    editText.requestFocus();
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, 0);
                        }
                    }, 200);
                }
            }

        });
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Registers the listener on both the EditText and the container, so a tap on either one
        // reaches it.
        editText.setOnClickListener(onClickListener);
        super.setOnClickListener(onClickListener);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTitle(String txt) {
        inputLayout.setHint(txt);
    }

    @Override
    public void setError(String txt) {
        // An empty message becomes null, which makes the custom TextInputLayout collapse and
        // disable its error area.
        inputLayout.setError(TextUtils.isEmpty(txt) ? null : txt);
    }

    @Override
    public String getError() {
        return inputLayout.getError() == null ? null : inputLayout.getError().toString();
    }

    @Override
    public void setLimit(int length) {
        this.limit = length;
        // A limit of 0 means unlimited. Any other value replaces all filters with a length filter;
        // for example, with a limit of 10, input past 10 characters is cut off.
        if (limit != 0)
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        else
            editText.setFilters(new InputFilter[]{});
    }

    @Override
    public void setIsNumeric(boolean isNumeric) {
        // Numeric input here always allows decimals.
        setNumericInput(isNumeric, true);
    }

    /**
     * Make the TextView only accept numeric digits. If a ''textFormat'' is set, it will be applied
     * as well.
     *
     * @param isNumeric     ''true'' to accept ONLY numeric digits.
     * @param allowDecimals ''true'' to allow decimals as well.
     */
    public void setNumericInput(boolean isNumeric, boolean allowDecimals) {
        // When isNumeric is false, nothing changes, and an earlier numeric input type and focus
        // wrapper stay in place. Each call with true wraps the current focus listener again.
        if (isNumeric) {
            editText.setInputType(allowDecimals ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);

            final OnFocusChangeListener originalListener = editText.getOnFocusChangeListener();
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (originalListener != null) originalListener.onFocusChange(v, hasFocus);
                    // Formats only when focus is lost and a formatter is set. The result is
                    // written through setTextFromCode, so reformatting does not fire the callback.
                    if (getTextFormat() != null && !v.hasFocus()) {
                        try {
                            setTextFromCode(getTextFormat().format(editText.getText().toString()));
                        } catch (NumberFormatException ex) {
                            ExceptionLogger.log(ex);
                            //Can't attempt parsing anything, leave the edittext as is.
                        }
                    }
                }

            });
        }
    }

    @Override
    public void setEditTextOnFocusChangeListener(OnFocusChangeListener listener) {
        // The listener that was already set runs first, then the new one, so earlier wrappers such
        // as the numeric formatter keep working.
        final OnFocusChangeListener originalListener = editText.getOnFocusChangeListener();

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (originalListener != null) {
                    originalListener.onFocusChange(v, hasFocus);
                }
                listener.onFocusChange(v, hasFocus);
            }

        });
    }

    public void setPosition(int position) {
        //Nothing to do.
    }

    public void moveCursorToEnd() {
        if (editText.getText() != null) editText.setSelection(editText.getText().length());
    }

    @Override
    public void setReadOnly(boolean enabled) {
        // True makes the field uneditable and unfocusable, and the TYPE_NULL input type also stops
        // the click handler from opening the keyboard. False leaves the field as it is.
        if (enabled) {
            editText.setInputType(InputType.TYPE_NULL);
            editText.setFocusable(false);
        }
    }

    @Override
    public void setCallback(FieldTextView.FieldCallback callback) {
        this.callback = callback;
    }

    @Override
    public FieldTextView.FieldCallback getCallback() {
        return callback;
    }

    @Override
    public void setText(String text) {
        editText.setText(text);
    }

    @Override
    public void setTextFromCode(String text) {
        editText.removeTextChangedListener(getTextWatcher());
        editText.setText(text);
        editText.addTextChangedListener(getTextWatcher());
    }

    public void setTextClearedListener(FieldTextView.FieldClearedListener textClearedListener) {
        this.textClearedListener = textClearedListener;
    }

    public void setImeOptions(int options) {
        editText.setImeOptions(options);
    }

    public void setInputType(int options) {
        // The typeface is saved and put back, because changing the input type can reset it.
        Typeface oldFont = editText.getTypeface();
        editText.setInputType(options);
        editText.setTypeface(oldFont);
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        // Wraps the superclass state together with the error text, because the error lives in the
        // layout and is saved under its own key.
        Bundle bundle = new Bundle();

        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        bundle.putString("SAVE_STATE_ERROR", getError());

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // Non-Bundle state goes straight to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setError(bundle.getString("SAVE_STATE_ERROR"));
            state = bundle.getParcelable("SUPER_STATE");
        }

        super.onRestoreInstanceState(state);
    }

    private TextWatcher getDefaultTextWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int and, int i2) {
                // Typing any non-empty text removes a displayed error.
                if (!TextUtils.isEmpty(charSequence)) {
                    setError(null);
                }

                // Cleared mode runs once: the listener is removed right after it is notified. The
                // whole field is then replaced by only the characters just inserted. For example,
                // typing "d" after "abc" gives start 3 and count 1, so the field becomes "d", the
                // cursor moves to 1 and the callback receives "d".
                if (textClearedListener != null) {
                    // Listener for textCleared for the textCleared mode
                    textClearedListener.onTextCleared();
                    setTextClearedListener(null);

                    String text = charSequence.subSequence(i, i + i2).toString();
                    setTextFromCode(text);
                    editText.setSelection(text.length());
                    if (callback != null) {
                        callback.onValueChanged(text);
                    }
                } else {
                    // Default behavior
                    if (callback != null) {
                        callback.onValueChanged(charSequence.toString());
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        };
    }

}

/*
 * Wraps an EditText, found in the custom_field_text layout by its tag, behind the FieldTextView
 * contract. XML attributes are applied once during construction. A shared TextWatcher reports
 * edits to a FieldCallback, and setters forward input type, length limit, error, enabled state and
 * read-only state to the inner field. Text written with setTextFromCode detaches that watcher
 * during the write, so only other changes reach the callback. Numeric mode chains a focus listener
 * that reformats the value when focus leaves, and tapping the container or the field focuses it
 * and later asks for the soft keyboard.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dralavik.belnono.attributes.AttrHolder.ComponentAttrs;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.ui.component.contract.FieldTextView;
import com.dralavik.belnono.util.format.NumberFormatUtil;

public class CustomFieldText extends CustomLayoutView implements FieldTextView {
    private EditText editText;
    private int limit;
    private FieldTextView.FieldCallback callback;
    private FieldTextView.FieldClearedListener textClearedListener;
    /**
     * Set to true on every text change and cleared only after the first-change replacement below;
     * afterTextChanged reports to the callback only while it is true.
     */
    private boolean userEditing;
    /**
     * Starts at 0. A positive value skips that many changes; 0 makes the next change replace the
     * whole text with just the inserted characters; -1, set once that has happened, turns the
     * replacement off for good.
     */
    private int suppressedChanges;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CustomFieldText.this.userEditing = true;
            if (suppressedChanges >= 1) {
                suppressedChanges--;
            } else if (suppressedChanges == 0) {
                // Set to -1 before the setText calls below, because they re-enter this method and
                // would otherwise take this branch again.
                suppressedChanges = -1;
                if (count > 0) {
                    // Example: typing 'a' at the end of a field prefilled with 'Title' gives start
                    // 5 and count 1, so the text becomes just 'a' and the cursor goes after it.
                    editText.setText(s.subSequence(start, start + count));
                    editText.setSelection(count);
                } else {
                    editText.setText("");
                }
                // Cleared so the afterTextChanged that ends this first change does not send the
                // replaced text to the callback.
                userEditing = false;
                if (textClearedListener != null) {
                    textClearedListener.onTextCleared();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // setText(String) keeps this watcher attached, so its writes reach the callback just
            // as typing does.
            if (callback != null && userEditing) {
                callback.onTextEdited(s.toString());
            }
        }
    };

    public CustomFieldText(Context context) {
        super(context, R.layout.custom_field_text);
        initAttributes(null);
    }

    public CustomFieldText(Context context, AttributeSet attrs) {
        super(context, R.layout.custom_field_text, attrs);
        initAttributes(attrs);
    }

    public CustomFieldText(Context context, AttributeSet attrs, int defStle) {
        super(context, R.layout.custom_field_text, attrs, defStle);
        initAttributes(attrs);
    }

    /**
     * Runs from every constructor after the superclass call; editText is looked up here and every
     * other method dereferences it, so no setter works before this point.
     */
    private void initAttributes(AttributeSet attrs) {
        editText = (EditText) findViewWithTag(getResources().getString(R.string.tag_custom_field_text_edit_text));

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ComponentAttrs.CustomFieldText);
            try {
                // Each index present in the array is routed to one setter and unlisted indexes are
                // ignored; the finally block recycles the array even if a setter throws.
                if (a.getIndexCount() > 0) {
                    int ni = a.getIndexCount();
                    for (int i = 0; i < ni; ++i) {
                        int attr = a.getIndex(i);
                        switch (attr) {
                            case 4:
                                editText.setHint(a.getString(attr));
                                break;
                            case 1:
                                setInputType(a.getInt(attr, 0));
                                break;
                            case 2:
                                setImeOptions(a.getInt(attr, 0));
                                break;
                            case 3:
                                editText.setText(a.getString(attr));
                                break;
                            case 5:
                                setReadOnly(a.getBoolean(attr, false));
                                break;
                            case 0:
                                setLimit(a.getInt(attr, 0));
                                break;
                        }
                    }
                }
            } finally {
                a.recycle();
            }
        }

        // Applies the stored limit even when there are no attributes; with the limit still 0 this
        // installs an empty filter array.
        setLimit(this.limit);

        editText.addTextChangedListener(textWatcher);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read-only fields (TYPE_NULL) and disabled fields get neither focus nor the
                // keyboard.
                if (editText.getInputType() != InputType.TYPE_NULL && editText.isEnabled()) {
                    editText.requestFocus();
                    // The keyboard request is posted 200 ms after the focus request rather than
                    // made at once.
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // force soft keyboard to show
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, 0);
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Registered on both the EditText and the container, so a tap on either runs the same
        // listener; a later call replaces the keyboard-opening listener from init on both.
        editText.setOnClickListener(l);
        super.setOnClickListener(l);
    }

    @Override
    public void setError(String error) {
        // Null or empty text clears the error indicator instead of showing an empty error.
        editText.setError(TextUtils.isEmpty(error) ? null : error);
    }

    @Override
    public String getError() {
        return editText.getError() == null ? null : editText.getError().toString();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
        // 0 means no limit and removes all filters, including any set through setFilters; a limit
        // of 10 keeps at most 10 characters.
        if (limit != 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        } else {
            editText.setFilters(new InputFilter[0]);
        }
    }

    @Override
    public void setReadOnly(boolean readonly) {
        // Passing false changes nothing, so it does not undo an earlier read-only call.
        if (readonly) {
            editText.setInputType(InputType.TYPE_NULL);
            editText.setFocusable(false);
        }
    }

    @Override
    public FieldTextView.FieldCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(FieldTextView.FieldCallback callback) {
        this.callback = callback;
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        // titleView and fieldContainer are inherited; their color and background follow the
        // enabled state.
        titleView.setTextColor(getResources().getColor(enabled ? R.color.gray_black : R.color.gray_medium));
        fieldContainer.setBackgroundResource(enabled ? R.drawable.custom_field_post_an_ad_background : R.drawable.custom_field_post_an_ad_disabled_background);
    }

    @Override
    public void setIsNumeric(boolean isNumeric) {
        // Always allows decimal input.
        configureNumeric(isNumeric, true);
    }

    public void configureNumeric(boolean isNumeric, boolean isFloat) {
        // A number input type is set, with the decimal flag when isFloat, and a focus listener is
        // chained on top of any existing one; false does nothing, and each true call adds another
        // layer of wrapping.
        if (isNumeric) {
            int type = isFloat ? InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER;
            editText.setInputType(type);
            final OnFocusChangeListener focusListener = editText.getOnFocusChangeListener();
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (focusListener != null) {
                        focusListener.onFocusChange(v, hasFocus);
                    }

                    // On focus loss the text is parsed as a double and rewritten through
                    // setTextFromCode, so the formatted value skips the callback; empty or
                    // non-numeric text throws NumberFormatException, which is printed and leaves
                    // the text as typed.
                    if (!v.hasFocus()) {
                        try {
                            String formattedString = NumberFormatUtil.format(Double.parseDouble(editText.getText().toString()));
                            setTextFromCode(formattedString);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setEditTextOnFocusChangeListener(final OnFocusChangeListener l) {
        // Keeps the current listener and calls it before the new one, so successive calls stack; l
        // must be non-null or every focus change throws.
        final OnFocusChangeListener oldListener = editText.getOnFocusChangeListener();
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (oldListener != null) {
                    oldListener.onFocusChange(v, hasFocus);
                }
                l.onFocusChange(v, hasFocus);
            }
        });
    }

    public void setInputType(int type) {
        // setInputType can replace the typeface (password variations do), so the current typeface
        // is restored afterwards.
        Typeface tf = editText.getTypeface();
        editText.setInputType(type);
        editText.setTypeface(tf);
    }

    @Override
    public void setText(String text) {
        editText.setText(text);
    }

    @Override
    public void setTextFromCode(String text) {
        // Detaching the watcher around setText keeps code-driven text away from the callback and
        // out of the first-change replacement.
        editText.removeTextChangedListener(textWatcher);
        editText.setText(text);
        editText.addTextChangedListener(textWatcher);
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public EditText getEditTextField() {
        return editText;
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    /**
     * Notified right after the first change has replaced the field's text.
     */
    public void setTextClearedListener(FieldClearedListener textClearedListener) {
        this.textClearedListener = textClearedListener;
    }
}

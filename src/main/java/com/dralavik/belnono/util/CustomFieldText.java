/*
 * Text-entry form field built around an EditText that is found by its tag. The constructor applies
 * styled attributes, installs a text watcher that drives the value callback and the optional
 * suppress-then-replace behaviour, and makes taps on the field focus the EditText and open the
 * keyboard. Focus-listener helpers wrap any focus listener already on the EditText instead of
 * replacing it, so wrappers stack in the order they were added. Limit, read-only, input type and
 * numeric formatting all act directly on the inner EditText.
 */
package com.dralavik.belnono.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dralavik.belnono.app.R;

import java.text.DecimalFormat;

public class CustomFieldText extends CustomFieldView{

	public interface OnValueChangedListener {
		void onValueChanged(String value);
	}

	public interface OnTextClearedListener {
		void onTextCleared();
	}

	private EditText editText;
	private OnValueChangedListener callback;
	private OnTextClearedListener clearedListener;

	/**
	 * Set by every text change. The replace branch clears it so that the outer change that
	 * triggered a replacement doesn't report its value a second time.
	 */
	private boolean notifying;
	private int limit;
	/**
	 * Counts down the text changes to let through before one replacement happens; -1 means the
	 * replacement is already done. Because it starts at 0, the first text change after
	 * construction triggers the replacement unless setSuppressCount is called first.
	 */
	private int suppressCount;

	public CustomFieldText(Context context) {
		super(context, R.layout.custom_field_text);

		applyAttributes(null);
	}

	public CustomFieldText(Context context, AttributeSet attrs) {
		super(context, R.layout.custom_field_text, attrs);

		applyAttributes(attrs);
	}

	public CustomFieldText(Context context, AttributeSet attrs, int defStyle) {
		super(context, R.layout.custom_field_text, attrs, defStyle);

		applyAttributes(attrs);
	}

	private void applyAttributes(AttributeSet attrs) {
		// Initialize field values
		editText = (EditText) findViewWithTag(getResources().getString(R.string.tag_custom_field_text_edit_text));

		if (attrs != null) {
			// getIndex returns the position in the CustomFieldText styleable array, and the switch
			// acts on positions 0 to 4. Other positions are ignored.
			TypedArray a = getContext().obtainStyledAttributes(attrs, com.dralavik.belnono.res.R.styleable.CustomFieldText);
			try {
				int attributeCount = a.getIndexCount();
				if (attributeCount > 0) {
					for (int i = 0; i < a.getIndexCount(); i++) {
						int attr = a.getIndex(i);

						switch (attr) {
							case 0:
								setLimit(a.getInt(attr, 0));
								break;
							case 1:
								setInputType(a.getInt(attr, 0));
								break;
							case 2:
								setImeOptions(a.getInt(attr, 0));
								break;
							case 3:
								String edit = a.getString(attr);
								// Text set here comes before the watcher is added, so it neither
								// counts toward the suppress logic nor reaches the callback.
								editText.setText(edit);
								break;
							case 4:
								setReadOnly(a.getBoolean(attr, false));
								break;
							default:
								break;
						}
					}
				}
			} finally {
				a.recycle();
			}
		}
		// Reapplies the limit after attributes are read; with no limit attribute the limit stays
		// 0, so the filters are cleared.
		setLimit(limit);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				notifying = true;
				// Ignore changes while the suppress count is positive; when it reaches 0, keep only the newly typed text
				if (suppressCount >= 1) {
					suppressCount--;
				} else if (suppressCount == 0) {
					// Marks the replacement as done before calling setText, because setText
					// re-enters this method. The nested call sees -1, sets notifying, and its
					// afterTextChanged reports the new value once.
					suppressCount = -1;
					if (count > 0) {
						// Keeps only the characters just inserted. For example, typing "d" after
						// "abc" (start 3, count 1) leaves "d" with the cursor after it. A deletion
						// (count 0) empties the field. In both cases the cleared listener runs
						// afterwards.
						editText.setText(s.subSequence(start, start + count));
						editText.setSelection(count);
					} else {
						editText.setText("");
					}
					notifying = false;
					if (clearedListener != null) {
						clearedListener.onTextCleared();
					}

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires for every change while notifying is true, including the countdown changes
				// and the nested replacement. It skips only the outer change that caused a
				// replacement.
				if (callback != null && notifying) {
					callback.onValueChanged(s.toString());
				}
			}
		});

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus and show the keyboard as long as the field accepts input and is enabled
				if (editText.getInputType() != InputType.TYPE_NULL && editText.isEnabled()) {
					editText.requestFocus();

					// Shows the keyboard after a 200 ms delay, once the focus request has taken
					// effect.
					editText.postDelayed(new Runnable() {
						@Override
						public void run() {
							((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
						}
					}, 200);
				}
			}
		});
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		// Gives the inner EditText the same listener as the container, so taps on either run the
		// same handler.
		editText.setOnClickListener(l);
		super.setOnClickListener(l);
	}

	@Override
	public void setError(String errorMessage) {
		editText.setError(TextUtils.isEmpty(errorMessage) ? null : errorMessage);
	}

	public void setLimit(int limit) {
		this.limit = limit;
		// 0 means unlimited. For example, 5 installs a LengthFilter that rejects characters beyond
		// the fifth. Either way any filters set earlier through setFilters are replaced.
		if (limit == 0) {
			editText.setFilters(new InputFilter[0]);
		} else {
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
		}
	}

	public void setReadOnly(boolean readOnly) {
		// There is no way back: false leaves the input type and focusability as they were.
		if (readOnly) {
			editText.setInputType(InputType.TYPE_NULL);
			editText.setFocusable(false);
		}
	}

	public void setImeOptions(int imeOptions) {
		editText.setImeOptions(imeOptions);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the inner EditText and the title colour change; the container stays enabled, and
		// its click handler checks the EditText's state.
		editText.setEnabled(enabled);
		titleView.setTextColor(getResources().getColor(enabled ? R.color.post_an_ad_custom_field_text : R.color.color_999));
	}

	public void setSuppressCount(int count) {
		this.suppressCount = count;
	}

	public void setIsNumeric(boolean numeric) {
		this.setNumericFormat(numeric, true, null);
	}

	public void setNumericFormat(boolean numeric, boolean decimal, final DecimalFormat format) {
		if (numeric) {
			// Decimal input adds the decimal flag to the number class; setIsNumeric always asks
			// for decimal input without a format.
			int inputType = decimal
					? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					: InputType.TYPE_CLASS_NUMBER;

			editText.setInputType(inputType);

			if (format != null) {

				final OnFocusChangeListener previous = editText.getOnFocusChangeListener();
				// Reformats on focus loss. For example, "3.5" with a DecimalFormat of "0.00"
				// becomes "3.50", while unparsable text is left as typed. The reformatting setText
				// goes through the text watcher like any edit. Each call with a format adds
				// another wrapper around the previous focus listener.
				editText.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(previous != null) {
							previous.onFocusChange(v, hasFocus);
						}
						if (!v.hasFocus()) {
							try {
								double fValue = Double.parseDouble(editText.getText().toString());
								editText.setText(format.format(fValue));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
				});

			}
		}
	}

	public void setEditTextOnFocusChangeListener(final OnFocusChangeListener listener) {

		final OnFocusChangeListener previous = editText.getOnFocusChangeListener();
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(previous != null) {
					previous.onFocusChange(v, hasFocus);
				}
				// The earlier listener runs first; the listener passed in must not be null or
				// every focus change throws.
				listener.onFocusChange(v, hasFocus);
			}
		});
	}

	public void setInputType(int inputType) {
		editText.setInputType(inputType);
	}

	public void setEditText(String editText) {
		this.editText.setText(editText);
	}

	public void moveCursorToEnd() {
		// Places the cursor after the last character.
		if (editText.getText() != null) {
			editText.setSelection(editText.getText().length());
		}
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

	public void setCallback(OnValueChangedListener callback) {
		this.callback = callback;
	}

	public void setTextClearedListener(OnTextClearedListener clearedListener) {
		this.clearedListener = clearedListener;
	}

}

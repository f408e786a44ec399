/*
 * A free-text field with an optional length cap, built from an edit text inside a hinted input
 * layout. initView inflates the layout, applies styled attributes and then sets up three
 * behaviours. Text changes go to the callback, drags stay inside the edit text while it has focus,
 * and a click anywhere on the field focuses it and opens the keyboard. Setters reconfigure the
 * edit text later, and the input type can change without losing the font.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dralavik.belnono.styleables.AttrHolder;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.ui.component.fields.MemoFieldContract;

public class SimplifyFieldMemo extends SimplifyFieldBase implements MemoFieldContract {

	private EditText editText;
	private int limit;
	private MemoTextCallback callback;
	private android.support.design.widget.TextInputLayout inputLayout;

	public SimplifyFieldMemo(Context context) {
		super(context);
	}

	public SimplifyFieldMemo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimplifyFieldMemo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	@Override
	public void initView(AttributeSet attrs) {

		LayoutInflater.from(getContext()).inflate(R.layout.simplify_field_memo, this);
		editText = (EditText) findViewById(R.id.simplify_field_memo_text);
		inputLayout = (android.support.design.widget.TextInputLayout) findViewById(R.id.simplify_field_memo_layout);
		// Runs before attributes are read so the edit text starts with the current limit; a limit
		// of 0 clears every filter.
		setLimit(limit);

		if (attrs != null) {
			// use the attribute to get styleable properties
			TypedArray array = getContext().obtainStyledAttributes(attrs, AttrHolder.ComponentAttrs.SimplifyFieldText);

			try {
				if (array.getIndexCount() > 0) {
					for (int i = 0; i < array.getIndexCount(); i++) {
						int attr = array.getIndex(i);
						// Indexes are handled in the order the array reports them, and any index
						// outside 0 to 5 is ignored.
						switch (attr) {
							case 0: {
								// An attribute value of 0 means no limit, the same as setLimit(0).
								setLimit(array.getInt(attr, 0));
								break;
							}
							case 1: {
								setInputType(array.getInt(attr, 0));
								break;
							}
							case 2: {
								setImeOptions(array.getInt(attr, 0));
								break;
							}
							case 3: {
								editText.setText(array.getString(attr));
								break;
							}
							case 4: {
								inputLayout.setHint(array.getString(attr));
								break;
							}
							case 5: {
								// Only true has an effect, because setReadOnly ignores false.
								setReadOnly(array.getBoolean(attr, false));
								break;
							}
							default: {
								break;
							}
						}
					}
				}
			}
			finally {
				// call recycle for re-use
				array.recycle();
			}
		}

		// handle when text changes
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This also runs for text set in code, not just typed text. The attribute text is
				// set before this watcher is added, so it never reaches it.
				if (callback != null) {
					callback.onTextChanged(s.toString());
				}
			}
		});

		// prevent scroll view from stealing touches from edittext
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (editText.hasFocus() && event.getAction() == MotionEvent.ACTION_MOVE) {
					if (getParent() != null) {
						// Asks the scrolling parents not to intercept this gesture, so the drag
						// scrolls the edit text's own content.
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				// Returning false lets the edit text still handle the touch itself.
				return false;
			}
		});

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.requestFocus();
				editText.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
								.INPUT_METHOD_SERVICE);
						imm.showSoftInput(editText, 0);
					}
				}, 200);

			}
		});
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setTitle(String title) {
		inputLayout.setHint(title);
	}

	@Override
	public void setError(String errorMessage) {
		// An empty or null message becomes null, which clears the error instead of showing a blank
		// one.
		inputLayout.setError(TextUtils.isEmpty(errorMessage) ? null : errorMessage);
	}

	@Override
	public String getError() {
		return inputLayout.getError() == null ? null : inputLayout.getError().toString();
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		if (readOnly) {
			// After TYPE_NULL is set, passing false later does not bring back the earlier input
			// type.
			editText.setInputType(InputType.TYPE_NULL);
		}
	}

	@Override
	public void setText(String text) {
		editText.setText(text);
	}

	@Override
	public void setLimit(int limit) {
		this.limit = limit;
		if (limit != 0) {
			// This replaces any other filters on the edit text. For example, a limit of 140
			// rejects the 141st character.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
		}
		else {
			editText.setFilters(new InputFilter[0]);
		}
	}

	@Override
	public void setIsNumeric(boolean isNumeric) {
		if (isNumeric) {
			// false leaves the current input type as it is.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
	}

	@Override
	public MemoTextCallback getCallback() {
		return callback;
	}

	@Override
	public void setCallback(MemoTextCallback callback) {
		this.callback = callback;
	}

	public void setImeOptions(int imeOptions) {
		editText.setImeOptions(imeOptions);
	}

	public void setInputType(int inputType) {
		// save typeface (it is lost when the input type is changed)
		Typeface typeface = editText.getTypeface();
		// update input type
		editText.setInputType(inputType);
		// set typeface back to the input
		editText.setTypeface(typeface);
	}

}

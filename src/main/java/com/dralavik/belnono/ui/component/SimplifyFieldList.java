/*
 * A form field that picks a value from a spinner and shows it as text in a hinted input. setList
 * fills the adapter. Each selection, whether by the user or through setSelected, copies the item's
 * text into the input and reports its position to the callback. When cancelable, the first item
 * acts as a no-value entry that clears the input. Title and error messages go to the input layout.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralavik.belnono.app.R;
import com.dralavik.belnono.ui.component.fields.ListFieldContract;

import java.util.ArrayList;
import java.util.List;

public class SimplifyFieldList extends SimplifyFieldBase implements ListFieldContract {

	private Spinner spinner;
	private EditText valueField;
	private TextInputLayout inputLayout;
	private ArrayAdapter<String> adapter;
	private boolean cancelable;
	private ListSelectionCallback callback;

	public SimplifyFieldList(Context context) {
		super(context);
	}

	public SimplifyFieldList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimplifyFieldList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initView(AttributeSet attrs) {

		LayoutInflater.from(getContext()).inflate(R.layout.simplify_field_list, this);
		spinner = (Spinner) findViewById(R.id.simplify_field_spinner);
		valueField = (EditText) findViewById(R.id.simplify_field_spinner_value);
		inputLayout = (TextInputLayout) findViewById(R.id.simplify_field_spinner_value_layout);
		// The adapter starts empty, and setList supplies the items later.
		adapter = new CachingArrayAdapter<>(getContext(), R.layout.simplify_spinner_item, new ArrayList<String>());

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// hide the spinner's own text, the value is shown in the edit text
				((TextView) ((ViewGroup) view.getParent()).getChildAt(0)).setTextColor(getResources()
						.getColor(R.color.transparent));

				// if selected position is 0 and is cancellable then clear the value
				if (position == 0 && cancelable) {
					// Example: with items {"Any", "Red"} and cancelable set, choosing "Any"
					// empties the field and choosing "Red" shows Red. Without cancelable, "Any" is
					// shown as text.
					valueField.setText(null);
				}
				else {
					valueField.setText(adapter.getItem(position));
				}

				if (callback != null) {
					// The raw position is passed even when the field was cleared, so callers see 0
					// for the no-value entry.
					callback.onItemSelected(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void setList(String[] items) {
		// Replaces the whole list instead of appending to it.
		adapter.clear();
		adapter.addAll(items);
	}

	@Override
	public ListSelectionCallback getCallback() {
		return callback;
	}

	@Override
	public void setCallback(ListSelectionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setValue(String value) {
		// Only the text changes here; the spinner's selection is not moved.
		valueField.setText(value);
	}

	@Override
	public void setSelected(int which) {
		// When the position changes, the spinner fires onItemSelected above, which updates the
		// text and notifies the callback.
		spinner.setSelection(which);
	}

	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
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
		inputLayout.setError(errorMessage);
	}

	@Override
	public String getError() {
		return inputLayout.getError() == null ? null : inputLayout.getError().toString();
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		// Read-only only tints the background. It does not block input, which is what setEnabled
		// controls.
		if (readOnly) {
			setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_light));
		}
		else {
			setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		valueField.setEnabled(enabled);
		inputLayout.setEnabled(enabled);
		spinner.setEnabled(enabled);
		valueField.setTextColor(getResources().getColor(enabled ? R.color.gray_black : R.color.gray_medium));
		// A resource id of 0 removes the spinner's background entirely while disabled.
		spinner.setBackgroundResource(enabled ? R.drawable.spinner_background : 0);
	}

	public void setDropDownWidth(int width) {
		spinner.setDropDownWidth(width);
	}


	/**
	 * Serves as the spinner's adapter. Only getView is overridden, so drop-down rows still come
	 * from ArrayAdapter's own per-position views.
	 */
	public class CachingArrayAdapter<T> extends ArrayAdapter<T> {

		private View cachedView;

		public CachingArrayAdapter(Context context, int resource, List<T> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// return view directly from cache if available
			if (cachedView == null) {
				cachedView = super.getView(position, convertView, parent);
			}

			return cachedView;
		}
	}

}

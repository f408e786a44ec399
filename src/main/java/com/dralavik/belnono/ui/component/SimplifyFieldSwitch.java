/*
 * A labeled on/off field made of a title and a switch. A click anywhere on the field flips the
 * switch. Every change of the switch's state, whether from a click, the switch itself or
 * setChecked, reaches the callback if one is set. Error messages are shown on the switch.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dralavik.belnono.styleables.AttrHolder;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.ui.component.fields.SwitchFieldContract;

public class SimplifyFieldSwitch extends SimplifyFieldBase implements SwitchFieldContract {

	private Switch switchView;
	private SwitchCheckCallback callback;
	private TextView titleView;

	public SimplifyFieldSwitch(Context context) {
		super(context);
	}

	public SimplifyFieldSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimplifyFieldSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initView(AttributeSet attrs) {

		LayoutInflater.from(getContext()).inflate(R.layout.simplify_field_switch, this);
		switchView = (Switch) findViewById(R.id.simplify_field_switch_switch);
		titleView = (TextView) findViewById(R.id.simplify_field_title);

		if (attrs != null) {
			// use the attribute to get styleable properties
			TypedArray array = getContext().obtainStyledAttributes(attrs, AttrHolder.ComponentAttrs
					.SimplifyFieldSwitch);

			try {
				if (array.getIndexCount() > 0) {
					for (int i = 0; i < array.getIndexCount(); i++) {
						int attr = array.getIndex(i);
						// Index 0 of the styled attributes is the title, and any other index is
						// ignored.
						switch (attr) {
							case 0: {
								titleView.setText(array.getString(attr));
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

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping through setChecked triggers the switch's own listener below, which
				// passes the new state on.
				switchView.setChecked(!switchView.isChecked());
			}
		});

		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (callback != null) {
					callback.onCheckedChanged(isChecked);
				}
			}
		});

	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public void setError(String errorMessage) {
		// An empty or null message becomes null, which removes the error indicator from the
		// switch.
		switchView.setError(TextUtils.isEmpty(errorMessage) ? null : errorMessage);
	}

	@Override
	public String getError() {
		// Returns null when no error is shown, otherwise the message as a String.
		return switchView.getError() == null ? null : switchView.getError().toString();
	}

	@Override
	public void setChecked(boolean isChecked) {
		// The change listener fires only when the state actually changes, so setting the current
		// value again does not call the callback.
		switchView.setChecked(isChecked);
	}

	@Override
	public SwitchCheckCallback getCallback() {
		return callback;
	}

	@Override
	public void setCallback(SwitchCheckCallback callback) {
		this.callback = callback;
	}

}

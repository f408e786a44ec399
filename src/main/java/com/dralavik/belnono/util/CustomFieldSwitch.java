/*
 * Form field made of a title and a SwitchCompat. Tapping anywhere on the field toggles the switch.
 * Every checked-state change, whether from a tap, from the switch itself or from setChecked, is
 * passed to the optional callback. The switch is found by its tag in the custom_field_switch
 * layout.
 */
package com.dralavik.belnono.util;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.dralavik.belnono.app.R;

public class CustomFieldSwitch extends CustomFieldView {
	public interface OnCheckedCallback {
		void onChecked(boolean isChecked);
	}

	private SwitchCompat switchView;
	private OnCheckedCallback callback;

	public CustomFieldSwitch(Context context) {
		super(context, R.layout.custom_field_switch);
		init();
	}

	public CustomFieldSwitch(Context context, AttributeSet attrs) {
		super(context, R.layout.custom_field_switch, attrs);
		init();
	}

	public CustomFieldSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, R.layout.custom_field_switch, attrs, defStyle);
		init();
	}

	private void init() {
		switchView = (SwitchCompat) findViewWithTag(getResources().getString(R.string.tag_custom_field_switch_switch));

		// Flipping the switch here goes through the checked-change listener below, so field taps
		// reach the callback the same way direct switch taps do.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle the switch when the whole field is clicked
				switchView.setChecked(!switchView.isChecked());
			}
		});

		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The callback is optional; changes made before it is set are not replayed.
				if (callback != null) {
					callback.onChecked(isChecked);
				}
			}
		});
	}

	@Override
	public void setError(String errorMessage) {
		// An empty or null message clears the error shown on the switch.
		switchView.setError(TextUtils.isEmpty(errorMessage) ? null : errorMessage);
	}

	public void setChecked(boolean checked) {
		// Fires the callback when the state actually changes, so setting the checked state
		// programmatically looks the same to listeners as a user toggle.
		switchView.setChecked(checked);
	}

	public void setCallback(OnCheckedCallback callback) {
		this.callback = callback;
	}
}

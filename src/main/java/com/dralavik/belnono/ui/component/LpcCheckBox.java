/*
 * Lets one check box report check changes to several listeners instead of the single one the base
 * class holds. Listeners go into a list created on first use, and one dispatcher registered with
 * the base class calls each of them in the order they were added.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

public class LpcCheckBox extends AppCompatCheckBox {
	private List<OnCheckedChangeListener> listeners;

	public LpcCheckBox(Context context) {
		super(context);
	}

	public LpcCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LpcCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	@Deprecated
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// This adds to the list rather than replacing, so a listener set earlier keeps firing
		// after this call.
		addOnCheckedChangeListener(listener);
	}

	public void addOnCheckedChangeListener(OnCheckedChangeListener listener) {
		getOnCheckedChangeListeners().add(listener);
		// The same dispatcher is registered again on every add, which has no further effect after
		// the first time.
		super.setOnCheckedChangeListener(checkedListener);
	}

	// dispatches every check change to all registered listeners
	private OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for (OnCheckedChangeListener listener : getOnCheckedChangeListeners()) {
				listener.onCheckedChanged(buttonView, isChecked);
			}
		}
	};

	private List<OnCheckedChangeListener> getOnCheckedChangeListeners() {
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		return listeners;
	}
}

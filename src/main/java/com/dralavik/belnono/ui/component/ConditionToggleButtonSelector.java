/*
 * Toggle-button selector for item conditions. It applies the Body text style with no padding
 * between buttons, and picks a smaller text style for long labels.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.dralavik.android.components.ui.togglebuttonselector.SelectableItem;
import com.dralavik.android.components.ui.togglebuttonselector.ToggleButtonSelector;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;

public class ConditionToggleButtonSelector<T extends SelectableItem> extends ToggleButtonSelector<T> {

	public ConditionToggleButtonSelector(Context context) {
		super(context);
	}
	
	public ConditionToggleButtonSelector(Context context, ArrayList<T> items) {
		super(context, items);
		populateButtons();
	}

	public ConditionToggleButtonSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		populateButtons();
	}


	public ConditionToggleButtonSelector(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		populateButtons();
	}

	/**
	 * Called by the constructors that take items or attributes, right after the super constructor.
	 */
	private void populateButtons() {
		setTextStyle(R.style.Body);
		setPaddingSpace(0);
	}
	
	@Override
	public int getTextAppearance(T item) {
		// Labels of up to 10 characters use Body, and longer ones use ConditionSmallStyle. For
		// example, "Excellent" has 9 characters and gets Body, while "Certified pre-owned" gets
		// the smaller style.
		return item.getText().length() <= 10 ? R.style.Body : R.style.ConditionSmallStyle; 
	}
}

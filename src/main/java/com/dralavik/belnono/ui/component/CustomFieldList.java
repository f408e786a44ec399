/*
 * Form row that shows a title and the chosen answer, and opens a single-choice dialog when tapped.
 * setList and setFragmentManager must be called before the first tap, because the dialog reads
 * both options and fragmentManager. A choice updates selectedIndex, notifies the callback and
 * updates the answer text. In cancelable mode, index 0 shows the placeholder instead of its option
 * text.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dralavik.belnono.app.R;
import com.dralavik.belnono.ui.dialog.SingleChoiceDialog;
import com.dralavik.belnono.ui.component.contract.ListFieldContract;

public class CustomFieldList extends CustomLayoutView implements ListFieldContract{
	//UI
	private TextView answerView;
	
	/**
	 * Used only to show the selection dialog. It has no value until setFragmentManager is called.
	 */
	private FragmentManager fragmentManager;

	//Internal Properties
	private String[] options;
	/**
	 * -1 means nothing has been chosen yet.
	 */
	private int selectedIndex;
	/**
	 * When true, option 0 acts as "no selection" and shows defaultUnselectedText.
	 */
	private boolean cancelable;
	private String title;
	private String defaultUnselectedText;

	/**
	 * Notified only by choices made in the dialog. setSelected does not call it.
	 */
	private ListSelectionCallback callback;

	public CustomFieldList(Context context) {
		this(context, null);
	}

	public CustomFieldList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomFieldList(Context context, AttributeSet attrs, int defStyle) {
		super(context, R.layout.custom_field_list, attrs, defStyle);
		initView();
	}

	private void initView() {
		cancelable = true;
		
		// The answer view is found by the tag tag_custom_field_date_answer from the inflated
		// layout.
		answerView = (TextView) findViewWithTag(getResources().getString(R.string.tag_custom_field_date_answer));
		defaultUnselectedText = getContext().getString(R.string.post_an_ad_select);
		answerView.setText(defaultUnselectedText);
		selectedIndex = -1;
		// The title is copied once from the title view here, and getTitle returns this copy.
		title = titleView.getText().toString();
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				new SingleChoiceDialog(title, options, selectedIndex, new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex = which;
						if(callback != null)
							callback.onSelected(selectedIndex);
						if(selectedIndex == 0 && cancelable) {
							answerView.setText(defaultUnselectedText);
						}
						else {
							answerView.setText(options[selectedIndex]);
						}
						dialog.dismiss();
					}
				}).show(fragmentManager, "");
			}
		});
		
		setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.custom_field_post_an_ad_background, null));
	}
	
	@Override
	public void setError(String errorText) {
		answerView.setError(TextUtils.isEmpty(errorText) ? null : errorText);
	}
	
	@Override
	public String getError() {
		return answerView.getError() == null ? null : answerView.getError().toString();
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		// Only true changes anything: it removes the click listener, so taps no longer open the
		// dialog.
		if(readOnly) {
			setOnClickListener(null);
		}
	}
	
	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		answerView.setEnabled(isEnabled);
		// Title and answer both use gray_black when enabled and gray_medium when disabled.
		titleView.setTextColor(getResources().getColor(isEnabled ? R.color.gray_black : R.color.gray_medium));
		answerView.setTextColor(getResources().getColor(!isEnabled ? R.color.gray_medium : R.color.gray_black));
		setBackground(ResourcesCompat.getDrawable(getResources(), isEnabled ? R.drawable.custom_field_post_an_ad_background : R.drawable.custom_field_post_an_ad_disabled_background, null));
	}

	@Override
	public void setList(String[] options) {
		this.options = options;
	}

	/**
	 * Unless position is 0 with cancelable set, position must be a valid index into options, which
	 * must already be set.
	 */
	@Override
	public void setSelected(int position) {
		this.selectedIndex = position;
		if(position == 0 && cancelable) {
			answerView.setText(defaultUnselectedText);
		}
		else {
			answerView.setText(options[position]);
		}
	}
	
	@Override
	public void setText(String text) {
		// Changes only the shown answer, not selectedIndex. getSelectedText can therefore differ
		// from the option at getSelected.
		answerView.setText(text);
	}

	public int getSelected() {
		return selectedIndex;
	}

	public String getSelectedText() {
		return answerView.getText().toString();
	}

	@Override
	public ListSelectionCallback getCallback() {
		return callback;
	}

	@Override
	public void setCallback(ListSelectionCallback callback) {
		this.callback = callback;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Applies to later selections only. Text already on screen is not changed.
	 */
	public void setDefaultUnSelectedText(String text) {
		defaultUnselectedText = text;
	}
	public String getTitle() {
		return title;
	}
	@Override
	public View getView() {
		return this;
	}
	
	
}

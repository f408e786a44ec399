/*
 * Shows a single-choice form field: a title, plus an answer text that opens a SingleChoiceDialog
 * when tapped. The options array, the selected index and the canUnselect flag together decide the
 * displayed text. Index 0 with canUnselect on shows the placeholder text instead of options[0].
 * Callers must call setList and setFragmentManager before the first tap, because the click handler
 * passes both straight to the dialog. Picking an option updates the index, notifies the callback,
 * refreshes the answer text and closes the dialog.
 */
package com.dralavik.belnono.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dralavik.belnono.app.R;
import com.dralavik.belnono.dialogs.SingleChoiceDialog;

public class CustomFieldList extends CustomFieldView {

	public interface OnSelectedListener {
		void onSelected(int selectedIndex);
	}

	private boolean canUnselect;
	private TextView answerView;
	private int selectedIndex;
	private OnSelectedListener callback;
	private String[] options;
	private FragmentManager fragmentManager;
	private String defaultUnselectedText;
	private String title;

	public CustomFieldList(Context context) {
		this(context, null);
	}

	public CustomFieldList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomFieldList(Context context, AttributeSet attrs, int defStyle) {
		// Inflates the date field layout; init looks up the answer view by that layout's tag.
		super(context, R.layout.custom_field_date, attrs, defStyle);
		init();
	}

	private void init() {
		// Default value
		canUnselect = true;

		answerView = (TextView) findViewWithTag(getResources().getString(R.string.tag_custom_field_date_answer));

		defaultUnselectedText = getContext().getString(R.string.post_an_ad_detail_text_view_default);
		answerView.setText(defaultUnselectedText);

		// Index 0 is both the first option and, while canUnselect is true, the nothing-selected
		// state.
		selectedIndex = 0;

		// The dialog title is captured from the title view at construction; setTitle later changes
		// only the dialog title, not the visible title view.
		title = titleView.getText().toString();

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads options, selectedIndex and title at tap time, so changes made between taps
				// appear in the next dialog.
				new SingleChoiceDialog(title,
						options,
						selectedIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selectedIndex = which;
								// The callback runs before the answer text is updated, so
								// getSelectedText inside the callback still returns the previous
								// text.
								if (callback != null) {
									callback.onSelected(selectedIndex);
								}
								// For example, with options {"Any", "Red", "Blue"} and canUnselect
								// true, choosing 0 shows the placeholder and choosing 2 shows
								// "Blue". With canUnselect false, choosing 0 shows "Any".
								if (selectedIndex == 0 && canUnselect) {
									answerView.setText(defaultUnselectedText);
								} else {
									answerView.setText(options[selectedIndex]);
								}

								dialog.dismiss();
							}
						}).show(fragmentManager, "");
			}
		});
		this.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.custom_field_post_an_ad_background, null));

	}

	@Override
	public void setError(String errorMessage) {
		answerView.setError(TextUtils.isEmpty(errorMessage) ? null : errorMessage);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		answerView.setEnabled(enabled);
		// Disabled fields grey both the title and the answer text and switch to the disabled
		// background.
		titleView.setTextColor(getResources().getColor(enabled ? R.color.post_an_ad_custom_field_text : R.color.color_999));
		answerView.setTextColor(getResources().getColor(enabled ? R.color.color_333 : R.color.color_999));
		this.setBackground(ResourcesCompat.getDrawable(getResources(),enabled ? R.drawable.custom_field_post_an_ad_background : R.drawable.custom_field_post_an_ad_disabled_background, null));
	}

	public void setList(String[] list) {
		options = list;
	}

	/**
	 * Any index other than the placeholder case reads options, so options must be set and the
	 * index must be in range or an exception is thrown. Unlike a dialog pick, this does not call
	 * the callback.
	 */
	public void setSelected(int selected) {
		selectedIndex = selected;
		if (selected == 0 && canUnselect) {
			answerView.setText(defaultUnselectedText);
		} else {
			answerView.setText(options[selectedIndex]);
		}
	}

	public void setDisplayText(String displayText) {
		answerView.setText(displayText);
	}

	public int getSelected() {
		return selectedIndex;
	}

	public String getSelectedText() {
		return answerView.getText().toString();
	}

	public void setCallback(OnSelectedListener callback) {
		this.callback = callback;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setCanUnSelect(boolean canUnSelect) {
		this.canUnselect = canUnSelect;
	}

	public void setDefaultUnSelectedText(String defaultUnselectedText) {
		// Only affects text shown by later selections; the text currently displayed is not
		// refreshed.
		this.defaultUnselectedText = defaultUnselectedText;
	}

	public void clearSelection() {
		setSelected(0);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

/*
 * Adds a tap-to-clear icon on the right side of an edit text. The icon shows only while the field
 * has focus and holds text. The view registers itself as its own touch and focus listener. Its
 * overridden setters store the caller's listeners instead of replacing its own, and it forwards
 * events to them: focus changes always, touches only outside the icon zone. The icon's visibility
 * doubles as its state, since onTouch checks whether a right compound drawable is present.
 */
package com.dralavik.belnono.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dralavik.android.components.ui.BaseEditText;
import com.dralavik.android.utils.EmailValidator;
import com.dralavik.belnono.app.R;

public class ClearableEditText extends BaseEditText implements View.OnFocusChangeListener, View.OnTouchListener {

	private Drawable clearIcon;
	private OnFocusChangeListener focusListener;
	private OnTouchListener touchListener;

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Initialize the clearIcon
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.ic_clear_grey);
		}

		// Sizes the icon to an 18 dp square converted to pixels with the screen density.
		// setCompoundDrawables needs explicit bounds to draw the drawable.
		clearIcon.setBounds(0, 0, EmailValidator.dpToPx(getResources().getDisplayMetrics().density, 18.0),EmailValidator.dpToPx(getResources().getDisplayMetrics().density, 18.0));

		setClearIconVisible(false);

		// Calls the super setters directly because the overrides below only store listeners; this
		// keeps the view's own handlers installed.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
	}

	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		touchListener = onTouchListener;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
		focusListener = onFocusChangeListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		boolean consumed = true;
		if (getCompoundDrawables()[2] != null) {
			// The hit zone is everything right of width minus right padding minus the icon's
			// intrinsic width. For example, with width 300, padding 10 and intrinsic width 48, any
			// x above 242 counts. Every event in the zone is consumed, but the text is cleared
			// only on release.
			boolean tappedX = motionEvent.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());

			if (tappedX) {

				// Clear the text when the touch on the clear icon is released
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						setText("");
				}

			} else if (touchListener == null || !touchListener.onTouch(view, motionEvent)) {
				consumed = false;
			}

		} else if (touchListener == null || !touchListener.onTouch(view, motionEvent)) {
			consumed = false;
		}
		return consumed;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Re-implement the focus change listener since we're intercepting the call in our setter.
		if (hasFocus) {
			// On gaining focus, the icon is shown only if there is already text.
			setClearIconVisible(!getText().toString().isEmpty());
		} else {
			setClearIconVisible(false);
		}
		if (focusListener != null) {
			focusListener.onFocusChange(view, hasFocus);
		}
	}

	// React to text changes to update the clear icon while the field has focus.
	@Override
	protected void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		// Unfocused fields keep the icon hidden even when their text is set programmatically.
		if (isFocused()) {
			setClearIconVisible(!getText().toString().isEmpty());
		}
	}

	private void setClearIconVisible(boolean visible) {
		// Rebuilds the drawables and keeps left, top and bottom as they are; null removes the
		// right drawable, which is what onTouch checks.
		Drawable dr = visible ? clearIcon : null;
		setCompoundDrawables(	getCompoundDrawables()[0], // left
				getCompoundDrawables()[1], // top
				dr, // right
				getCompoundDrawables()[3]); // bottom
	}
}

/*
 * Edit text that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text. Tapping the icon empties the field. The view registers itself as its own touch and
 * focus listener. The public setters therefore store outside listeners as delegates, and the view
 * calls those delegates after its own handling.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dralavik.android.components.ui.BaseEditText;
import com.dralavik.android.utils.DensityUtils;
import com.dralavik.belnono.app.R;

public class ClearableEditText extends BaseEditText implements View.OnFocusChangeListener, View.OnTouchListener{

	private Drawable clearIcon;
	private OnTouchListener touchListener;
	private OnFocusChangeListener focusListener;

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Index 2 is the right-hand drawable, so one set in XML takes the place of the default
		// icon.
		clearIcon = getCompoundDrawables()[2];
		if(clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.ic_clear_grey);
		}
		// Forces an 18 dp square, converted to pixels with the display density.
		clearIcon.setBounds(0, 0, DensityUtils.dpToPx(getResources().getDisplayMetrics().density, 18.0), DensityUtils.dpToPx(getResources().getDisplayMetrics().density, 18.0));
		setClearIconVisible(false);
		// These calls use super so the view's own listeners are installed. The overrides below
		// only record outside listeners.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		touchListener = listener;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	/**
	 * Touches in the icon area are consumed and never reach the delegate listener. The hit test
	 * uses the icon's intrinsic width, not its bounds. For example, with width 400, right padding
	 * 16 and intrinsic width 54, a touch at any x above 330 counts as a tap on the icon. Text is
	 * cleared only on ACTION_UP.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The check is skipped while the icon is hidden, so the right edge then behaves like
		// normal text.
		if (getCompoundDrawables()[2] != null) {
			boolean clearButtonClicked = (event.getX() > (getWidth() - getPaddingRight() - clearIcon
					.getIntrinsicWidth())) ? true : false;
			if (clearButtonClicked) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
				}
				return true;
			}
		}
		if(touchListener != null)
			return touchListener.onTouch(view, event);
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// The icon appears only when the field gains focus with text in it, and losing focus
		// always hides it.
		if (hasFocus) {
			setClearIconVisible(getText().toString().isEmpty() ? false : true);
		} 
		else {
			setClearIconVisible(false);
		}
		if(focusListener != null)
			focusListener.onFocusChange(view, hasFocus);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// Text changes in an unfocused field do not change the icon.
		if (isFocused()) {
			setClearIconVisible(getText().toString().isEmpty() ? false : true);
		}
	}

	/**
	 * Sets only the right slot and passes the other three drawables back unchanged.
	 */
	private void setClearIconVisible(boolean visible) {
		Drawable x = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
	}
}

/*
 * Relative layout that claims every touch gesture from its children and reports it through its own
 * callback interface.
 */
package com.dralavik.belnono.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ClickableRelativeLayout extends RelativeLayout {
	private OnClickCallback clickCallback;

	public interface OnClickCallback {
		void onClick(View view);
	}

	public ClickableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClickableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickableRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Returning true intercepts the gesture, so child views never get the touch. The callback runs
	 * at interception time, not when the finger is released.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (clickCallback != null) {
			clickCallback.onClick(this);
		}
		return true;
	}

	/**
	 * This is an overload taking OnClickCallback, not an override of View.setOnClickListener, so
	 * standard click listeners still go through the inherited method.
	 */
	public void setOnClickListener(OnClickCallback onClickCallback) {
		this.clickCallback = onClickCallback;
	}

}

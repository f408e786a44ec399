/*
 * Scrolling-view behaviour that sets the child's bottom padding to the app bar's remaining scroll
 * offset, keeping the content's bottom reachable while the bar is partly shown. The first
 * dependency seen is kept as the app bar.
 */
package com.dralavik.belnono.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

	private AppBarLayout appBarLayout;

	public FixScrollingFooterBehavior() {
		super();
	}

	public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean b(CoordinatorLayout parent, View child, View dependency) {
		if (appBarLayout == null) {
			appBarLayout = ((AppBarLayout) dependency);
		}

		boolean changed = super.b(parent, child, dependency);

		final int scrollingOffset = getScrollOffset(appBarLayout);

		// Padding is reset and layout requested only when the offset differs, so an unchanged
		// offset does not trigger another layout.
		final boolean hasOffsetChanged = scrollingOffset != child.getPaddingBottom();

		if (hasOffsetChanged) {
			child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), scrollingOffset);
			child.requestLayout();
		}

		// Reports a change if either the superclass or the padding update changed the child.
		return hasOffsetChanged || changed;
	}

	private int getScrollOffset(AppBarLayout appBarLayout) {
		// For a scroll range of 168 and top -60 this gives 108, and a fully collapsed bar (top
		// -168) gives 0.
		return appBarLayout.getTotalScrollRange() + appBarLayout.getTop();
	}
}

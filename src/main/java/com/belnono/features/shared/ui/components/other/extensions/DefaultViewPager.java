/*
 * Extends ViewPager with a swipe switch, a history of visited pages, and page-change reporting
 * driven by raw scroll positions. A view-tree scroll listener passes page width plus margin, and
 * scrollX, to a ScrollTracker. The tracker's page-change callback clears collection toasts and
 * then calls the listener given to setCurrentPageListener. setAdapter and setCurrentItem record
 * visits, and getPreviousTabIndex walks that history back.
 */
package com.belnono.features.shared.ui.components.other.extensions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import shared.notify.ToastManager;

import paging.PageScrollListener;
import paging.ScrollTracker;

public class DefaultViewPager extends ViewPager
{
    /**
     * Pages in order of last visit, each present at most once, with the current page last.
     */
    private List<Integer> pageHistory;

    private ScrollTracker scrollTracker;
    private int currentPageIndex;
    private boolean swipeEnabled = true;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener()
    {
        @Override
        public void onScrollChanged()
        {
            int pageOffset = getWidth() + getPageMargin();
            // A ViewPager's scrollX already runs across all pages (page 2 of width 300 with margin
            // 20 starts at 640), so it is handed on as it is.
            scrollTracker.onScroll(pageOffset, getScrollX());
        }
    };

    public DefaultViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initState();
    }

    private void initState()
    {
        pageHistory = new ArrayList<>();
        setInternalOnPageChangeListener(null);
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    private void recordPageVisit(int index)
    {
        // The cast to Integer makes remove take out the value rather than the element at that
        // position. Visiting 0, 2, 1, 2 leaves [0, 1, 2].
        if (pageHistory.contains(index))
            pageHistory.remove((Integer)index);

        pageHistory.add(index);
    }

    private void setInternalOnPageChangeListener(PageScrollListener listener)
    {
        // Each call builds a new tracker, so tracking starts afresh whenever the listener is
        // replaced.
        this.scrollTracker = new ScrollTracker((oldPage, newPage) -> dispatchPageScroll(listener, oldPage, newPage));
    }

    private static void dispatchPageScroll(PageScrollListener listener, int oldPage, int newPage)
    {
        ToastManager.getInstance().clearCollectionToasts();

        if (listener != null)
            listener.onPageScroll(oldPage, newPage);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        super.setCurrentItem(item, smoothScroll);
        recordPageVisit(item);
    }

    public boolean hasPageHistory()
    {
        return pageHistory.size() > 1;
    }

    public void setSwipeEnabled(boolean enabled)
    {
        swipeEnabled = enabled;
    }

    public void stopScrollTracking()
    {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
    }

    public void setCurrentPageListener(int currentPageIndex, PageScrollListener listener)
    {
        this.currentPageIndex = currentPageIndex;
        setInternalOnPageChangeListener(listener);
    }

    public int getCurrentPage()
    {
        // When the tracker reports -1, the index given to setCurrentPageListener is used instead,
        // which is 0 if that method was never called.
        return scrollTracker.getCurrentPage() == -1 ? currentPageIndex : scrollTracker.getCurrentPage();
    }

    public int getPreviousTabIndex()
    {
        // Drops the current page and returns the one before it, keeping that one in the list: [0,
        // 1, 2] returns 1 and leaves [0, 1]. Call it only when hasPageHistory is true, since with
        // fewer than two entries the remove or get throws.
        pageHistory.remove(pageHistory.size() - 1);

        return pageHistory.get(pageHistory.size() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // With swipe off, the base class is not consulted, so drags are neither intercepted nor
        // handled. setCurrentItem still changes pages.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return swipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        super.setAdapter(adapter);
        recordPageVisit(0);
    }

    @Override
    public void setCurrentItem(int item)
    {
        super.setCurrentItem(item);
        recordPageVisit(item);
    }
}

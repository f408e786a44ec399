/*
 * Extends NestedScrollView so that any number of callers can observe scrolling. Listeners are kept
 * in a ListenerList, and each scroll position change, after the base class has handled it, is
 * passed to each of them with this view as the argument.
 */
package com.belnono.features.shared.ui.components.other.extensions;

import android.content.Context;
import android.util.AttributeSet;

import callbacks.ListenerList;

public class DefaultScrollView extends androidx.core.widget.NestedScrollView
{
    private ListenerList<ScrollListener> scrollListeners;

    public DefaultScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initListeners();
    }

    private void initListeners()
    {
        scrollListeners = new ListenerList<>();
    }

    private void notifyListener(ScrollListener listener)
    {
        listener.onScrolled(this);
    }

    public void addScrollListener(ScrollListener listener)
    {
        scrollListeners.add(listener);
    }

    public void removeScrollListener(ScrollListener listener)
    {
        scrollListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Listeners receive only the view, not the offsets, so they read the new position through
        // getScrollX or getScrollY.
        scrollListeners.notifyEach(listener -> notifyListener(listener));
    }

    public interface ScrollListener
    {
        void onScrolled(DefaultScrollView view);
    }
}

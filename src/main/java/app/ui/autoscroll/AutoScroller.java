/*
 * Scrolls an attached RecyclerView sideways by one item width every interval, using a ScrollTask
 * posted with a delay on the view. attach stores the view, installs a touch listener and starts
 * the first task. The task reposts itself until the first visible item is the last one or the view
 * is detached. Touches cancel the pending task, and lifting or cancelling a touch starts a new
 * one. detach cancels the task and installs a pass-through listener.
 */
package app.ui.autoscroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger;
import list.PassThroughTouchListener;
import ui.helpers.CancelableRunnable;

/**
 * Helper class that scrolls a recycler view by one item every interval milliseconds,
 * until the last item is reached. Touching the view pauses the scrolling.
 */
public class AutoScroller
{
    /**
     * This is null while detached, and attach and detach check it to reject calls made in the
     * wrong state.
     */
    private RecyclerView recyclerView;

    private int interval;
    /**
     * startScroll cancels the previous task before replacing it, so a restart does not leave an
     * older chain running.
     */
    private ScrollTask scrollTask;

    public AutoScroller(final int interval) {
        this.interval = interval;
    }

    private boolean isLastPosition(final int position) {
        // Example: with 5 items, position 4 or higher counts as last. With 0 items the limit is
        // -1, so even the -1 returned for "no visible item" counts as last.
        return position >= getAdapter().getItemCount() - 1;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attach(final RecyclerView recyclerView) {
        // A second attach is logged and ignored, and the first view stays attached.
        if(this.recyclerView != null) {
            Logger.recordException(new IllegalStateException("RecyclerView already attached"));
            return;
        }

        this.recyclerView = recyclerView;
        // This replaces any touch listener already set on the view.
        this.recyclerView.setOnTouchListener(new TouchListener());

        startScroll();
    }

    protected void cancelScroll() {
        if(scrollTask != null)
            scrollTask.cancel();
    }

    public void detach() {
        if(recyclerView == null) {
            Logger.recordException(new IllegalStateException("RecyclerView not attached"));
            return;
        }

        cancelScroll();
        // A pass-through listener is installed instead of the auto-scroll one, rather than null.
        recyclerView.setOnTouchListener(new PassThroughTouchListener());
        recyclerView = null;
    }

    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> getAdapter() {
        return recyclerView.getAdapter();
    }

    public int getInterval() {
        return interval;
    }

    protected LinearLayoutManager getLinearLayoutManager() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            return (LinearLayoutManager) layoutManager;
        }
        return null;
    }

    protected boolean isAttached() {
        return recyclerView != null && recyclerView.getContext() != null;
    }

    protected void startScroll() {
        cancelScroll();
        scrollTask = new ScrollTask();
        // The first step comes after a full interval, not immediately.
        recyclerView.postDelayed(scrollTask, getInterval());
    }

    private class ScrollTask extends CancelableRunnable
    {
        @Override
        public void execute() {
            if(!isAttached())
                return;

            final LinearLayoutManager layoutManager = getLinearLayoutManager();
            final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = getAdapter();

            if(layoutManager == null || adapter == null) {
                return;
            }

            int position = layoutManager.findFirstVisibleItemPosition();
            View layout = layoutManager.findViewByPosition(position);

            // At the last position, or when no view exists for the position, nothing is reposted.
            // Scrolling then stays stopped until a touch restarts it.
            if(!isLastPosition(position) && layout != null) {
                // Scrolls horizontally by the first visible item's width, for example 320 px. The
                // same task is reposted, so cancelling scrollTask stops the whole chain.
                recyclerView.smoothScrollBy(layout.getWidth(), 0);
                recyclerView.postDelayed(this, getInterval());
            }
        }
    }

    private class TouchListener implements View.OnTouchListener
    {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_UP and ACTION_CANCEL restart the task with a full delay; every other action,
            // such as DOWN or MOVE, cancels it.
            if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                startScroll();
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                startScroll();
            } else {
                cancelScroll();
            }
            // Returning false leaves the touch to the RecyclerView, so manual scrolling still
            // works while auto-scroll is paused.
            return false;
        }
    }
}

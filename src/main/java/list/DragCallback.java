/*
 * Lets the user reorder RecyclerView items whose view type was registered as draggable.
 * attachToRecyclerView links the ItemTouchHelper to the list, tracks through the hosting
 * BaseActivity whether the last touch event was ACTION_DOWN, and has the adapter pass view holders
 * to bindTouchListener. A touch on an item posts a delayed check that starts a drag only if the
 * last event is still ACTION_DOWN; onMove then shifts items in the adapter's list and notifies
 * moveListener.
 */
package list;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import callbacks.Callback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DragCallback extends ItemTouchHelper.SimpleCallback {

    private final Set<Integer> draggableTypes = new HashSet<>();

    private final ItemTouchHelper touchHelper;
    private final BaseRecyclerAdapter adapter;

    private final Callback<Void> moveListener;
    private boolean touchActive;

    public DragCallback(final BaseRecyclerAdapter adapter, final Callback<Void> moveListener) {

        // All four drag directions and no swipe directions, so onSwiped has nothing to do.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);

        this.adapter = adapter;
        this.moveListener = moveListener;

        this.touchHelper = new ItemTouchHelper(this);
    }

    private boolean isDraggable(final RecyclerView.ViewHolder viewHolder) {
        return this.draggableTypes.contains(viewHolder.getItemViewType());
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // A view type missing from draggableTypes gets flag 0 and cannot be picked up; with an
        // empty set nothing drags.
        return this.isDraggable(viewHolder) ? super.getMovementFlags(recyclerView, viewHolder) : 0;
    }

    @Override
    public int interpolateOutOfBoundsScroll(final RecyclerView recyclerView, final int viewSize, final int viewSizeOutOfBounds, final int totalSize, final long msSinceStartScroll) {
        // Autoscroll ignores size and elapsed time: 10 px per call toward the overflow side, -10
        // for any negative overflow, 0 for none.
        return ((int) Math.signum(viewSizeOutOfBounds)) *10;
    }

    @Override
    public void onChildDraw(final Canvas canvas, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {

        float clampedDX = dX;
        float clampedDY = dY;

        final float rightEdge = dX + viewHolder.itemView.getLeft() + viewHolder.itemView.getWidth();
        final float bottomEdge = dY + viewHolder.itemView.getTop() + viewHolder.itemView.getHeight();

        // keep the dragged item inside the list bounds
        if (isCurrentlyActive) {
            // With left 20 and dX -50 the item would reach -30, so clampedDX becomes -20, stopping
            // at the left edge; with list width 1000, item 100..900 and dX 150, the right edge
            // 1050 exceeds 1000 and clampedDX becomes 100.
            if (dX + viewHolder.itemView.getLeft() < 0F) {
                clampedDX = -viewHolder.itemView.getLeft();
            } else if (rightEdge > recyclerView.getWidth()) {
                clampedDX = recyclerView.getWidth() - viewHolder.itemView.getRight();
            }

            if (dY + viewHolder.itemView.getTop() < 0F) {
                clampedDY = -viewHolder.itemView.getTop();
            } else if (bottomEdge > recyclerView.getHeight()) {
                clampedDY = recyclerView.getHeight() - viewHolder.itemView.getBottom();
            }
        }

        super.onChildDraw(
                canvas, recyclerView, viewHolder, clampedDX, clampedDY, actionState, isCurrentlyActive);

        // Once the item is no longer actively dragged it gets full opacity and zero elevation
        // back; setElevation exists only from Lollipop on.
        if (isCurrentlyActive) {
            viewHolder.itemView.setAlpha(0.9F);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setElevation(20);
            }
        } else {
            viewHolder.itemView.setAlpha(1.0F);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setElevation(0);
            }
        }
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder fromViewHolder, final RecyclerView.ViewHolder toViewHolder) {

        // A move is accepted only between two draggable types, so the dragged item cannot take a
        // non-draggable row's place.
        if (this.isDraggable(fromViewHolder) && this.isDraggable(toViewHolder)) {
            this.moveItem(fromViewHolder.getAdapterPosition(), toViewHolder.getAdapterPosition());
            return true;
        }

        return false;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int state) {
    }

    private void updateTouchState(final MotionEvent motionEvent) {
        // Any event other than ACTION_DOWN, including MOVE and UP, sets touchActive, blocking the
        // delayed drag start until a new down arrives.
        this.touchActive = motionEvent.getAction() != MotionEvent.ACTION_DOWN;
    }

    private void startDragIfAllowed(final RecyclerView.ViewHolder viewHolder) {
        if (!this.touchActive) {
            this.touchHelper.startDrag(viewHolder);
        }
    }

    private static boolean onItemTouch(
            final RecyclerView.ViewHolder viewHolder, final Runnable runnable, final View view, final MotionEvent motionEvent) {
        // Every event posts its own delayed runnable; returning false leaves the event to the
        // item's normal handling.
        viewHolder.itemView.postDelayed(runnable, 100);

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attachToRecyclerView(final RecyclerView list) {
        this.touchHelper.attachToRecyclerView(list);

        // For other contexts touchActive stays false, so every delayed runnable starts a drag.
        if (list.getContext() instanceof BaseActivity) {
            ((BaseActivity) list.getContext())
                .addTouchListener(this::updateTouchState);
        }

        this.adapter.addViewHolderCallback(this::bindTouchListener);
    }

    private void bindTouchListener(Object viewHolder) {
        final RecyclerView.ViewHolder vh = (RecyclerView.ViewHolder) viewHolder;

        // the drag is started 100 ms after the touch
        final Runnable dragIfReadyRunnable = () -> this.startDragIfAllowed(vh);

        vh.itemView.setOnTouchListener(
                (View v, MotionEvent me) -> DragCallback.onItemTouch(vh, dragIfReadyRunnable, v, me)
        );
    }

    private void moveItem(final int from, final int to) {
        // Moving from 1 to 3 swaps 1↔2 then 2↔3, leaving the item at 3 and shifting the two
        // between it up by one; each step gets its own notifyItemMoved, and the listener runs
        // once.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(adapter.getItems(), i, i + 1);
                adapter.notifyItemMoved(i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(adapter.getItems(), i, i - 1);
                adapter.notifyItemMoved(i, i - 1);
            }
        }

        if (this.moveListener != null) {
            this.moveListener.call(null);
        }
    }

    public void addDraggableType(final int type) {
        this.draggableTypes.add(type);
    }

    public void addDraggableTypes(final Collection<Integer> types) {
        this.draggableTypes.addAll(types);
    }
}

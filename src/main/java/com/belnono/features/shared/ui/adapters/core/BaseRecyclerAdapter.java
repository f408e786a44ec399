/*
 * Base RecyclerView adapter that keeps a mutable item list, named view type ids and two callback
 * lists. submitList diffs the old list against the new one, copies the new items into the held
 * list and dispatches the changes. Once the RecyclerView's item animator is idle, it runs every
 * pending update callback. Each bind runs every registered view holder callback against the
 * holder. Calls that touch the RecyclerView rely on onAttachedToRecyclerView having stored it
 * first.
 */
package com.belnono.features.shared.ui.adapters.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.Callback;
import callbacks.ListenerList;

import list.ListDiffCallback;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseRecyclerAdapter<T extends AdapterItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created lazily by getItems. setItems replaces the reference, while submitList mutates the
     * list in place.
     */
    private List<T> items;
    /**
     * Maps view type names to ids; LinkedHashMap keeps them in registration order.
     */
    private LinkedHashMap<String, Integer> viewTypes;

    /**
     * Not removed after running, so they run again after every later submitList until clearUpdates
     * is called.
     */
    private ListenerList<Callback<Void>> pendingUpdates = new ListenerList<>();
    private ListenerList<Callback<RecyclerView.ViewHolder>> pendingBindings = new ListenerList<>();
    private RecyclerView recyclerView;

    /**
     * onInit runs inside this constructor, before subclass field initializers, so overrides must
     * not depend on subclass fields.
     */
    public BaseRecyclerAdapter() {
        onInit();
    }

    protected void onInit() {}

    /**
     * Ids follow registration order: the first name gets 0, the second 1, and so on. A repeated
     * name keeps its old id, and the duplicate is only logged.
     */
    protected void registerViewType(String name) {
        if(getViewTypes().containsKey(name)) {
            Throwable ex = new Throwable("View Type already used " + name);
            Logger.recordException(ex);
        } else {
            getViewTypes().put(name, getViewTypes().size());
        }
    }

    /**
     * Replaces the list without diffing and without any notify call.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void clearItems() {
        List<T> items = new ArrayList<>();
        submitList(items);
    }

    public void submitList(List<T> items) {
        // The diff must be calculated before the held list is overwritten, since the callback
        // reads the old items from that same list object.
        DiffUtil.Callback callback = new ItemDiffCallback(getItems(), items);

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);

        getItems().clear();
        getItems().addAll(items);

        // Dispatching after the copy means the adapter's item count already matches the new list
        // when RecyclerView applies the changes.
        result.dispatchUpdatesTo(this);

        // Posted so the animation check happens on a later main-thread pass rather than during the
        // dispatch.
        recyclerView.post(() -> {
            runWhenIdle();
        });
    }

    // Defers the pending update callbacks until the item animator has finished
    private void runWhenIdle() {
        // isRunning with a listener calls back when the current animations end. The check then
        // repeats in case new animations started meanwhile.
        if (recyclerView.isAnimating() && recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().isRunning(() -> {
                runWhenIdle();
            });
        } else {
            // Callbacks receive null because they are not tied to a view holder.
            pendingUpdates.forEach((c) -> applyWithoutHolder(c));
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public void clearUpdates() {
        pendingUpdates.clear();
    }

    public void addUpdateCallback(Callback<Void> c) {
        pendingUpdates.add(c);
    }

    public void addViewHolderCallback(Callback<RecyclerView.ViewHolder> c) {
        pendingBindings.add(c);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is not used. A subclass that overrides this without calling super skips
        // these callbacks.
        pendingBindings.forEach((c) -> applyToViewHolder(holder, c));
    }

    private static void applyToViewHolder(RecyclerView.ViewHolder viewHolder, Callback<RecyclerView.ViewHolder> c) {
        c.invoke(viewHolder);
    }

    private static void applyWithoutHolder(Callback<Void> c) {
        c.invoke(null);
    }

    public Context getContext() {
        return recyclerView == null ? null : recyclerView.getContext();
    }

    public List<T> getItems() {
        if(items == null) {
            this.items = new ArrayList<>();
        }
        return items;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Only the currently attached child views are searched, so a position that is off screen
     * returns null.
     */
    public RecyclerView.ViewHolder findViewHolderAtPosition(int position) {
        for(RecyclerView.ViewHolder vh : getViewHolders()) {
            if(vh.getAdapterPosition() == position) {
                return vh;
            }
        }
        return null;
    }

    /**
     * Calls getItemViewType for every position, so the cost grows with the list size.
     */
    public int countViewType(int viewType) {
        int count = 0;
        for(int i = 0; i < getItemCount(); i++) {
            int vt = getItemViewType(i);
            if(vt == viewType) {
                count++;
            }
        }
        return count;
    }

    /**
     * The name must have been registered; an unknown name yields null, and unboxing it to int
     * throws.
     */
    public int getViewType(String name) {
        return getViewTypes().get(name);
    }

    public LinkedHashMap<String, Integer> getViewTypes() {
        if(viewTypes == null) {
            this.viewTypes = new LinkedHashMap<>();
        }
        return viewTypes;
    }

    /**
     * Reads the RecyclerView's current children, so the adapter must already be attached.
     */
    public List<RecyclerView.ViewHolder> getViewHolders() {
        List<RecyclerView.ViewHolder> result = new ArrayList<>();

        for(int i = 0; i < recyclerView.getChildCount(); i++) {
            result.add(recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
        }
        return result;
    }

    /**
     * Uses the RecyclerView's context, so the adapter must be attached. Passing attachToRoot false
     * leaves adding the view to RecyclerView.
     */
    protected View inflateItemView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(getContext())
                .inflate(layoutId, parent, false);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public interface SameContentChecker {
        boolean isSameContent(AdapterItem other);
    }

    public interface SameItemChecker {
        boolean isSameItem(AdapterItem other);
    }

    private class ItemDiffCallback extends ListDiffCallback<T> {

        public ItemDiffCallback(List<T> oldItems, List<T> newItems) {
            super(oldItems, newItems);
        }

        /**
         * Content check: items implementing SameContentChecker decide, otherwise equals().
         */
        @Override
        public boolean contentsMatch(T oldItem, T newItem) {
            if(oldItem instanceof SameContentChecker) {
                return ((SameContentChecker) oldItem).isSameContent(newItem);
            }
            return oldItem.equals(newItem);
        }

        /**
         * Identity check: SameItemChecker decides, otherwise any two items of the same class count
         * as the same item.
         */
        @Override
        public boolean itemsMatch(T oldItem, T newItem) {
            if(oldItem instanceof SameItemChecker) {
                return ((SameItemChecker) oldItem).isSameItem(newItem);
            }
            return oldItem.getClass().equals(newItem.getClass());
        }
    }
}

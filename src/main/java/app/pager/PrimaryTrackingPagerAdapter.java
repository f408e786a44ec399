/*
 * A fragment state pager that records which BaseBottomSheetFragment is live at each position and
 * which one is primary, and runs callbacks against a page once it becomes primary. instantiateItem
 * and destroyItem keep a position-to-fragment map in step with the pager. setPrimaryItem records
 * the primary fragment and drains the callbacks queued for its position. runWhenActive either
 * passes a callback to the current primary fragment or queues it. Saving and restoring fragment
 * state can be switched off at construction.
 */
package app.pager;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import callbacks.Callback;
import app.collections.MultiValueMap;
import ui.base.BaseBottomSheetFragment;

/**
 * A pager adapter which tracks its primary fragment and allows other classes
 * to subscribe to changes.
 */
public abstract class PrimaryTrackingPagerAdapter extends FragmentStatePagerAdapter {
    private final boolean saveStateEnabled;
    /**
     * Holds only fragments the pager has instantiated and not yet destroyed; getFragmentAt returns
     * null for any other position.
     */
    private final SparseArray<BaseBottomSheetFragment> fragments = new SparseArray<>();
    /**
     * Callbacks waiting for a position to become primary, possibly several per position.
     */
    private final MultiValueMap<Integer, Callback<BaseBottomSheetFragment>> pendingCallbacks = new MultiValueMap<>();

    private BaseBottomSheetFragment primaryItem;

    public PrimaryTrackingPagerAdapter(FragmentManager fm) {
        this(fm, true);
    }

    public PrimaryTrackingPagerAdapter(FragmentManager fm, boolean saveStateEnabled) {
        // With this behavior only the current page is resumed; other pages stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.saveStateEnabled = saveStateEnabled;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires subclasses to supply BaseBottomSheetFragment pages; any other fragment
        // type throws ClassCastException here.
        BaseBottomSheetFragment fragment = (BaseBottomSheetFragment) super.instantiateItem(container, position);
        fragments.append(position, fragment);
        return fragment;
    }

    /**
     * Optionally disables state restoring.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (saveStateEnabled) {
            super.restoreState(state, loader);
        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null when disabled means no fragment state is written for the pager, and
        // restoreState likewise ignores whatever is passed in.
        if (saveStateEnabled) {
            return super.saveState();
        } else {
            return null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object instanceof BaseBottomSheetFragment) {
            primaryItem = (BaseBottomSheetFragment) object;
            // Queued callbacks are called directly rather than through runWhenResumed, and their
            // list is then emptied so each runs once. This happens before the superclass updates
            // its primary fragment.
            for (Callback<BaseBottomSheetFragment> callback : pendingCallbacks.get(position)) {
                callback.call(primaryItem);
            }
            pendingCallbacks.get(position).clear();
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Returns the current primary fragment.
     */
    public BaseBottomSheetFragment getPrimaryItem() {
        return primaryItem;
    }

    /**
     * Returns a fragment (potentially null) for a position.
     */
    public BaseBottomSheetFragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    /**
     * Runs a callback when the fragment is active/primary.
     */
    public void runWhenActive(int position, Callback<BaseBottomSheetFragment> callback) {
        // The callback goes through the fragment's runWhenResumed only when the requested position
        // holds the current primary fragment; otherwise it waits for setPrimaryItem at that
        // position.
        if (getPrimaryItem() != null && getPrimaryItem() == getFragmentAt(position)) {
            getPrimaryItem().runWhenResumed(callback);
        } else {
            pendingCallbacks.put(position, callback);
        }
    }
}

package app.fragments2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class fakes a back stack for fragment transactions so the history
 * persists over configuration changes.
 *
 * Usage:
 *  1) Invoke saveState in the containing Activity's onSaveInstanceState
 *  2) Invoke restoreState in the containing Activity's onCreate
 *  3) Invoke pop in the containing Activity's onBackPressed
 */
public class FragmentBackStack {
    private FragmentManager fragmentManager;

    /** Contains a map of the fragment tags to Fragments created */
    private LinkedHashMap<String, Fragment> fragments;
    private int containerId;

    /**
     * The fragment map is the source of truth. Its insertion order is the stack order, from the
     * bottom up.
     */
    public FragmentBackStack(FragmentManager fragmentManager,
                             int containerId,
                             FragmentManager.OnBackStackChangedListener listener) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = new LinkedHashMap<>();
        this.fragmentManager.addOnBackStackChangedListener(listener);
    }

    /**
     * Returns the entry at a specific position.
     * @param index The index of the entry to return. 0 represents the bottom.
     * @return The value of that at specified entry or a no value entry
     *         if the stack is empty.
     */
    private NamedFragment getEntry(int index) {
        // An empty stack yields a pair of nulls instead of throwing. An out-of-range index on a
        // non-empty stack still throws.
        if (fragments.size() == 0) {
            return new NamedFragment(null, null);
        } else {
            ArrayList<String> keys = new ArrayList<>(fragments.keySet());

            String key = keys.get(index);
            Fragment fragment = fragments.get(key);

            return new NamedFragment(key, fragment);
        }
    }

    /**
     * Finds where the top-most entry is in the fragment stack.
     * @return Number of back stack entries above the top-most entry
     *         or -1 if it can't be found
     */
    private int findTopIndex() {
        String topTag = this.getTopEntry().getTag();

        int count = 0;
        // Scans from the newest transaction down to the first one.
        for (int i = fragmentManager.getBackStackEntryCount()-1; i >= 0; --i) {
            // Relies on each transaction being named with its fragment tag, which commitFragment
            // does.
            if (fragmentManager.getBackStackEntryAt(i).getName().equals(topTag)) {
                return count;
            }

            count++;
        }

        return -1;
    }

    /**
     * Synchronizes the backstack of the fragment manager with the
     * fragments stored inside the stack.
     */
    private void syncBackStack() {
        int topIndex = findTopIndex();

        // If we couldn't find the index, this indicates that
        // it must have been removed somehow.
        if (this.isMissing(topIndex)) {
            // Add top entry back to stack
            NamedFragment topEntry = this.getTopEntry();
            // The top tag is not in the manager's history, so the newest transaction is popped and
            // the top entry, if there is one, is committed again.
            this.fragmentManager.popBackStack();
            if (topEntry.getTag() != null) {
                this.pushWithTag(topEntry.getFragment(), topEntry.getTag());
            }
        } else {
            // Remove all fragments above index
            for (int i = 0; i < topIndex; ++i) {
                this.fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Commits a fragment that will be added and adds it to the
     * fragmentTransaction history
     * @param fragment Fragment to commit
     * @param tag Tag referring to the fragment we are committing
     */
    private void commitFragment(Fragment fragment, String tag) {
        // Skips the commit once state is saved, because committing then would throw. The map is
        // still updated, so the two can drift apart until syncBackStack.
        if (!this.fragmentManager.isStateSaved()) {
            this.fragmentManager.beginTransaction()
                    .replace(this.containerId, fragment, tag)
                    .addToBackStack(tag)
                    .commit();
        }
    }

    /**
     * Clears all fragments inside this fragment back stack.
     */
    public void clear() {
        // Only the map is reset. The fragment manager history is left as it is.
        this.fragments = new LinkedHashMap<>();
    }

    /**
     * Removes all the entries after a specific tag and syncs the back stack.
     * @param tag Fragment containing tag
     */
    public void popTo(String tag) {
        // Keeps the entry for the tag and removes every entry after it. If the tag is not present,
        // nothing is removed.
        List<String> removal = new ArrayList<>();
        boolean clearing = false;

        // Find entries after the specified position
        for (String key : this.fragments.keySet()) {
            if (key.equals(tag)) {
                clearing = true;
            } else if (clearing) {
                removal.add(key);
            }
        }

        // Remove all of the entries after specified position
        for (String key : removal) {
            fragments.remove(key);
        }

        // Sync up the back stack if we removed any items
        if (removal.size() > 0) {
            this.syncBackStack();
        }
    }

    /**
     * Removes all the entries before a specific tag.
     * @param tag Fragment containing tag
     */
    public void removeBefore(String tag) {
        List<String> removal = new ArrayList<>();

        // Removes every entry before the tag. If the tag is not present, every entry is removed.
        // The manager is not synced.
        boolean clearing = true;
        for (String key : this.fragments.keySet()) {
            if (key.equals(tag)) {
                clearing = false;
            }

            if (clearing) {
                removal.add(key);
            }
        }

        // Remove all of the entries
        for (String key : removal) {
            this.fragments.remove(key);
        }
    }

    /**
     * Returns the first entry to this fragment back-stack
     * If none exists this will return a default value of a
     * fragment/tag pair
     */
    public NamedFragment getFirstEntry() {
        return this.getEntry(0);
    }

    /**
     * Returns the top most entry within this fragment back-stack.
     * If none exists this will return a default value of a
     * fragment/tag pair
     */
    public NamedFragment getTopEntry() {
        return this.getEntry(fragments.size() - 1);
    }

    /**
     * Returns the top most fragment on the stack, similar to
     * getTopEntry but this only returns the fragment and ignores
     * the tag instead.
     */
    public Fragment getTopFragment() {
        // Reads the manager's newest transaction and not the map, so it can differ from
        // getTopEntry. It throws when the manager history is empty.
        String tag = this.fragmentManager.getBackStackEntryAt(this.fragmentManager.getBackStackEntryCount()-1).getName();
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * Invoked to handle a backwards transition in the custom backstack as well
     * as the fragment transaction history.
     */
    public void pop() {
        // Removes the top entry by tag. On an empty stack that is a null key, so nothing is
        // removed.
        this.fragments.remove(this.getTopEntry().getTag());
        this.syncBackStack();
    }

    /**
     * Invoked to handle a navigation to the N+1 fragment in the custom backstack as well
     * as the fragment transaction history. The fragment's class name is used as its tag.
     * @param fragment Fragment to be added
     */
    public void push(Fragment fragment) {
        String tag = fragment.getClass().getName();
        this.pushWithTag(fragment, tag);
    }

    /**
     * Places a new fragment on the top of the backstack with a custom tags
     * @param fragment Fragment to be added
     * @param tag Tag for the fragment
     */
    public void pushWithTag(Fragment fragment, String tag) {
        // Pushing an existing tag replaces its fragment but keeps its original position in the
        // map, while still committing a new transaction.
        this.fragments.put(tag, fragment);
        this.commitFragment(fragment, tag);
    }

    /**
     * This method when invoked with the bundle passed from onCreate will restore the state
     * of the fragment backstack.
     * @param savedInstanceState Bundle saved by onSaveInstanceState referenced in onCreate.
     */
    public void restoreState(Bundle savedInstanceState) {
        // The same key holds the outer bundle and, inside it, the list of tags.
        if(!savedInstanceState.containsKey("ARG_FRAG_MANAGER_BUNDLE")) {
            // Nothing to restore :/
            return;
        }

        Bundle managerBundle =
                savedInstanceState.getParcelable("ARG_FRAG_MANAGER_BUNDLE");

        List<String> tags = managerBundle
                .getStringArrayList("ARG_FRAG_MANAGER_BUNDLE");

        for (String tag : tags) {
            // Only tags that save marked with a boolean are restored. The map order follows the
            // saved tag list.
            if (managerBundle.containsKey(tag)) {
                Fragment fragment = FragmentArgs.restore(managerBundle, tag);
                this.fragments.put(tag, fragment);
            }
        }
    }

    /**
     * Invoked in the onSaveInstanceState of the containing activity to save state.
     * @param outState Bundle passed into onSaveInstanceState.
     */
    public void saveState(Bundle outState) {
        Bundle managerBundle = new Bundle();

        // Saved in map order so restoreState rebuilds the same bottom-to-top order.
        ArrayList<String> tags = new ArrayList<>(this.fragments.keySet());
        managerBundle.putStringArrayList("ARG_FRAG_MANAGER_BUNDLE", tags);

        // save relevant arguments for each fragment
        for (String tag : this.fragments.keySet()) {
            Fragment fragment = this.fragments.get(tag);
            FragmentArgs.save(managerBundle, tag, fragment);
        }

        outState.putParcelable("ARG_FRAG_MANAGER_BUNDLE", managerBundle);
    }

    /**
     * @return The number of fragments in the BackStack
     */
    public int size() {
        return this.fragments.size();
    }

    /**
     * Evaluates whether or not a specified index is missing
     * based on a return from findTopIndex.
     * @param index Index to evaluate.
     * @return Whether or not it is "missing" as a boolean
     */
    private boolean isMissing(int index) {
        return index == -1;
    }
}

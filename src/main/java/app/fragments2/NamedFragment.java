package app.fragments2;

import android.util.Pair;

import androidx.fragment.app.Fragment;

/**
 * Represents pair of a tag representing the fragment
 * and the fragment itself.
 */
public class NamedFragment extends Pair<String, Fragment> {

    /**
     * Creates a new Fragment/Tag pair.
     * @param tag Tag representing the Fragment.
     * @param fragment Fragment to store
     */
    public NamedFragment(String tag, Fragment fragment) {
        // The tag is the first element of the pair and the fragment is the second.
        super(tag, fragment);
    }

    /**
     * Returns the stored Fragment.
     * @return The Fragment stored in this entry.
     */
    public Fragment getFragment() {
        // May be null for the empty entry returned by an empty stack.
        return second;
    }

    /**
     * Returns the tag associated with this fragment.
     * @return Tag belonging to fragment.
     */
    public String getTag() {
        return first;
    }
}

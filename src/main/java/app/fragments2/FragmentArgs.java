package app.fragments2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.logging.Logger;

/**
 * This is a helper class which provides helper
 * methods for taking and retrieving a Fragment
 * with arguments and storing them into a bundle
 */
public class FragmentArgs {
    /**
     * Extracts the information stored by save(...) for the Fragment
     * from the bundle and constructs the Fragment from it.
     * @param bundle Bundle containing the Fragment information.
     * @param fragmentTag Tag that is used to identify the fragment.
     * @return The fragment that was created.
     */
    public static Fragment restore(Bundle bundle, String fragmentTag) {
        // The keys must match the prefixes written by save for the same tag.
        Bundle argumentBundle = bundle.getBundle("ARG_FRAGMENT_BUNDLE_" + fragmentTag);

        // The unchecked cast relies on save having stored a Fragment subclass.
        Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>)
                bundle.getSerializable("ARG_FRAGMENT_CLASS_" + fragmentTag);

        return FragmentArgs.newFragment(fragmentClass, argumentBundle);
    }

    /**
     * Creates a new instance of the Fragment and attaches
     * the arguments to it.
     * @param fragmentClass Class to instantiate.
     * @param argumentBundle Bundle containing arguments.
     * @return The instantiated Fragment.
     */
    private static Fragment newFragment(Class<? extends Fragment> fragmentClass,
                                        Bundle argumentBundle) {
        Fragment fragment = null;
        try {
            // Needs a public no-argument constructor. On any failure the error is recorded and
            // null is returned, so callers must handle a null fragment.
            fragment = fragmentClass.newInstance();
            fragment.setArguments(argumentBundle);
        } catch (Exception ex) {
            Logger.recordException(ex);
        }

        return fragment;
    }

    /**
     * Stores information about a Fragment into a bundle so that
     * the Fragment can later be retrieved with restore.
     * @param bundle Bundle to store information about the Fragment
     * @param fragmentTag Tag used to identify the Fragment.
     * @param fragment Fragment to store information about
     */
    public static void save(Bundle bundle, String fragmentTag, Fragment fragment) {
        // Just store a boolean to indicate we're storing something
        bundle.putBoolean(fragmentTag, true);

        // Store the Fragment class and arguments to that Fragment
        // so we can rebuild it later.
        bundle.putSerializable("ARG_FRAGMENT_CLASS_" + fragmentTag, fragment.getClass());
        // Only the class and arguments are kept; the fragment's instance fields are lost and
        // rebuilt from the arguments.
        bundle.putBundle("ARG_FRAGMENT_BUNDLE_" + fragmentTag, fragment.getArguments());
    }
}

package com.dralavik.photopicker.base;

import androidx.fragment.app.Fragment;

/**
 * A picker mode's screen; it may take the back press before the activity does.
 */
public abstract class BaseFragment extends Fragment {

    /** True when the screen handled the back press itself. */
    public boolean handleBackPressed() {
        return false;
    }
}

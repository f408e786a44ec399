/*
 * Adds this dialog fragment under one tag shared by all instances, skipping the add when a
 * fragment with that tag is already found in the manager.
 */
package app.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

@Deprecated
public class SingleDialogFragment extends DialogFragment {

    public static String TAG = SingleDialogFragment.class.getSimpleName();

    public void showOnce(FragmentManager manager) {
        FragmentManager fm = manager;
        if (fm.findFragmentByTag(TAG) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, TAG);
            // Allows committing after the host has saved its state; in that case the add can be
            // lost if that saved state is restored.
            ft.commitAllowingStateLoss();
        }
    }

}

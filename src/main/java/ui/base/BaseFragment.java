/*
 * Adds child-dialog lookup and toolbar access on top of BaseBottomSheetFragment. Dialogs are
 * looked up by tag in the child fragment manager, and the toolbar comes from the host activity
 * cast to DefaultActivity.
 */
package ui.base;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarView;

public class BaseFragment extends BaseBottomSheetFragment {

    // region Private Methods
    //~
    private DefaultActivity getDefaultActivity() {
        return (DefaultActivity) getActivity();
    }
    //~
    // endregion

    // region Public Methods
    //~
    public DialogFragment findChildFragment(String tag) {
        FragmentManager manager = getChildFragmentManager();

        // A missing tag gives null; a tag held by a fragment that is not a DialogFragment makes
        // the cast throw.
        return (DialogFragment) manager.findFragmentByTag(tag);
    }

    public ToolbarView getToolbar() {
        // Needs the host to be a DefaultActivity and the fragment to be attached.
        return getDefaultActivity().getToolbarView();
    }

    public boolean isDialogDismissed(String tag) {
        return !isDialogShowing(tag);
    }

    public boolean isDialogShowing(String tag) {
        FragmentManager manager = getChildFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);

        // Covers both a missing tag, since null fails instanceof, and a non-dialog fragment.
        if (!(fragment instanceof DialogFragment)) {
            return false;
        }

        DialogFragment dialogFragment = (DialogFragment) fragment;

        // A DialogFragment with no dialog counts as not showing, so isDialogDismissed returns true
        // for it.
        if (dialogFragment.getDialog() != null) {
            return dialogFragment.getDialog().isShowing();
        } else {
            return false;
        }
    }
    //~
    // endregion

}

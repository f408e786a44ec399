/*
 * A non-cancelable, indeterminate progress dialog wrapped in a DialogFragment. Static helpers show
 * one under a tag, or remove the fragment found under a tag. The message sits in a public
 * field, set by newInstance and read when the dialog is built.
 */
package ui.progress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

@Deprecated
public class LoadingDialog extends DialogFragment {

  public static void dismissByTag(FragmentManager fragmentManager, String dialogTag) {
    // A null manager makes this a no-op, and showByTag follows the same rule.
    if (fragmentManager == null) { return; }
    Fragment dialogFragment = fragmentManager.findFragmentByTag(dialogTag);
    // The removal runs only when a fragment was found and is currently added.
    if (dialogFragment != null && dialogFragment.isAdded()) {
      fragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
    }
  }

  @Deprecated
  public static LoadingDialog newInstance(String message) {
    LoadingDialog loadingDialog = new LoadingDialog();
    loadingDialog.message = message;
    Bundle args = new Bundle();
    args.putString("message", message);
    loadingDialog.setArguments(args);
    return loadingDialog;
  }

  public static void showByTag(FragmentManager fragmentManager, String message, String dialogTag) {
    if (fragmentManager == null) { return; }
    LoadingDialog dialog = LoadingDialog.newInstance(message);
    dialog.show(fragmentManager, dialogTag);
    // Runs the queued show transaction at once.
    fragmentManager.executePendingTransactions();
  }

  public String message;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ProgressDialog dialog = new ProgressDialog(getActivity());
    if (message == null && getArguments() != null) { message = getArguments().getString("message"); }
    dialog.setMessage(message);
    dialog.setIndeterminate(true);
    // Cancelability is set on the fragment, so back presses and outside touches do not dismiss the
    // dialog.
    setCancelable(false);
    return dialog;
  }
}

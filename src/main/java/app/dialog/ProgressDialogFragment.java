/*
 * Shows an indeterminate, non-cancelable ProgressDialog whose message is set through newInstance.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

@Deprecated
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Kept in a plain field rather than fragment arguments, so it lives only as long as this
     * instance.
     */
    public String message;

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.message = message;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        dialog.setIndeterminate(true);

        // Set on the fragment so the back key and outside taps don't dismiss the dialog.
        setCancelable(false);

        return dialog;
    }

}

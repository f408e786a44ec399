/*
 * Shows an alert dialog that passes its positive and negative button presses to a parent listener
 * implementing AlertDialogCallback. newCallbackInstance stores the AlertDialogContext in the
 * fragment arguments through AlertDialogFragment.createArguments, and the inherited onCreateDialog
 * reads it back when it builds the dialog. The overridden hooks are then called from the button
 * handlers.
 */
package alertdialog;

import android.os.Bundle;

import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;

public class AlertDialogCallbackFragment extends AlertDialogFragment {

    public interface AlertDialogCallback {

        void onPositive(AlertDialogContext context);

        void onNegative(AlertDialogContext context);

    }

    private AlertDialogCallback getCallback() {
        // The parent is looked up again on every call rather than cached, so a new parent after
        // recreation is found.
        return getParentListener(AlertDialogCallback.class);
    }

    public static AlertDialogCallbackFragment newCallbackInstance(AlertDialogContext context) {
        AlertDialogCallbackFragment fragment = new AlertDialogCallbackFragment();
        Bundle args = AlertDialogFragment.createArguments(context);
        fragment.setArguments(args);

        return fragment;
    }

    /** The form its callers use: a dialog that tells its parent, as newCallbackInstance makes. */
    public static AlertDialogCallbackFragment newInstance(AlertDialogContext context) {
        return newCallbackInstance(context);
    }

    @Override
    protected void onNegative(AlertDialogContext context) {
        // If no parent implements AlertDialogCallback, the press is dropped and the dialog only
        // closes.
        if (getCallback() != null) {
            getCallback().onNegative(context);
        }
    }

    @Override
    protected void onPositive(AlertDialogContext context) {
        if (getCallback() != null) {
            getCallback().onPositive(context);
        }
    }
}

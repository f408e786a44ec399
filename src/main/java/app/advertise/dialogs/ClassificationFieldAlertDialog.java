/*
 * Alert dialog whose button presses are relayed to a Callback that the parent provides, obtained
 * through getParentListener. The dialog context is stored as a Serializable argument and cast back
 * to ClassificationFieldAlertDialogContext before it is handed to the callback. When no listener
 * is found, presses are simply dropped.
 */
package app.advertise.dialogs;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belnono.features.advertise.shared.dialogs.ClassificationFieldAlertDialogContext;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;

import alertdialog.LegacyAlertDialogFragment;

/**
 * Alert dialog for a classification field, forwarding its actions to the parent {@link Callback}.
 */
public class ClassificationFieldAlertDialog extends LegacyAlertDialogFragment {

    private Callback getListener() {
        // Both handlers null-check this result, so a parent without Callback makes the buttons do
        // nothing beyond what the base class does.
        return getParentListener(Callback.class);
    }

    public static ClassificationFieldAlertDialog newInstance(ClassificationFieldAlertDialogContext context) {
        ClassificationFieldAlertDialog fragment = new ClassificationFieldAlertDialog();
        Bundle args = new Bundle();
        args.putSerializable("ARG_ALERT_DIALOG_CONTEXT", context);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onNegative(@NonNull AlertDialogContext context) {
        if (getListener() != null) {
            // The cast assumes that the context given by the base class is the
            // ClassificationFieldAlertDialogContext passed to newInstance; any other
            // AlertDialogContext subtype would throw ClassCastException.
            getListener().onPositiveAction((ClassificationFieldAlertDialogContext) context);
        }
    }

    @Override
    protected void onPositive(@NonNull AlertDialogContext context) {
        if (getListener() != null) {
            getListener().onNegativeAction((ClassificationFieldAlertDialogContext) context);
        }
    }

    public interface Callback {
        void onPositiveAction(@NonNull ClassificationFieldAlertDialogContext context);
        void onNegativeAction(@NonNull ClassificationFieldAlertDialogContext context);
    }
}

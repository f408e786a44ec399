/*
 * Builds the same AlertDialog as AlertDialogFragment from the AlertDialogContext argument, but
 * with abstract button hooks that each subclass must implement. The title, the HTML message and
 * the button texts come from the context. Each button's anonymous listener calls the matching
 * hook. Button text colours are set in an on-show listener. There is no factory here, so the
 * subclass or its caller must set the argument under the expected key.
 */
package alertdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;

import app.dialog3.BaseDialogFragment;

/**
 * Alert dialog fragment whose subclasses handle the button callbacks themselves.
 */
@Deprecated
public abstract class LegacyAlertDialogFragment extends BaseDialogFragment {

    /**
     * Called on the main thread when the positive button is pressed, with the context the dialog
     * was built from.
     */
    protected abstract void onPositive(AlertDialogContext context);

    protected abstract void onNegative(AlertDialogContext context);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must hold an AlertDialogContext under the key used by
        // AlertDialogFragment.createArguments; if either is missing, building fails.
        Bundle args = getArguments();

        // Use the Builder class for convenient dialog construction
        final AlertDialogContext context = (AlertDialogContext) args.getSerializable("ARG_ALERT_DIALOG_CONTEXT");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(context.getTitle())
                .setMessage(Html.fromHtml(context.getMessage()))
                .setPositiveButton(context.getPositiveButtonText(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The captured final context is passed on, so the hook sees the same
                        // object the dialog was built from.
                        onPositive(context);
                    }
                })
                .setNegativeButton(context.getNegativeButtonText(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onNegative(context);
                    }
                });

        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.create();

        // This runs on show, because the buttons returned by getButton exist only once the dialog
        // is displayed. A null colour keeps the themed default.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (context.getPositiveButtonTextColor() != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getPositiveButtonTextColor());
                }

                if (context.getNegativeButtonTextColor() != null) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getNegativeButtonTextColor());
                }
            }
        });

        return dialog;
    }
}

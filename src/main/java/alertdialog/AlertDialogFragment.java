/*
 * Builds an AlertDialog from an AlertDialogContext that is stored as a Serializable in the
 * fragment arguments. createArguments and newInstance set that argument, and onCreateDialog reads
 * it back to fill the title, the HTML message and the two buttons. Button clicks go through
 * private handlers to the protected onPositive and onNegative hooks, which do nothing here and are
 * meant for subclasses to override. Button text colours are applied once the dialog is shown.
 */
package alertdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;

import app.dialog3.BaseDialogFragment;

public class AlertDialogFragment extends BaseDialogFragment {

    // region Callbacks

    protected void onPositive(AlertDialogContext context) {
    }

    /**
     * Both hooks are empty, so on a plain AlertDialogFragment a press just closes the dialog.
     */
    protected void onNegative(AlertDialogContext context) {
    }

    // endregion

    // region Listener Calls

    private void onPositiveButton(AlertDialogContext context, DialogInterface dialog, int whichButton) {
        onPositive(context);
    }

    private void onNegativeButton(AlertDialogContext context, DialogInterface dialog, int whichButton) {
        onNegative(context);
    }

    /**
     * A null colour leaves that button in its themed colour. getButton only returns a button after
     * the dialog has been created and shown, which is why this runs from the show listener.
     */
    private static void applyButtonColors(AlertDialogContext context, AlertDialog alertDialog, DialogInterface dialog) {
        if (context.getPositiveButtonTextColor() != null) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getPositiveButtonTextColor());
        }

        if (context.getNegativeButtonTextColor() != null) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getNegativeButtonTextColor());
        }
    }

    // endregion

    public static Bundle createArguments(AlertDialogContext alertDialogContext) {
        Bundle args = new Bundle();
        // The same key is read in getContextValue, in onCreateDialog and in
        // LegacyAlertDialogFragment, so all of them must change together.
        args.putSerializable("ARG_ALERT_DIALOG_CONTEXT", alertDialogContext);
        return args;
    }

    public static AlertDialogFragment newInstance(AlertDialogContext alertDialogContext) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = createArguments(alertDialogContext);
        fragment.setArguments(args);
        return fragment;
    }

    protected Object getContextValue() {
        // requireArguments throws if no arguments were set. A missing context gives null rather
        // than an exception.
        AlertDialogContext context = (AlertDialogContext) requireArguments().get("ARG_ALERT_DIALOG_CONTEXT");
        return context == null ? null : context.getData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must come from createArguments; if args or the stored context is null,
        // building the dialog fails.
        Bundle args = getArguments();

        // Use the Builder class for convenient dialog construction
        AlertDialogContext alertDialogContext = (AlertDialogContext) args.getSerializable("ARG_ALERT_DIALOG_CONTEXT");

        // The message is parsed as HTML, so markup in it is rendered and characters such as < must
        // be escaped to show as text.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(alertDialogContext.getTitle())
                .setMessage(Html.fromHtml(alertDialogContext.getMessage()))
                .setPositiveButton(alertDialogContext.getPositiveButtonText(), (dialog, whichButton) -> AlertDialogFragment.this.onPositiveButton(alertDialogContext, dialog, whichButton))
                .setNegativeButton(alertDialogContext.getNegativeButtonText(), (dialog, whichButton) -> AlertDialogFragment.this.onNegativeButton(alertDialogContext, dialog, whichButton));

        // Create the AlertDialog object and return it
        AlertDialog alertDialog = builder.create();

        // Colours cannot be set right after create(), because the buttons are not available until
        // the dialog shows.
        alertDialog.setOnShowListener((dialogInterface) -> applyButtonColors(alertDialogContext, alertDialog, dialogInterface));

        return alertDialog;
    }
}

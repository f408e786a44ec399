/*
 * Offers to resend a registration email. The positive button asks CommunicationPreferencesService
 * to resend and then dismisses; the neutral button only dismisses. The content comes from
 * dialog_temporary_member with its own resend button hidden, leaving the dialog button as the
 * single resend control. When the dialog shows, its window gets a rounded white background.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog.Builder;

import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.dralavik.belnono.app.R;

import app.config.CommunicationPreferencesService;
import app.dialog3.BaseDialogFragment;

public class TemporaryMemberResendDialog extends BaseDialogFragment {

    private View createContentView() {
        final View contentView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.dialog_temporary_member, null);

        DefaultButton resendButton = contentView.findViewById(R.id.button_resend_email);

        resendButton.setVisibility(View.GONE);

        return contentView;
    }

    public static TemporaryMemberResendDialog newInstance() {
        return new TemporaryMemberResendDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // requireContext throws IllegalStateException when the fragment is not attached, instead
        // of passing null to the builder.
        final Dialog dialog = new Builder(requireContext(), R.style.AlertDialogTheme_NoMinorAxisConstraint)
                .setView(createContentView())
                .setPositiveButton(getString(R.string.temporary_member_resend_email_text), this::onResendClicked)
                .setNeutralButton(getString(R.string.cancel), this::onCancelClicked)
                .create();

        dialog.setOnShowListener((dialogInterface) -> setWhiteBackground(dialog, dialogInterface));

        return dialog;
    }

    private void onResendClicked(DialogInterface dialog, int which) {
        // The resend request is started before dismiss, and the service receives both the context
        // and the activity of this fragment.
        CommunicationPreferencesService.getInstance().resendRegistrationEmail(getContext(), getActivity());
        dismiss();
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dismiss();
    }

    /**
     * Static, and works on the captured dialog; the dialogInterface argument is not read.
     */
    private static void setWhiteBackground(Dialog dialog, DialogInterface dialogInterface) {
        final Window window = dialog.getWindow();

        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_background_white_round);
        }
    }
}

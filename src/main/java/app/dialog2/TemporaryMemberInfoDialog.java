/*
 * Shows an information dialog built from the dialog_new_temporary_member layout. The layout's own
 * dismiss button is hidden, so the OK button is what closes the dialog. A show listener applies a
 * rounded white background to the window once the dialog appears.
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

import app.dialog3.BaseDialogFragment;

public class TemporaryMemberInfoDialog extends BaseDialogFragment {

    /**
     * Inflates with a null root because the builder receives the view through setView. The layout
     * must contain button_dismiss, otherwise findViewById returns null and setVisibility throws.
     */
    private View createContentView() {
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_new_temporary_member, null);

        DefaultButton dismissButton = contentView.findViewById(R.id.button_dismiss);

        dismissButton.setVisibility(View.GONE);

        return contentView;
    }

    public static TemporaryMemberInfoDialog newInstance() {
        return new TemporaryMemberInfoDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final Dialog dialog = new Builder(getContext(), R.style.AlertDialogTheme_NoMinorAxisConstraint)
                .setView(createContentView())
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses through the fragment, because inside this listener the name
                        // dialog refers to the click parameter, not the outer dialog.
                        TemporaryMemberInfoDialog.this.dismiss();
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Reads the window from the outer dialog. If the window is null, the themed
                // background is left as it is.
                final Window window = dialog.getWindow();

                if (window != null) {
                    window.setBackgroundDrawableResource(R.drawable.dialog_background_white_round);
                }
            }
        });

        return dialog;
    }
}

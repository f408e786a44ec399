/*
 * Deprecated dialog that shows the not-connected message with cancel and yes buttons. The dialog
 * cannot be dismissed by other means (the builder gets false). Choosing yes opens LoginActivity
 * for a result with a slide-in-from-bottom transition. Cancel has no listener of its own.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.fragments2.ActivityNavigator;
import com.belnono.features.login.LoginActivity;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

@Deprecated
public class NotConnectedDialogFragment extends DialogFragment {
    public static NotConnectedDialogFragment newInstance() {
        return new NotConnectedDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.not_connected_message)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click can arrive after the fragment has lost its activity, and the
                        // login intent needs one.
                        if (getActivity() == null)
                            return;

                        Intent intent = LoginActivity.createStartOnLoginIntent(getActivity(), true);
                        // The result comes back to the host activity under request code 10000.
                        ActivityNavigator.startActivityForResultWithTransition(getActivity(), intent, 10000, Animations.TransitionType.SlideInBottom);
                    }
                })
                .create();
    }
}

/*
 * Deprecated dialog with a user-not-found title and message and a single OK button. OK closes the
 * dialog and then opens LoginActivity for a result with a slide-in-from-bottom transition.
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
public class UserNotFoundDialogFragment extends DialogFragment {
    public static UserNotFoundDialogFragment newInstance() {
        return new UserNotFoundDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.user_not_found_title)
                .setMessage(R.string.user_not_found_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first, so it closes even when there is no longer
                        // an activity to start the login from.
                        dialog.dismiss();

                        if (getActivity() == null)
                            return;

                        Intent intent = LoginActivity.createStartOnLoginIntent(getActivity(), true);
                        // Uses the same request code, 10000, and the same transition as the
                        // not-connected dialog.
                        ActivityNavigator.startActivityForResultWithTransition(getActivity(), intent, 10000, Animations.TransitionType.SlideInBottom);
                    }
                })
                .create();
    }
}

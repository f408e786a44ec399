package logout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belnono.data.objects.Member;
import com.belnono.features.favorites.services.BookmarksCallService;
import com.belnono.features.shared.services.notifications.LPCGcmUnregistrationIntentService;
import com.dralavik.belnono.app.R;
import com.facebook.login.LoginManager;

import app.tempuser.TempUserChecker;
import app.util.AppConfig;

/**
 * Asks before logging out. On "yes" the device's push token is unregistered for the session
 * (LPCGcmUnregistrationIntentService, whose broadcast makes MainActivity end the session on the
 * server and go back to the search tab), the Facebook session ends and the member is removed
 * from the device, with the same cleanup as an expired session.
 */
public class LogoutDialogFragment extends DialogFragment {

    public static LogoutDialogFragment newInstance() {
        return new LogoutDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.logout_dialog_title)
                .setMessage(R.string.logout_dialog_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> logout(requireContext()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void logout(Context context) {
        Member member = Member.getMember(context);
        if (member != null) {
            Intent intent = new Intent(context, LPCGcmUnregistrationIntentService.class);
            intent.putExtra("ARGS_SESSION_ID", member.getSessionId());
            context.startService(intent);
        }

        LoginManager.getInstance().logOut();

        if (Member.removeMember(context)) {
            if (getActivity() != null) {
                TempUserChecker.stop(getActivity().getApplication());
            }
            BookmarksCallService.getInstance().fetchBookmarks();
            AppConfig.beginSession();
        }
    }
}

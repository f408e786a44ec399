package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dralavik.belnono.app.R;

import app.notification.NotificationSettings;

/**
 * Tells the member that notifications are off (on the device or in the profile, as
 * NotificationSettings words it) and offers the button that turns them on; the listener does it.
 */
public class NotificationDialogFragment extends DialogFragment {

    public interface NotificationDialogListener {
        void onActivateNotifications();
    }

    private NotificationDialogListener listener;

    public static NotificationDialogFragment newInstance() {
        return new NotificationDialogFragment();
    }

    public NotificationDialogFragment setListener(NotificationDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(NotificationSettings.getNotificationWarningText(requireContext()))
                .setPositiveButton(NotificationSettings.getNotificationButtonText(requireContext()), (d, which) -> {
                    if (listener != null) {
                        listener.onActivateNotifications();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}

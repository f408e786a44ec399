/*
 * Shows a confirm-or-cancel alert about hiding a conversation. Only the positive button acts, by
 * calling onHide on whichever host implements HideCallback when the tap happens.
 */
package app.chat.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dralavik.belnono.app.R;

/**
 * Asks before hiding (deleting) a conversation from the member's list. On "delete" the fragment
 * that showed it (its parent, or else the activity) is told through HideCallback.
 */
public class HideConversationDialog extends DialogFragment {

    /**
     * Implemented by the host, which is a parent fragment or the activity; the dialog keeps no
     * reference to it.
     */
    public interface HideCallback {
        void onHide();
    }

    public static HideConversationDialog newInstance() {
        return new HideConversationDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.chat_hide_dialog_title)
                .setMessage(R.string.chat_hide_dialog_message)
                .setPositiveButton(R.string.menu_item_delete, (dialog, which) -> {
                    HideCallback callback = getCallback();
                    if (callback != null) {
                        callback.onHide();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * The parent fragment wins over the activity, and null comes back when neither implements
     * HideCallback, so the tap then only closes the dialog. Looking the host up at tap time
     * reaches a host recreated since the dialog was shown.
     */
    private HideCallback getCallback() {
        if (getParentFragment() instanceof HideCallback) {
            return (HideCallback) getParentFragment();
        }
        return getActivity() instanceof HideCallback ? (HideCallback) getActivity() : null;
    }
}

/*
 * Shows a yes/cancel alert. On yes, it looks for a BlockCallback first in its parent fragment and
 * then in its activity, and calls the first one it finds.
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
 * Asks before blocking the other member of a conversation. On "yes" the fragment that showed it
 * (its parent, or else the activity) is told through BlockCallback.
 */
public class BlockConfirmationDialog extends DialogFragment {

    /**
     * Implemented by whichever parent fragment or activity shows the dialog; onBlock runs only
     * after the user confirms.
     */
    public interface BlockCallback {
        void onBlock();
    }

    public static BlockConfirmationDialog newInstance() {
        return new BlockConfirmationDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.chat_block_dialog_title)
                .setMessage(R.string.chat_block_dialog_message)
                .setPositiveButton(R.string.menu_item_block, (dialog, which) -> {
                    // The callback is looked up at click time rather than stored, so it still
                    // reaches the host after the dialog is recreated. If no host implements
                    // BlockCallback, yes only closes the dialog.
                    BlockCallback callback = getCallback();
                    if (callback != null) {
                        callback.onBlock();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * A parent fragment takes precedence over the activity, and the method returns null when
     * neither implements BlockCallback.
     */
    private BlockCallback getCallback() {
        if (getParentFragment() instanceof BlockCallback) {
            return (BlockCallback) getParentFragment();
        }
        return getActivity() instanceof BlockCallback ? (BlockCallback) getActivity() : null;
    }
}

/*
 * Deprecated dialog that shows one string resource with an OK button and cannot be dismissed by
 * other means (the builder gets false).
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dralavik.belnono.app.R;

@Deprecated
public class MessageDialogFragment extends DialogFragment {
    public static MessageDialogFragment newInstance(int messageId) {
        MessageDialogFragment fragment = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putInt("ARG_MESSAGE_ID", messageId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the arguments bundle set by newInstance; if the key is missing, getInt returns
        // 0.
        int messageId = getArguments().getInt("ARG_MESSAGE_ID");

        return new AlertDialog.Builder(getContext())
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}

package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dralavik.belnono.app.R;

/**
 * A dialog offering to run a failed request again. Retry calls the retry listener; a Cancel button
 * is shown only when a negative listener is set. It can't be dismissed otherwise, so the screen
 * always learns the choice.
 */
public abstract class RetryDialog extends DialogFragment {

    private DialogInterface.OnClickListener retryListener;
    private DialogInterface.OnClickListener negativeListener;

    protected abstract int getTitle();

    protected abstract int getMessage();

    public RetryDialog setOnRetryListener(DialogInterface.OnClickListener listener) {
        this.retryListener = listener;
        return this;
    }

    public RetryDialog setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(getTitle())
                .setMessage(getMessage())
                .setPositiveButton(R.string.retry, retryListener);
        if (negativeListener != null) {
            builder.setNegativeButton(R.string.cancel, negativeListener);
        }
        return builder.create();
    }
}

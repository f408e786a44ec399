/*
 * Shows a rating prompt whose answer is stored as the numberOfTimesOpened long in the
 * BelnoNoSharedPreferences preferences. Yes opens the store listing and then writes -100, No
 * thanks also writes -100, and Later writes 0, so only Later sets the count back to zero. Each
 * button handler makes a single write and the fragment keeps no state of its own.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.fragment.app.DialogFragment;

import com.dralavik.belnono.app.R;

import app.util2.AppVersionUtils;
import app.util3.PrefsUtils;

public class FeedbackDialog extends DialogFragment {
    public static FeedbackDialog newInstance() {
        return new FeedbackDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // All three handlers write the same file and key, so whichever button is pressed last
        // decides the stored value.
        return new Builder(getContext())
                .setCancelable(false)
                .setTitle(R.string.feedback_title)
                .setMessage(R.string.feedback_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listing is opened first, so the counter write only happens if that
                        // call returns normally.
                        AppVersionUtils.openStoreListing(getActivity());

                        // Disable the counter.
                        PrefsUtils.putLong(getContext(), "BelnoNoSharedPreferences", "numberOfTimesOpened", -100L);
                    }
                })
                .setNeutralButton(R.string.feedback_later, new DialogInterface.OnClickListener() {
                    // Writing 0 rather than -100 returns the count to zero instead of moving it
                    // below zero.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset the counter.
                        PrefsUtils.putLong(getContext(), "BelnoNoSharedPreferences", "numberOfTimesOpened", 0L);
                    }
                })
                .setNegativeButton(R.string.feedback_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Disable the counter.
                        PrefsUtils.putLong(getContext(), "BelnoNoSharedPreferences", "numberOfTimesOpened", -100L);
                    }
                })
                .create();
    }
}

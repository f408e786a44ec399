package pickers;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.dralavik.belnono.app.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog of the date fields: it opens on the given date and reports the picked day
 * (as yyyy-MM-dd text and as year, month from 0, day); with clearing enabled a third button
 * empties the field.
 */
public class DatePickerFragment extends DialogFragment {

    public interface DateListener {
        void onCleared();

        void onDateSelected(String newText, int year, int month, int day);
    }

    private Calendar calendar;
    private DateListener listener;
    private String title;
    private boolean isClearEnabled;

    public DatePickerFragment() {
    }

    /**
     * Fields set here are not saved to arguments: a fragment recreated through the empty
     * constructor has no date and dismisses itself.
     */
    @SuppressLint("ValidFragment")
    public DatePickerFragment(Calendar calendar, DateListener listener, String title, boolean isClearEnabled) {
        this.calendar = calendar;
        this.listener = listener;
        this.title = title;
        this.isClearEnabled = isClearEnabled;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar date = calendar != null ? calendar : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, year, month, day) -> {
            if (listener != null) {
                listener.onDateSelected(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day), year, month, day);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (isClearEnabled) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear), (d, which) -> {
                if (listener != null) {
                    listener.onCleared();
                }
            });
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (calendar == null) dismiss();
    }
}

/*
 * Shows two date pickers in one alert dialog and hands the chosen range back by writing it into
 * the caller's own Calendar objects. The constructor keeps those references, and onCreateDialog
 * builds one labelled picker per calendar through addPicker. The Apply button copies each picker's
 * year, month and day back into its calendar, then calls onApply; Clear and Cancel only call their
 * callbacks. Without both calendars the dialog is built empty and onStart dismisses it.
 */
package daterange;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import app.dialog.SingleDialogFragment;

/**
 * Dialog picking a date range with two date pickers (start, end). Apply writes the picked dates
 * into the two calendars it was given, then calls onApply; clear and cancel leave them as they are.
 */
public class DateRangeDialogFragment extends SingleDialogFragment {

    /**
     * Told which button closed the dialog; onApply runs only after both calendars have been
     * updated.
     */
    public interface Callback {
        void onApply();

        void onClear();

        void onCancel();
    }

    private String title;
    /**
     * Held by reference, not copied, so Apply changes the very objects the caller passed in.
     */
    private Calendar minDate, maxDate;
    private String startLabel, endLabel;
    private int positiveRes, negativeRes, neutralRes;
    private Callback callback;

    public DateRangeDialogFragment() {
    }

    /**
     * Fields set here are not saved to arguments: a fragment recreated through the empty
     * constructor has no dates and dismisses itself.
     */
    @SuppressLint("ValidFragment")
    public DateRangeDialogFragment(String title, Calendar minDate, Calendar maxDate, String startLabel, String endLabel,
                                   int positiveRes, int negativeRes, int neutralRes, Callback callback) {
        this.title = title;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.positiveRes = positiveRes;
        this.negativeRes = negativeRes;
        this.neutralRes = neutralRes;
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // There is only something to pick when both calendars are set; otherwise a bare dialog is
        // returned, which onStart closes.
        if (minDate != null && maxDate != null) {
            LinearLayout layout = new LinearLayout(requireContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            final DatePicker start = addPicker(layout, startLabel, minDate);
            final DatePicker end = addPicker(layout, endLabel, maxDate);

            builder.setTitle(title)
                    .setView(layout)
                    .setPositiveButton(positiveRes, (dialog, which) -> {
                        // DatePicker months and Calendar.MONTH are both zero-based (0 is January),
                        // so the values pass straight through; the time-of-day fields keep their
                        // old values.
                        minDate.set(start.getYear(), start.getMonth(), start.getDayOfMonth());
                        maxDate.set(end.getYear(), end.getMonth(), end.getDayOfMonth());
                        callback.onApply();
                    })
                    .setNegativeButton(negativeRes, (dialog, which) -> callback.onCancel())
                    .setNeutralButton(neutralRes, (dialog, which) -> callback.onClear());
        }
        return builder.create();
    }

    private DatePicker addPicker(LinearLayout layout, String label, Calendar date) {
        TextView labelView = new TextView(requireContext());
        labelView.setText(label);
        layout.addView(labelView);
        DatePicker picker = new DatePicker(requireContext());
        // Starts the picker on the calendar's current day.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        layout.addView(picker);
        return picker;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment recreated by the system comes back through the empty constructor without
        // calendars, so it closes itself instead of showing an empty dialog.
        if (minDate == null || maxDate == null) dismiss();
    }
}

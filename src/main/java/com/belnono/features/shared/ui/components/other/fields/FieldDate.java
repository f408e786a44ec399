/*
 * Shows a read-only date text that opens a date picker dialog when tapped, and keeps the chosen
 * day in a shared Calendar that also seeds the picker. The text shows the display format, while
 * the callback receives the date format, or an empty string when the date is cleared. The field
 * always reports itself as required and counts as empty while its text is blank.
 */
package com.belnono.features.shared.ui.components.other.fields;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.dralavik.belnono.app.R;

import dates.DateFormats;
import base.BaseField;
import pickers.DatePickerFragment;

import java.util.Calendar;

public class FieldDate extends BaseField implements FormField {

    private FieldText dateField;
    private DateCallback callback;
    /**
     * Seeds the picker each time it opens, and is updated by picker selections and by setDate.
     */
    final Calendar calendar = Calendar.getInstance();

    public FieldDate(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.simplify_field_date, this);
        dateField = findViewById(R.id.simplify_field_date_value_layout);

        dateField.getEditTextView().setSingleLine();
        findViewById(R.id.simplify_field_date_click).setOnClickListener(this::openDatePicker);
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(dateField.getEditTextView().getText());
    }

    public DateCallback getCallback() {
        return callback;
    }

    @Override
    public String getError() {
        return dateField.getError();
    }

    private void openDatePicker(View view) {
        // Clearing is offered only when a date is already shown.
        boolean isClearEnabled = !TextUtils.isEmpty(dateField.getEditTextView().getText());

        DatePickerFragment newFragment = new DatePickerFragment(calendar, new DatePickerFragment.DateListener() {
            @Override
            public void onCleared() {
                dateField.getEditTextView().setText(null);
                if (callback != null) {
                    callback.onDateChanged("");
                }
            }

            @Override
            public void onDateSelected(String newText, int year, int month, int day) {
                // Writes the picked day into the shared calendar first, so that both formatted
                // strings below and the next picker use it.
                calendar.set(year, month, day);
                dateField.getEditTextView().setText(DateFormats.getDisplayFormat().format(calendar.getTime()));

                if (callback != null) {
                    callback.onDateChanged(DateFormats.getDateFormat().format(calendar.getTime()));
                }
            }
        }, "", isClearEnabled);

        // Nothing opens when no fragment manager can be found.
        if(getFragmentManager() != null) newFragment.show(getFragmentManager(), "");
    }

    public FragmentManager getFragmentManager() {
        // Only an AppCompatActivity context yields a manager, so other contexts, including wrapper
        // contexts, return null.
        if(getContext() instanceof AppCompatActivity) {
            return((AppCompatActivity)getContext()).getSupportFragmentManager();
        }
        return null;
    }

    public void setCallback(DateCallback callback) {
        this.callback = callback;
    }

    public void setDate(Calendar date) {
        dateField.getEditTextView().setText(DateFormats.getDisplayFormat().format(date.getTime()));
        // Only year, month and day are copied, so the calendar keeps its own time of day.
        this.calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void setError(String error) {
        dateField.setError(error);
    }

    public void setTitle(String title) {
        // The title is shown as the hint of the inner text field.
        dateField.setHint(title);
    }

    public interface DateCallback {
        void onDateChanged(String newText);
    }
}

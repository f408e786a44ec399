/*
 * Shows a dialog with two wheel pickers side by side and reports the chosen pair through a
 * callback, correcting one wheel when the first would sit above the second. The constructor stores
 * the title, labels, per-index value strings, initial positions and callback in fields, and
 * onCreateDialog builds the pickers from them. Each picker has a value listener and a scroll
 * listener that both call enforceRange, which moves the other picker when the pair is out of
 * order. The settled flags skip value changes while a wheel is scrolling, so the check runs once,
 * when the wheel comes to rest.
 */
package com.misanor.components.ui.doublescrollwheel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import app.dialog.SingleDialogFragment;

import com.dralavik.belnono.app.R;

@Deprecated
public class DoubleScrollWheelDialogFragment extends SingleDialogFragment {

    /**
     * Labels shown on each wheel. When both arrays are non-null the pickers run over indices 0 to
     * length-1 instead of minValue to maxValue.
     */
    private String[] firstDisplayedValues, secondDisplayedValues;
    /**
     * Per-index strings read by enforceRange, indexed by picker position, so each must be at least
     * as long as its displayed array. An entry counts only if it is a plain non-negative integer
     * without leading zeros, such as "12" or "0" but not "07" or "-3".
     */
    private String[] firstValueStrings, secondValueStrings;

    private NumberPicker firstPicker;
    private NumberPicker secondPicker;

    /**
     * Range used for both pickers when no displayed values are given.
     */
    private int minValue, maxValue;
    /**
     * Applied to the pickers when the dialog is built: label indices in label mode, raw values
     * otherwise.
     */
    private int firstInitialValue, secondInitialValue;
    private String title;
    private SelectionCallback callback;
    private int positiveButtonText = R.string.ok, negativeButtonText = R.string.cancel;

    /**
     * True while the matching wheel is not mid-scroll. Both start true, so a change that involves
     * no scroll is checked at once.
     */
    private boolean firstSettled, secondSettled;

    public DoubleScrollWheelDialogFragment() {}

    /**
     * With value strings, each index is mapped to its parsed number, and an unparseable entry
     * stays -1, which skips the check. Without them, the raw picker values are compared. MIN (the
     * first wheel moved) sets the second picker to the first's position, and MAX (the second
     * moved) sets the first picker to the second's. For example, with MIN, first at index 4
     * parsing to 30 and second at index 2 parsing to 20, the second picker is set to index 4.
     */
    private void enforceRange(int firstValue, int secondValue, MinMax minMaxFlag) {
        int firstActualValue = -1;
        int secondActualValue = -1;
        // Parsing happens only when both arrays are present; otherwise the picker values
        // themselves are compared.
        if ((firstValueStrings != null & secondValueStrings != null)) {
            if (firstValueStrings[firstValue].matches ("^(?:[1-9]\\d*|0)$")) {
                firstActualValue = Integer.parseInt (firstValueStrings[firstValue]);
            }
            if (secondValueStrings[secondValue].matches ("^(?:[1-9]\\d*|0)$")) {
                secondActualValue = Integer.parseInt (secondValueStrings[secondValue]);
            }
        } else {
            firstActualValue = firstValue;
            secondActualValue = secondValue;
        }

        if (firstActualValue != -1 && secondActualValue != -1 && firstActualValue > secondActualValue) {
            switch (minMaxFlag) {
                case MIN:
                    if (secondPicker != null) {
                        secondPicker.setValue (firstValue);
                    }
                    break;

                case MAX:
                    if (firstPicker != null) {
                        firstPicker.setValue (secondValue);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private enum MinMax {
        MIN,
        MAX
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());

        LayoutInflater inflater = LayoutInflater.from (getActivity ());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View content = inflater.inflate (R.layout.dialog_double_scroll_wheel, null);

        // Kept in fields because enforceRange and the button listeners read both pickers.
        firstPicker = content.findViewById (R.id.double_scroll_wheel_first_picker);
        secondPicker = content.findViewById (R.id.double_scroll_wheel_second_picker);

        // Label mode: each wheel spans the indices of its own label array, so the two arrays may
        // differ in length.
        if (firstDisplayedValues != null && secondDisplayedValues != null) {
            firstPicker.setMinValue (0);
            firstPicker.setMaxValue (firstDisplayedValues.length - 1);
            firstPicker.setDisplayedValues (firstDisplayedValues);
            secondPicker.setMinValue (0);
            secondPicker.setMaxValue (secondDisplayedValues.length - 1);
            secondPicker.setDisplayedValues (secondDisplayedValues);
        } else {
            firstPicker.setMinValue (minValue);
            firstPicker.setMaxValue (maxValue);
            secondPicker.setMinValue (minValue);
            secondPicker.setMaxValue (maxValue);
        }

        firstPicker.setValue (firstInitialValue);
        secondPicker.setValue (secondInitialValue);
        firstPicker.setOnValueChangedListener (new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // While the first wheel scrolls firstSettled is false, so in-between values are
                // ignored; the idle callback below checks the resting value.
                if (firstSettled) {
                    enforceRange (newVal, secondPicker.getValue(), MinMax.MIN);
                }
            }
        });

        firstPicker.setOnScrollListener (new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker picker, int scrollState) {
                // When the wheel stops, the pair is checked with its final value and per-change
                // checks are re-enabled; any other scroll state suspends them.
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    int firstValue = picker.getValue();
                    enforceRange (firstValue, secondPicker.getValue(), MinMax.MIN);
                    firstSettled = true;
                } else {
                    firstSettled = false;
                }
            }
        });

        secondPicker.setOnValueChangedListener (new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Same gating as the first wheel, but a correction moves the first picker down
                // instead.
                if (secondSettled) {
                    enforceRange (firstPicker.getValue(), newVal, MinMax.MAX);
                }
            }
        });

        secondPicker.setOnScrollListener (new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker picker, int scrollState) {
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    int secondValue = picker.getValue();
                    enforceRange (firstPicker.getValue(), secondValue, MinMax.MAX);
                    secondSettled = true;
                } else {
                    secondSettled = false;
                }
            }
        });

        builder.setTitle (title)
               .setView (content)

               // Add action buttons
               .setPositiveButton (positiveButtonText, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       // Reports picker positions, which are label indices in label mode or raw
                       // values otherwise, not the parsed value strings.
                       if (callback != null) {
                           if (firstDisplayedValues != null && secondDisplayedValues != null) {
                               callback.onConfirm (firstPicker.getValue(), secondPicker.getValue());
                           } else {
                               callback.onConfirm (firstPicker.getValue(), secondPicker.getValue());
                           }
                       }
                   }
               })
               .setNegativeButton (negativeButtonText, new DialogInterface.OnClickListener() {
                   // Only notifies the callback; the AlertDialog closes itself after a button
                   // press.
                   public void onClick(DialogInterface dialog, int id) {
                       if (callback != null) {
                           callback.onCancel();
                       }
                   }
               });

        return builder.create();
    }

    /**
     * The arguments live only in fields and are not saved in arguments, so a fragment re-created
     * by the system through the empty constructor has none of them but the default button texts.
     */
    @SuppressLint ("ValidFragment")
    public DoubleScrollWheelDialogFragment(String title, String[] firstDisplayedValues, String[] firstValueStrings, String[] secondDisplayedValues, String[] secondValueStrings, int firstInitialValue, int secondInitialValue, int positiveButtonText,
                                           int negativeButtonText, SelectionCallback callback) {
        this.title = title;
        this.firstDisplayedValues = firstDisplayedValues;
        this.secondDisplayedValues = secondDisplayedValues;
        this.firstValueStrings = firstValueStrings;
        this.secondValueStrings = secondValueStrings;
        this.firstInitialValue = firstInitialValue;
        this.secondInitialValue = secondInitialValue;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.callback = callback;
        this.firstSettled = true;
        this.secondSettled = true;
    }

    /**
     * Receives the result: onConfirm gets the two picker values as read at the positive button,
     * and onCancel follows the negative button.
     */
    public interface SelectionCallback {
        public void onConfirm(int first, int second);

        public void onCancel();
    }
}

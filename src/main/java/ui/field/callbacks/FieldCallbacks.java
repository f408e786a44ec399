/*
 * Wraps a form field's existing value callback so that a shared completion callback runs after it.
 * bindCallback chooses the wrapper by the field's runtime type, and field types outside the chain
 * are left untouched. Each bind method reads the field's current callback and installs a new one
 * that calls the old callback first and done second. The old callback is captured at bind time, so
 * binding the same field twice nests the wrappers and runs done twice for each change. A field
 * needs a callback before binding, because a null one is captured and would throw when the field
 * changes.
 */
package ui.field.callbacks;

import com.belnono.features.shared.ui.components.other.fields.FieldDate;
import com.belnono.features.shared.ui.components.other.fields.FieldList;
import com.belnono.features.shared.ui.components.other.fields.FieldMemo;
import com.belnono.features.shared.ui.components.other.fields.FieldSwitch;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.belnono.features.shared.ui.components.other.fields.FieldToggle;
import com.belnono.features.shared.ui.components.other.fields.FormField;

public class FieldCallbacks {

    /**
     * The instanceof tests run in order and stop at the first match, so a field that is an
     * instance of more than one listed type gets only the first wrapper.
     */
    public static void bindCallback(final FormField field, final SimpleCallback done) {
        if (field instanceof FieldText) {
            bindTextCallback((FieldText) field, done);
        } else if (field instanceof FieldMemo) {
            bindMemoCallback((FieldMemo) field, done);
        } else if (field instanceof FieldToggle) {
            bindToggleCallback((FieldToggle) field, done);
        } else if (field instanceof FieldList) {
            bindListCallback((FieldList) field, done);
        } else if (field instanceof FieldSwitch) {
            bindSwitchCallback((FieldSwitch) field, done);
        } else if (field instanceof FieldDate) {
            bindCustomCallback((FieldDate) field, done);
        }
    }

    private static void bindCustomCallback(FieldDate field, final SimpleCallback done) {
        // The current callback is read before setCallback replaces it, so the new lambda can still
        // reach it; the other bind methods follow the same order.
        final FieldDate.DateCallback callback = field.getCallback();
        field.setCallback(
                value -> FieldCallbacks.applyCustomCallback(callback, done, value)
        );
    }

    private static void bindListCallback(FieldList list, final SimpleCallback done) {
        final FieldList.SelectionListener callback = list.getCallback();
        list.setCallback(
                itemId -> FieldCallbacks.applyListCallback(callback, done, itemId)
        );
    }

    private static void bindMemoCallback(FieldMemo memo, final SimpleCallback done) {
        FieldMemo.MemoCallback callback = memo.getCallback();
        memo.setCallback(
                contentValue -> FieldCallbacks.applyMemoCallback(callback, done, contentValue)
        );
    }

    private static void bindSwitchCallback(FieldSwitch switchField, final SimpleCallback done) {
        final FieldSwitch.CheckedCallback callback = switchField.getCallback();
        switchField.setCallback(
                isChecked -> FieldCallbacks.applySwitchCallback(callback, done, isChecked)
        );
    }

    private static void bindTextCallback(FieldText text, final SimpleCallback done) {
        final FieldText.TextCallback callback = text.getCallback();
        text.setCallback(
                contentValue -> FieldCallbacks.applyTextCallback(callback, done, contentValue)
        );
    }

    /**
     * Uses an anonymous class because the toggle callback has two methods. done runs both after an
     * item is toggled and after the selection becomes empty.
     */
    private static void bindToggleCallback(FieldToggle toggle, final SimpleCallback done) {
        final FieldToggle.ToggleCallback callback = toggle.getCallback();
        toggle.setCallback(
                new FieldToggle.ToggleCallback() {
                    @Override
                    public void onItemToggled(int position, boolean isChecked) {
                        callback.onItemToggled(position, isChecked);
                        done.invoke();
                    }

                    @Override
                    public void onNothingSelected() {
                        callback.onNothingSelected();
                        done.invoke();
                    }
                }
        );
    }

    /**
     * Each apply method runs the field's own callback first, so done sees the field's updated
     * state; if that callback throws, done is skipped.
     */
    private static void applyTextCallback(FieldText.TextCallback firstCallback, SimpleCallback secondCallback, String contentValue) {
        firstCallback.onTextChanged(contentValue);
        secondCallback.invoke();
    }

    private static void applyMemoCallback(FieldMemo.MemoCallback firstCallback, SimpleCallback secondCallback, String contentValue) {
        firstCallback.onValueChanged(contentValue);
        secondCallback.invoke();
    }

    private static void applyListCallback(FieldList.SelectionListener firstCallback, SimpleCallback secondCallback, int i) {
        firstCallback.onSelected(i);
        secondCallback.invoke();
    }

    private static void applySwitchCallback(FieldSwitch.CheckedCallback firstCallback, SimpleCallback secondCallback, boolean isChecked) {
        firstCallback.onCheckedChanged(isChecked);
        secondCallback.invoke();
    }

    private static void applyCustomCallback(FieldDate.DateCallback firstCallback, SimpleCallback secondCallback, String value) {
        firstCallback.onDateChanged(value);
        secondCallback.invoke();
    }

    /**
     * Completion hook with no arguments, shared by every field type, so it only learns that some
     * value changed, not which value or to what.
     */
    public interface SimpleCallback {
        void invoke();
    }
}

/*
 * Binds one numeric text field of a filter to its model and reports the typed value when the field
 * loses focus with a changed value. The model's value at bind time is kept as the baseline for
 * deciding whether anything changed.
 */
package app.filters;

import android.text.TextUtils;
import android.view.View;

import com.belnono.features.filters.adapters.models.FilterModel;
import com.belnono.features.filters.adapters.models.FilterNumericEditModel;
import com.belnono.features.shared.core.formatter.PriceFormatter;
import com.belnono.features.shared.ui.components.core.edit_text.DefaultEditText;
import com.dralavik.belnono.app.R;

public class NumericEditHolder extends FilterBaseViewHolder<FilterNumericEditModel> {

    private final DefaultEditText editText;
    private String lastValue;

    public NumericEditHolder(View view) {
        super(view);
        editText = view.findViewById(R.id.view_filter_display_selection_value);
    }

    public NumericEditHolder(View view, DefaultEditText editText) {
        super(editText);
        // The edit text itself becomes the holder's item view, so the divider tag, the title
        // lookup and the container click all apply to the field.
        this.editText = editText;
    }

    private void onContainerClick(View v) {
        editText.requestFocusAndShowKeyboard();
    }

    private void onFocusChanged(final ValueCommitListener listener, View v, boolean hasFocus) {
        // Gaining focus, or losing it with an unchanged value, only moves the cursor to the end.
        if (!hasFocus && hasChanged()) {
            listener.onValueChanged(getAdapterPosition(), getModel(), editText.getEditValue());
        } else {
            editText.moveCursorToEnd();
        }
    }

    public void bind(FilterNumericEditModel model) {
        super.bindTitle(model);
        // This baseline is read before the field text is set, and every later hasChanged call
        // compares against it until the next bind.
        lastValue = getModel().getValue();
        editText.setTextWithoutTextWatcher(model.getValue());
        editText.setHint(model.getDefaultValueLabel());
        editText.setMaxLength(model.getMaxLength());
        editText.setValueFormatter(PriceFormatter::formatPriceString);
        editText.refreshText();
        // Tapping anywhere on the row focuses the field and opens the keyboard.
        itemView.setOnClickListener(this::onContainerClick);
    }

    public boolean hasChanged() {
        // TextUtils.equals treats two nulls as equal, so a null model value and a null field value
        // count as unchanged.
        return !TextUtils.equals(editText.getEditValue(), lastValue);
    }

    public DefaultEditText getEditText() {
        return editText;
    }

    public void setValueListener(final ValueCommitListener listener) {
        editText.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(listener, v, hasFocus));
    }

    public interface ValueCommitListener {
        void onValueChanged(int index, FilterModel model, String value);
    }
}

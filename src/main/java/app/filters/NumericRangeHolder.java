/*
 * Pairs two NumericEditHolders as the min and max fields of a range filter inside one layout. A
 * shared button over both fields sends focus to whichever half was touched. setValueListener gives
 * each field a linked focus handler that names the other field as its partner, so values are
 * committed only once focus has left the pair, and then both are sent. The listeners capture the
 * models present when setValueListener runs, so it must be called after bind and again after any
 * bind to new models.
 */
package app.filters;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.listing.BaseViewHolder;

import com.belnono.features.filters.adapters.models.FilterNumericEditModel;
import com.belnono.features.filters.adapters.models.FilterNumericRangeModel;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.components.core.edit_text.DefaultEditText;
import com.dralavik.belnono.app.R;

import keyboard.KeyboardUtils;

public class NumericRangeHolder extends BaseViewHolder<FilterNumericRangeModel> {

    private NumericEditHolder minEdit;
    private NumericEditHolder maxEdit;
    private TextView titleView;
    private TextView minTitleView;
    private TextView maxTitleView;
    private DefaultButton rangeButton;

    public NumericRangeHolder(ViewGroup parent) {
        super(parent, R.layout.view_filter_numeric_range_edit);
        minEdit = new NumericEditHolder(parent, findViewById(R.id.view_filter_edit_min));
        maxEdit = new NumericEditHolder(parent, findViewById(R.id.view_filter_edit_max));
        titleView = findViewById(R.id.view_filter_title);
        minTitleView = findViewById(R.id.view_filter_title_min);
        maxTitleView = findViewById(R.id.view_filter_title_max);
        rangeButton = findViewById(R.id.view_filter_numeric_range_button);
        initTouchListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        rangeButton.setupClickHandler();
        rangeButton.setOnTouchListener(this::onRangeTouch);
    }

    private boolean onRangeTouch(View v, MotionEvent event) {
        KeyboardUtils.hideKeyboard(rangeButton);
        // Example: on a 200 px button, half is 100. A touch at x = 150 focuses max, and a touch at
        // exactly 100 focuses min.
        int half = rangeButton.getWidth() / 2;
        if (event.getX() > half) {
            maxEdit.getEditText().requestFocusAndShowKeyboard();
        }
        else {
            minEdit.getEditText().requestFocusAndShowKeyboard();
        }
        // Returning false leaves the touch unconsumed, so the button's own click handling still
        // receives it.
        return false;
    }

    /**
     * Commits only when focus has left both fields and either field changed. Moving from min to max
     * therefore sends nothing yet. Both values are sent, and only the second (other) model may
     * reload the filters, so a single reload happens after both are applied.
     */
    private void onRangeFocusChanged(NumericEditHolder currentHolder, DefaultEditText otherEditText, FilterNumericEditModel currentModel, FilterNumericEditModel otherModel, NumericEditHolder.ValueCommitListener listener, DefaultEditText currentEditText, View v, boolean hasFocus) {
        // Both fields are checked because the edit may have been made in the partner field.
        // Example: the user types in min, taps max, then leaves max unchanged; max lost focus
        // last, but min's change still triggers the commit.
        boolean hasChanged = currentHolder.hasChanged() || (currentHolder == minEdit ? maxEdit : minEdit).hasChanged();
        if (hasFocus || otherEditText.isFocused() || !hasChanged) {
            currentEditText.moveCursorToEnd();
            return;
        }
        currentModel.setCanReloadFiltersAfterChange(false);
        otherModel.setCanReloadFiltersAfterChange(true);
        listener.onValueChanged(getAdapterPosition(), currentModel, currentEditText.getEditValue());
        listener.onValueChanged(getAdapterPosition(), otherModel, otherEditText.getEditValue());
    }

    private void bindFocusLinks(NumericEditHolder currentHolder, NumericEditHolder otherHolder, NumericEditHolder.ValueCommitListener listener) {
        final DefaultEditText otherEditText = otherHolder.getEditText();
        // Models are fetched now, not when focus changes. A later bind with different models
        // leaves these listeners sending the old ones until setValueListener runs again.
        final FilterNumericEditModel otherModel = otherHolder.getModel();

        final DefaultEditText currentEditText = currentHolder.getEditText();
        final FilterNumericEditModel currentModel = currentHolder.getModel();
        currentEditText.setOnFocusChangeListener((v, hasFocus) -> onRangeFocusChanged(currentHolder, otherEditText, currentModel, otherModel, listener, currentEditText, v, hasFocus));
    }

    public void bind(FilterNumericRangeModel model) {
        super.setModel(model);
        // Each field binds its own model, which resets its change baseline. The range labels are
        // set here on this layout's title views.
        minEdit.bind(getModel().getMin());
        maxEdit.bind(getModel().getMax());
        titleView.setText(model.getLabel());
        minTitleView.setText(model.getMinLabel());
        maxTitleView.setText(model.getMaxLabel());
    }

    public void setValueListener(final NumericEditHolder.ValueCommitListener listener) {
        bindFocusLinks(minEdit, maxEdit, listener);
        // Registering both directions means whichever field loses focus last sends both values.
        bindFocusLinks(maxEdit, minEdit, listener);
    }
}

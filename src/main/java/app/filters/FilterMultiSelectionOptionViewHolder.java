/*
 * Shows one option of a multi-select filter as a labeled checkbox row. A click toggles the option
 * in the shared model, redraws the check, and rebuilds the model's search criterion values and
 * label from the current selection. It then sends a FilterSelectionEvent with the filter and the
 * selected items. bindModel only sets the label and check state and does not store the model in
 * the base holder.
 */
package app.filters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.features.filters.adapters.models.FilterMultiSelectionModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.components.core.check_box.CheckBox;
import com.dralavik.belnono.app.R;

import callbacks.Callback;
import filters4.FilterSelectionEvent;
import app.listing.BaseViewHolder;

public class FilterMultiSelectionOptionViewHolder extends BaseViewHolder<AdapterItem> {

    private final ViewGroup container;
    private final TextView labelView;
    private final CheckBox checkBox;

    public FilterMultiSelectionOptionViewHolder(View parent) {

        super((ViewGroup) parent, R.layout.view_filter_multi_selection_expanded_option);

        container = findViewById(R.id.view_filter_multi_selection_expanded_option_button);
        labelView = findViewById(R.id.view_filter_multi_selection_expanded_option_label);
        checkBox = findViewById(R.id.view_filter_multi_selection_expanded_option_radio);
    }

    private void onOptionClicked(FilterMultiSelectionModel model, FilterItem item, Callback callbacks, View v) {

        // Toggling comes first so the check state and the rebuilt criterion both reflect the new
        // selection.
        model.toggleItem(item.getValue());
        updateCheckState(model, item);
        updateCriterion(model);

        // A null callback still updates the model and the checkbox; only the event is skipped.
        if (callbacks != null) {
            callbacks.accept(new FilterSelectionEvent(model.getFilter(), model.getSelectedItems()));
        }

    }

    private void updateCheckState(FilterMultiSelectionModel model, FilterItem item) {

        boolean isOptionSelected = model.isItemSelected(item.getValue());
        checkBox.setChecked(isOptionSelected);
    }

    private void updateCriterion(FilterMultiSelectionModel model) {

        ListingSearchCriterion criteria =
                FilterMultiSelectionModel.getCriterionFor(getContext(), model.getFilter(), model.getSelectedItems());

        model.updateSelectedValues(criteria.getValues(), criteria.getLabel());
    }


    public void bindModel(FilterMultiSelectionModel model, FilterItem item) {

        labelView.setText(item.getLabel());
        updateCheckState(model, item);
    }

    public void setClickListener(FilterMultiSelectionModel model, FilterItem item, int position, Callback<FilterSelectionEvent> callback) {

        // Each call replaces the container's listener, so a recycled holder acts for the last item
        // bound rather than stacking listeners.
        container.setOnClickListener(v -> onOptionClicked(model, item, callback, v));
    }
}

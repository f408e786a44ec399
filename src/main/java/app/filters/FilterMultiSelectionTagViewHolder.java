/*
 * Shows one option of a multi-select filter as a tag button that turns blue with a thicker stroke
 * when selected. A tap toggles the option in the shared model and writes the new criterion values
 * and label into the model's criterion object. It then restyles the tag and sends a
 * FilterSelectionEvent if a callback was given. The layout's own text and stroke colors are
 * captured at construction for the unselected look.
 */
package app.filters;

import android.view.View;
import android.view.ViewGroup;

import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.features.filters.adapters.models.FilterMultiSelectionModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.dralavik.belnono.app.R;

import colors.ColorSpec;
import callbacks.Callback;
import filters4.FilterSelectionEvent;
import app.listing.BaseViewHolder;
import app.util.DeviceUtils;

public class FilterMultiSelectionTagViewHolder extends BaseViewHolder<AdapterItem> {

    private final TextButton tagButton;
    private final int defaultTextColor;
    private final int defaultStrokeColor;
    private final int selectedColor;

    public FilterMultiSelectionTagViewHolder(View parent) {

        super((ViewGroup) parent, R.layout.view_filter_multi_selection_expanded_tag);

        tagButton = findViewById(R.id.view_holder_search_summary_tag_button);

        // These are read before any styling, so they hold the layout's unselected colors and can
        // be restored when the tag is deselected.
        defaultTextColor = tagButton.getTextView().getCurrentTextColor();
        defaultStrokeColor = tagButton.getStrokeColor();
        selectedColor = ColorSpec.fromResource(R.color.blue_default).resolve();
    }

    private void onTagClicked(FilterMultiSelectionModel model, FilterItem item, Callback callback, View v) {

        model.toggleItem(item.getValue());
        updateCriterion(model);
        updateTagStyle(model, item);


        if (callback != null) {
            callback.accept(new FilterSelectionEvent(model.getFilter(), model.getSelectedItems()));
        }
    }

    private void updateTagStyle(FilterMultiSelectionModel model, FilterItem item) {

        boolean isSelected = model.isItemSelected(item.getValue());
        tagButton.setStrokeColor(isSelected ? selectedColor : defaultStrokeColor);
        // Selected tags get a 1.5 dp stroke and unselected ones 1 dp; applyBackground follows so the
        // new stroke takes effect.
        tagButton.setStrokeSize(isSelected ? DeviceUtils.dpToPx(1.5f) : DeviceUtils.dpToPxInt(1));
        tagButton.applyBackground();
        tagButton.getTextView().setTextColor(isSelected ? selectedColor : defaultTextColor);
    }

    private void updateCriterion(FilterMultiSelectionModel model) {

        ListingSearchCriterion criterion =
                FilterMultiSelectionModel.getCriterionFor(getContext(), model.getFilter(), model.getSelectedItems());

        // The new values are copied into the model's existing criterion object, so anything that
        // holds that object sees the change.
        model.getListingSearchCriterion().setValues(criterion.getValues());
        model.getListingSearchCriterion().setLabel(criterion.getLabel());
    }

    public void bindModel(FilterMultiSelectionModel model, FilterItem item) {

        tagButton.getTextView().setText(item.getLabel());
        updateTagStyle(model, item);
    }

    public void setClickListener(FilterMultiSelectionModel model, FilterItem item, int position, Callback<FilterSelectionEvent> callback) {

        // Replaced on every call, so a recycled holder acts only for the last bound item.
        tagButton.setOnClickListener(v -> onTagClicked(model, item, callback, v));
    }
}

/*
 * Shows the sort row of the filter list, with a fixed sort-by title and the model's current value
 * in blue, and passes row taps to an OnSortClickListener.
 */
package app.filters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnono.features.filters.adapters.models.FilterSortingModel;
import com.dralavik.belnono.app.R;

import compat.ColorCompat;
import app.listing.BaseViewHolder;

@SuppressWarnings("WeakerAccess")
public class FilterSortingViewHolder extends BaseViewHolder<FilterSortingModel> {

    private final TextView titleView;
    private final TextView valueView;


    public FilterSortingViewHolder(ViewGroup parent) {

        super(parent, R.layout.view_filter_selection);

        titleView = findViewById(R.id.view_filter_title);
        valueView = (TextView)getItemView().findViewById(R.id.view_filter_display_selection_value);

        // The blue value color is set once here, because bindModel only changes the text.
        valueView.setTextColor(ColorCompat.getColor(getContext(), R.color.blue_default));
    }

    public void bindModel(FilterSortingModel model) {

        super.setModel(model);
        titleView.setText(getContext().getString(R.string.menu_item_sort_by));
        valueView.setText(model.getValue());
    }

    // region listener

    public void setListener(OnSortClickListener listener) {
        // Each call replaces the row's click listener; the listener must be non-null, since
        // dispatchClick calls it directly.
        getItemView().setOnClickListener((v) -> dispatchClick(listener, v));
    }

    private static void dispatchClick(OnSortClickListener listener, View v) {
        listener.onSortClick();
    }

    public interface OnSortClickListener {
        void onSortClick();
    }

    // endregion

}

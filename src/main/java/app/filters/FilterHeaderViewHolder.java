/*
 * Shows a filter list section header: the constructor finds the title view once, and bindModel
 * stores the model in the base holder and displays its title.
 */
package app.filters;

import android.view.View;
import android.widget.TextView;

import com.belnono.features.filters.adapters.models.FilterHeaderModel;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;

public class FilterHeaderViewHolder extends BaseViewHolder<FilterHeaderModel> {

    private TextView titleView;

    public FilterHeaderViewHolder(View itemView) {

        super(itemView);
        titleView = itemView.findViewById(R.id.viewListHeaderTitle);
    }

    public void bindModel(FilterHeaderModel model) {

        super.setModel(model);
        titleView.setText(model.getTitle());
    }
}

/*
 * Base holder for filter rows: it looks up an optional title view and tags every row's item view
 * with true under the filterDivider key.
 */
package app.filters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.listing.BaseViewHolder;

import com.belnono.features.filters.adapters.models.FilterModel;
import com.dralavik.belnono.app.R;

public abstract class FilterBaseViewHolder<T extends FilterModel> extends BaseViewHolder<T> {

    private TextView titleView;

    public FilterBaseViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
        titleView = itemView.findViewById(R.id.view_filter_title);
        itemView.setTag(R.id.filterDivider, true);
    }

    public FilterBaseViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.view_filter_title);
        itemView.setTag(R.id.filterDivider, true);
    }

    /**
     * Stores the model through the base class before writing the title. Layouts without a title
     * view still get their model set; only the text is skipped.
     */
    public void bindTitle(T model) {
        super.setModel(model);
        if (titleView != null) {
            titleView.setText(model.getTitle());
        }
    }
}

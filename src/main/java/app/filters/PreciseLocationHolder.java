/*
 * Shows a two-tab switch for a location filter. The tab labels come from the model, and tab clicks
 * are reported by index to an optional listener; clicks made before a listener is set are dropped.
 */
package app.filters;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belnono.features.filters.adapters.models.FilterPreciseLocationModel;
import com.belnono.features.shared.ui.components.other.extensions.DefaultTabLayout;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;
import callbacks.Callback;

public class PreciseLocationHolder extends BaseViewHolder<FilterPreciseLocationModel> {

    private final DefaultTabLayout tabLayout;

    private Callback<Integer> listener;

    public PreciseLocationHolder(ViewGroup parent) {
        super(parent, R.layout.view_filter_precise_location);
        tabLayout = findViewById(R.id.view_filter_precise_location_tab);
        tabLayout.setOnTabClicked(this::onTabClicked);
    }

    private void animateTabs(FilterPreciseLocationModel model) {
        tabLayout.setAnimationProperties(model.getCurrentTab());
        tabLayout.updateIndicator(1f);
    }

    private void onTabClicked(Integer tabIndex) {
        if (listener != null) {
            listener.invoke(tabIndex);
        }
    }

    public void bind(FilterPreciseLocationModel model) {
        super.setModel(model);
        // Posted, so the tab animation setup runs after this bind returns and the layout has had a
        // chance to process its pending changes.
        tabLayout.post(() -> animateTabs(model));
        // Expects the layout to provide at least two tabs, both TextViews. Index 0 takes the
        // distance title and index 1 the region title.
        TextView tab0 = (TextView) tabLayout.getTabs().get(0);
        TextView tab1 = (TextView) tabLayout.getTabs().get(1);
        tab0.setText(model.getDistanceTitle());
        tab1.setText(model.getRegionTitle());
    }

    public void setTabListener(Callback<Integer> listener) {
        this.listener = listener;
    }
}

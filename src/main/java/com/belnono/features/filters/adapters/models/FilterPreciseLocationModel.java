/*
 * Describes the tab header that switches between radius and region location input. It copies the
 * titles of the distance and region filters and stores which tab is active. Any two instances
 * count as the same item with the same content, so a change of tab or titles alone does not make
 * two rows differ.
 */
package com.belnono.features.filters.adapters.models;

import com.belnono.data.objects.Filter;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

public class FilterPreciseLocationModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker, BaseRecyclerAdapter.SameContentChecker {

    private final int currentTab;
    private final String distanceTitle;
    private final String regionTitle;
    /**
     * Expected values for currentTab; the constructor does not check its argument against them.
     */
    public static final int TAB_RADIUS = 0;
    public static final int TAB_REGION = 1;

    public FilterPreciseLocationModel(int currentTab, Filter distanceFilterModel, Filter regionFilterModel) {
        this.currentTab = currentTab;
        this.distanceTitle = distanceFilterModel.getLabel();
        this.regionTitle = regionFilterModel.getLabel();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public String getDistanceTitle() {
        return distanceTitle;
    }

    public String getRegionTitle() {
        return regionTitle;
    }

    @Override
    public boolean isSameContent(AdapterItem other) {
        return isSameItem(other);
    }

    @Override
    public boolean isSameItem(AdapterItem other) {
        // Only the type is tested, so the list can hold just one such row for diffing to tell rows
        // apart.
        return other instanceof FilterPreciseLocationModel;
    }
}

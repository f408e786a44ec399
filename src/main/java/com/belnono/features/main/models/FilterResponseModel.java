/*
 * Wraps a FilterResponse and extracts the location filter, which is the filter named
 * ApiFilterName.geographicAreaId, along with its first selected item and that item's label.
 * Instances are built through fromFilterResponse, which stores the response without copying it.
 */
package com.belnono.features.main.models;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.responses.FilterResponse;
import com.belnono.features.filters.utility.ApiFilterName;

import java.io.Serializable;

public class FilterResponseModel implements Serializable {
    private FilterResponse data;

    private boolean filterHasSelectedFilterItem(Filter locationFilter) {
        // A null filter, a null selection array or an empty one all give false.
        return locationFilter != null && locationFilter.getSelectedItems() != null && locationFilter.getSelectedItems().length > 0;
    }

    public static FilterResponseModel fromFilterResponse(FilterResponse filterResponse) {
        FilterResponseModel f = new FilterResponseModel();
        f.data = filterResponse;
        return f;
    }

    /**
     * Linear search by exact name that returns the first match, or null when none matches. data
     * and its filter array must be non-null.
     */
    private Filter getFilter(String name) {
        for (Filter f : this.data.getFilters()) {
            if (f.getName().equals(name))
                return f;
        }
        return null;
    }

    private Filter getLocationFilter() {
        return getFilter(ApiFilterName.geographicAreaId.name());
    }

    public String getLocationLabel() {
        FilterItem location = getLocationSelectedFilterItem();
        return (location != null) ? location.getLabel() : null;
    }

    public FilterItem getLocationSelectedFilterItem() {
        // The filter is looked up twice. When several items are selected, only the one at index 0
        // is returned.
        if (filterHasSelectedFilterItem(getLocationFilter()))
            return getLocationFilter().getSelectedItems()[0];
        return null;
    }
}

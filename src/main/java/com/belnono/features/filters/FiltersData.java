/*
 * Serializable holder of filter state: the fetched filter response, the query it was fetched for,
 * the query being edited, the chosen location, and which filters are expanded with their visible
 * options.
 */
package com.belnono.features.filters;

import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.responses.FilterResponse;
import com.belnono.features.shared.services.location.LocationServiceModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FiltersData implements Serializable {
    public FilterResponse filterResponse;
    public ListingSearchQuery lastFetchedSearchQuery;
    public LocationServiceModel selectedLocation;
    public ListingSearchQuery listingSearchQuery;
    public boolean isOrderSelectedByUser;
    /**
     * Both collections start empty rather than null; the other fields start null, false or zero.
     */
    public Set<String> expendedFilters = new HashSet<>();
    public Map<String, List<FilterItem>> visibleOptions = new HashMap<>();
    public int preciseLocationTab;
}

/*
 * Summarizes a combined location filter whose value can come from any of three query criteria: a
 * maximum distance, selected cities or a geographic area. The constructor resolves each criterion
 * from the query, creating an empty one when the query lacks it, and records whether the query's
 * location mode is region. getDisplayableValue checks them in a fixed priority order and builds a
 * "<sub-filter label> <value>" line, where each label comes from the matching sub-filter of the
 * parent filter. No icon is shown for this row.
 */
package com.belnono.features.filters.adapters.models;

import android.content.Context;
import android.text.TextUtils;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.filters.utility.ApiFilterName;
import com.dralavik.belnono.app.R;

public class FilterDistanceRegionModel extends FilterSelectionModel {

    private final ListingSearchCriterion citiesCriterion;
    private final ListingSearchCriterion geographicAreaCriterion;
    private final ListingSearchCriterion maxDistanceCriterion;
    /**
     * Copied once from the query at construction; later changes to the query's location mode are
     * not seen by this model.
     */
    private boolean isLocationSelectionTypeRegion;

    public FilterDistanceRegionModel(Filter filter, ListingSearchQuery listingSearchQuery) {
        super(filter, listingSearchQuery);
        maxDistanceCriterion = getCriterionOrDefault(listingSearchQuery, ApiFilterName.maxDistance.name());
        citiesCriterion = getCriterionOrDefault(listingSearchQuery, ApiFilterName.cityIds.name());
        geographicAreaCriterion = getCriterionOrDefault(listingSearchQuery, ApiFilterName.geographicAreaIds.name());
        isLocationSelectionTypeRegion = listingSearchQuery.isLocationSelectionTypeRegion();
    }

    @Override
    public boolean hasValue() {
        // Any one of the three criteria counts; the mode flag plays no part here.
        return hasDistance() || hasRegion() || hasCity();
    }

    @Override
    public String getDisplayableValue(Context context) {
        // Priority is distance, then city, then region, so a query carrying both a distance and a
        // city shows only the distance.
        if (hasDistance()) {
            return getDistanceDisplayValue();
        } else if (hasCity()) {
            return getCityDisplayValue(context);
        } else if (hasRegion()) {
            return getRegionDisplayValue();
        } else if (isLocationSelectionTypeRegion) {
            String defaultValueLabel = getRegionFilter().getDefaultLabel();
            return String.format("%s %s", getRegionFilter().getLabel(), defaultValueLabel);
        } else {
            String defaultValueLabel = getDistanceFilter().getDefaultLabel();
            return String.format("%s %s", getDistanceFilter().getLabel(), defaultValueLabel);
        }
    }

    @Override
    public int getValueIconId() {
        return 0;
    }

    private boolean hasDistance() {
        return maxDistanceCriterion != null && !TextUtils.isEmpty(maxDistanceCriterion.getValue());
    }

    /**
     * A null single value is read as a multi-city selection. This is only called from
     * getCityDisplayValue, which runs after hasCity has returned true.
     */
    private boolean hasMultipleCities() {
        return citiesCriterion.getValue() == null;
    }

    private boolean hasCity() {
        // Unlike distance and region, a city counts when either the single value or the values
        // list is filled.
        return citiesCriterion != null && (!TextUtils.isEmpty(citiesCriterion.getValue()) || !citiesCriterion.getValues().isEmpty());
    }

    private boolean hasRegion() {
        return geographicAreaCriterion != null && !TextUtils.isEmpty(geographicAreaCriterion.getValue());
    }

    private String getDistanceDisplayValue() {
        // Prefers the criterion's own label. Example: with an empty label and value "25",
        // distanceValue becomes "25 km" and the result is "<distance label> 25 km".
        String distanceValue = TextUtils.isEmpty(maxDistanceCriterion.getLabel()) ?
                String.format("%s %s", maxDistanceCriterion.getValue(), "km") : maxDistanceCriterion.getLabel();

        return String.format("%s %s", getDistanceFilter().getLabel(), distanceValue);
    }

    private String getCityDisplayValue(Context context) {
        if (hasMultipleCities()) {
            // Example: three city ids in the values list produce the plural resource formatted
            // with 3, prefixed by the city sub-filter's label.
            String selectedString = context.getString(R.string.filters_multiple_values_selected, citiesCriterion.getValues().size());
            return String.format("%s %s", getCityFilter().getLabel(), selectedString);
        } else {
            // A single city uses the fixed city resource label, not the sub-filter label, followed
            // by the criterion's label.
            return String.format("%s %s", context.getString(R.string.filters_city_label), citiesCriterion.getLabel());
        }
    }

    private String getRegionDisplayValue() {
        String displayText = geographicAreaCriterion.getLabel();
        return String.format("%s %s", getRegionFilter().getLabel(), displayText);
    }

    /**
     * Each of these three lookups asks the parent filter for the sub-filter whose type equals the
     * API name of the matching criterion.
     */
    private Filter getRegionFilter() {
        return getFilter().getSubFilterByType(ApiFilterName.geographicAreaIds.name());
    }

    private Filter getCityFilter() {
        return getFilter().getSubFilterByType(ApiFilterName.cityIds.name());
    }

    private Filter getDistanceFilter() {
        return getFilter().getSubFilterByType(ApiFilterName.maxDistance.name());
    }
}

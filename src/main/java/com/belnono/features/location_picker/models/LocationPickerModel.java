/*
 * Builds the rows of the location picker list from three sources: server autocomplete results, the
 * entries of a Filter, and saved location history. Each source yields LocationPickerModel rows
 * that wrap a MobileLocationAutoCompleteSuggestion together with the search term in effect when
 * the row was built. The filter and history builders put a HeaderModel first only when they
 * produce at least one row. The returned lists are mutable ArrayLists.
 */
package com.belnono.features.location_picker.models;

import android.content.Context;

import app.autocomplete.LocationHistory;
import parsing.NumberParser;
import app.ui.TextChecks;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.responses.MobileLocationAutoCompleteSuggestion;
import com.belnono.features.shared.core.application.Application;
import com.belnono.features.shared.services.location.LocationServiceModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocationPickerModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker {
    private String currentSearchTerm;
    private MobileLocationAutoCompleteSuggestion suggestion;


    /**
     * The fields are assigned directly rather than through a constructor, and the suggestion is
     * stored as the same reference it was given.
     */
    public static AdapterItem from(MobileLocationAutoCompleteSuggestion suggestion, String currentSearchTerm) {
        LocationPickerModel model = new LocationPickerModel();
        model.currentSearchTerm = currentSearchTerm;
        model.suggestion = suggestion;

        return model;
    }

    public static List<AdapterItem> fromFetchedResults(MobileLocationAutoCompleteSuggestion[] newItems, String currentSearchTerm) {
        List<AdapterItem> models = new ArrayList<>();

        // A null array gives an empty list; otherwise the rows keep the array's order.
        if (newItems != null) {
            for (MobileLocationAutoCompleteSuggestion suggestion : newItems) {
                models.add(from(suggestion, currentSearchTerm));
            }
        }
        return models;
    }

    public static List<AdapterItem> fromFilter(Filter filter, String currentSearchTerm) {
        if (filter == null) {
            return new ArrayList<>();
        }

        List<AdapterItem> models = new ArrayList<>();

        // An item is kept only if its value parses as a long id and its normalized label contains
        // the normalized search term. The displayed name keeps the label's original, un-normalized
        // form.
        for (FilterItem filterItem : filter.getItems()) {
            Long id = NumberParser.parseLong(filterItem.getValue());
            String filterItemLabel = TextChecks.normalizeKeyword(filterItem.getLabel());
            String normalizedSearchTerm = TextChecks.normalizeKeyword(currentSearchTerm);
            if (id != null && filterItemLabel.contains(normalizedSearchTerm)) {
                MobileLocationAutoCompleteSuggestion suggestion = new MobileLocationAutoCompleteSuggestion();
                suggestion.setName(filterItem.getLabel());
                suggestion.setGeographicAreaId(id);
                models.add(from(suggestion, currentSearchTerm));
            }
        }

        // The header is inserted at index 0 after filtering, so when nothing matches the result
        // stays empty, with no lone header.
        if (models.size() > 0){
            models.add(0, HeaderModel.forSuggestion());
        }

        return models;
    }

    public static List<AdapterItem> fromHistory(String searchTerm) {
        Context context = Application.getAppContext();
        // Without an application context the history can't be read, so an empty list is returned.
        if (context == null) {
            return new ArrayList<>();
        }
        // History is refreshed before it is read, so the rows reflect the stored locations at the
        // time of the call.
        LocationHistory.getInstance().refreshLocations(context);
        List<LocationServiceModel> locations = LocationHistory.getInstance().getLocations(context);
        List<AdapterItem> items = new ArrayList<>();

        if (locations != null && locations.size() > 0) {
            for (LocationServiceModel location : locations) {

                // Both the display name and the search term are normalized before the substring
                // test, the same matching rule fromFilter applies.
                if (TextChecks.normalizeKeyword(location.getDisplayName()).contains(TextChecks.normalizeKeyword(searchTerm))) {
                    MobileLocationAutoCompleteSuggestion suggestion = new MobileLocationAutoCompleteSuggestion();
                    suggestion.setFromHistory(true);
                    suggestion.setName(location.getDisplayName());
                    // The stored area id is narrowed through intValue before it is set on the
                    // suggestion.
                    suggestion.setGeographicAreaId(location.getGeographicAreaId().intValue());
                    // Coordinates are copied only when present; otherwise latitude and longitude
                    // are left unset.
                    if (location.getCoordinates() != null) {
                        suggestion.setLatitude(location.getCoordinates().getLatitude());
                        suggestion.setLongitude(location.getCoordinates().getLongitude());
                    }
                    suggestion.setPostalZipCode(location.getZipCode());

                    items.add(from(suggestion, searchTerm));
                }
            }
        }

        if (items.size() > 0) {
            items.add(0, HeaderModel.forHistory());
        }

        return items;
    }


    public String getCurrentSearchTerm() {
        return currentSearchTerm;
    }

    /**
     * The history key is the suggestion's name; for history rows this is the stored location's
     * display name.
     */
    public String getHistoryKey() {
       return suggestion.getName();
    }

    public MobileLocationAutoCompleteSuggestion getSuggestion() {
        return suggestion;
    }

    /**
     * Sameness follows the suggestion's own equals, and the search term is ignored. The same
     * suggestion built under a different term therefore counts as the same row.
     */
    @Override
    public boolean isSameItem(AdapterItem otherItem) {
        if (otherItem instanceof LocationPickerModel) {
            LocationPickerModel other = (LocationPickerModel) otherItem;

            return Objects.equals(suggestion, other.suggestion);
        }
        return false;
    }

}

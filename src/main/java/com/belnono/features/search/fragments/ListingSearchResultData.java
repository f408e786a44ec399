/*
 * Holds the state of one listing search as a mutable, serializable bundle: the query, the search
 * and filter responses, the last location, the linked saved search and three flags. It has no
 * logic of its own. Each getter returns exactly what its matching setter last stored, so callers
 * decide when each part is filled in and in what order.
 */
package com.belnono.features.search.fragments;

import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.data.responses.FilterResponse;
import com.belnono.data.responses.SearchResponse;
import com.belnono.features.shared.services.location.LocationServiceModel;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be written whole, but that only succeeds when every
 * non-null referenced object is itself serializable; otherwise writing throws
 * NotSerializableException.
 */
public class ListingSearchResultData implements Serializable {

    /**
     * The three flags start false and change only through their setters. Nothing here resets them
     * when the query or the responses are replaced.
     */
    private boolean isFilterFetched, isQueryChangedFromActivityResult, sentBottomHitEvent;
    /**
     * Every object field is null after the no-argument constructor, so each getter can return null
     * until its setter has run.
     */
    private ListingSearchQuery listingSearchQuery;
    private SearchResponse searchResponse;
    private FilterResponse filterResponse;
    private LocationServiceModel lastLocation;
    private SavedSearchInfo savedSearchInfo;

    public ListingSearchResultData() {
    }

    public FilterResponse getFilterResponse() {
        return filterResponse;
    }

    public LocationServiceModel getLastLocation() {
        return lastLocation;
    }

    public ListingSearchQuery getListingSearchQuery() {
        return listingSearchQuery;
    }

    public SavedSearchInfo getSavedSearchInfo() {
        return savedSearchInfo;
    }

    public SearchResponse getSearchResponse() {
        return searchResponse;
    }

    public boolean isFilterFetched() {
        return isFilterFetched;
    }

    public boolean isQueryChangedFromActivityResult() {
        return isQueryChangedFromActivityResult;
    }

    public boolean isSentBottomHitEvent() {
        return sentBottomHitEvent;
    }

    public void setFilterFetched(boolean filterFetched) {
        isFilterFetched = filterFetched;
    }

    public void setFilterResponse(FilterResponse filterResponse) {
        this.filterResponse = filterResponse;
    }

    public void setLastLocation(LocationServiceModel lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void setListingSearchQuery(ListingSearchQuery listingSearchQuery) {
        this.listingSearchQuery = listingSearchQuery;
    }

    public void setQueryChangedFromActivityResult(boolean queryChangedFromActivityResult) {
        isQueryChangedFromActivityResult = queryChangedFromActivityResult;
    }

    public void setSavedSearchInfo(SavedSearchInfo savedSearchInfo) {
        this.savedSearchInfo = savedSearchInfo;
    }

    public void setSearchResponse(SearchResponse searchResponse) {
        this.searchResponse = searchResponse;
    }

    public void setSentBottomHitEvent(boolean sentBottomHitEvent) {
        this.sentBottomHitEvent = sentBottomHitEvent;
    }

}

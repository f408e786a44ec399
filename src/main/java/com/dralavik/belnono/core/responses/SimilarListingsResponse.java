/*
 * Gson target for a similar-listings reply: the listings from similar_listings and the count from
 * total_count, with plain getters and setters and no other logic.
 */
package com.dralavik.belnono.core.responses;

import com.google.gson.annotations.SerializedName;
import com.dralavik.belnono.core.objects.ListingSearchResult;

import java.util.ArrayList;

public class SimilarListingsResponse {

    @SerializedName("similar_listings")
    private ArrayList<ListingSearchResult> similarListings;

    /**
     * Read from total_count and not derived from similarListings, so nothing here keeps the two in
     * step.
     */
    @SerializedName("total_count")
    private int totalCount;

    public SimilarListingsResponse() {
        // default constructor
    }

    public SimilarListingsResponse(ArrayList<ListingSearchResult> similarListings, int totalCount) {
        this.similarListings = similarListings;
        this.totalCount = totalCount;
    }

    public ArrayList<ListingSearchResult> getSimilarListings() {
        return similarListings;
    }

    public void setSimilarListings(ArrayList<ListingSearchResult> similarListings) {
        this.similarListings = similarListings;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}

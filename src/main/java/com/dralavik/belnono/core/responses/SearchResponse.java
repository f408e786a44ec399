/*
 * Holds one page of a listing search as Gson reads it from a JSON reply: ad context, paging info,
 * the result listings and two totals. Its only logic builds a pluralized results label from the
 * total count, so callers must pass an Android Context to get that label.
 */
package com.dralavik.belnono.core.responses;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.objects.ListingSearchDFPContext;
import com.dralavik.belnono.core.objects.ListingSearchPageInfo;
import com.dralavik.belnono.core.objects.ListingSearchResult;

import java.util.ArrayList;

public class SearchResponse {

    /**
     * The JSON key dfp_context maps here, and Gson leaves the field null when the key is absent.
     */
    @SerializedName("dfp_context")
    private ListingSearchDFPContext dfpContext;

    @SerializedName("page_info")
    private ListingSearchPageInfo pageInfo;

    /**
     * This field has no SerializedName annotation, so Gson matches it to the JSON key results by
     * field name.
     */
    private ArrayList<ListingSearchResult> results;

    /**
     * The count of all matching listings, read from the reply rather than taken from the size of
     * results; it stays 0 when the key is absent.
     */
    @SerializedName("total_count")
    private int totalCount;

    @SerializedName("total_priority_placement_count")
    private int totalPriorityPlacementCount;


    public SearchResponse() {
        // Default constructor
    }

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * through getResults.
     */
    public SearchResponse(ListingSearchDFPContext dfpContext, ListingSearchPageInfo pageInfo,
                          ArrayList<ListingSearchResult> results, int totalCount,
                          int totalPriorityPlacementCount) {
        this.dfpContext = dfpContext;
        this.pageInfo = pageInfo;
        this.results = results;
        this.totalCount = totalCount;
        this.totalPriorityPlacementCount = totalPriorityPlacementCount;
    }

    public ListingSearchDFPContext getDfpContext() {
        return dfpContext;
    }

    public void setDfpContext(ListingSearchDFPContext dfpContext) {
        this.dfpContext = dfpContext;
    }

    public ListingSearchPageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(ListingSearchPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public ArrayList<ListingSearchResult> getResults() {
        return results;
    }

    public void setResults(ArrayList<ListingSearchResult> results) {
        this.results = results;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPriorityPlacementCount() {
        return totalPriorityPlacementCount;
    }

    public void setTotalPriorityPlacementCount(int totalPriorityPlacementCount) {
        this.totalPriorityPlacementCount = totalPriorityPlacementCount;
    }

    /**
     * Gets a localized label for the number of results returned.
     * <p>
     * Handles pluralization
     *
     * @return localized label, or an empty string when no context is given
     */
    public String getTotalCountLabel(Context context) {
        if (context == null) {
            return "";
        }

        // totalCount is passed twice, once to pick the plural form and once as the format
        // argument. A count of 1 picks the singular string with 1 filled in, and 0 gets whatever
        // quantity form the locale assigns to zero.
        return context.getResources().getQuantityString(R.plurals.title_number_of_results,
                totalCount, totalCount);
    }
}

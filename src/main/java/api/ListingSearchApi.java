/*
 * Listing search and detail calls. They cover result lists, one listing's detail, similar ads,
 * display logging and reporting an ad. They also include location and listing autocomplete. Each
 * call takes a Context and delivers its result through a DefaultCallback.
 */
package api;

import android.content.Context;

import com.belnono.data.api.SearchApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.requestobjects.ListingDetailRequest;
import com.belnono.data.responses.AutoCompleteSuggestionResponse;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.data.responses.GetReportAdReasonsResponse;
import com.belnono.data.responses.MobileLocationAutoCompleteSuggestion;
import com.belnono.data.responses.SearchResponse;
import com.belnono.data.responses.SimilarListingsResponse;

public interface ListingSearchApi {
    /**
     * Has the same signature as getAds. Only the method chosen tells the two apart.
     */
    void getOtherUsersAds(Context context, ListingSearchQuery listingSearchQuery, DefaultCallback<SearchResponse> callback);
    void getAds(Context context, ListingSearchQuery listingSearchQuery, DefaultCallback<SearchResponse> callback);
    void getAdDetail(Context context, ListingDetailRequest listingDetailRequest, DefaultCallback<GetListingResponse> callback);
    /**
     * The listing is passed as the communityAd string.
     */
    void getSimilarAds(Context context, String communityAd, DefaultCallback<SimilarListingsResponse> callback);
    void logListingDisplayEvent(Context context, String listingId, DefaultCallback<String> callback);
    /**
     * All six leading parameters are Strings. Swapping any two compiles fine, so the order must be
     * kept by the caller.
     */
    void reportAd(Context context, String reportReason, String reportReasonName, String reportDescription, String communityAd, String reporterEmail, DefaultCallback<String> callback);

    /**
     * The language code selects the language of the returned reasons.
     */
    void getReportAdReasons(Context context, String lang, DefaultCallback<GetReportAdReasonsResponse> callback);

    /**
     * The SearchMode comes from SearchApi and is passed along with the term.
     */
    void searchLocations(Context context, String term, SearchApi.SearchMode searchMode, DefaultCallback<MobileLocationAutoCompleteSuggestion[]> callback);
    /**
     * Autocomplete for listings, scoped by a category id passed as a String.
     */
    void searchListings(Context context, String query, String categoryId, DefaultCallback<AutoCompleteSuggestionResponse> callback);
}

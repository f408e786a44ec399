package app.config;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import api.ListingSearchApi;
import com.belnono.data.api.BaseApi;
import com.belnono.data.api.SearchApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.AutoCompleteSuggestion;
import com.belnono.data.objects.AutoCompleteSuggestionHeader;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.requestobjects.ListingDetailRequest;
import com.belnono.data.responses.AutoCompleteSuggestionResponse;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.data.responses.GetReportAdReasonsResponse;
import com.belnono.data.responses.MobileLocationAutoCompleteSuggestion;
import com.belnono.data.responses.SearchResponse;
import com.belnono.data.responses.SimilarListingsResponse;
import com.belnono.features.filters.utility.ApiFilterName;
import com.belnono.features.home.adapters.models.CategoryCarouselModel;
import com.dralavik.belnono.app.R;
import app.autocomplete.SearchHistory;
import app.managers.BookmarksRepository;
import app.listing.mapper.ListingMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search facade. The autocomplete path mixes local history with server suggestions under a
 * combined cap of 10 items.
 */
public class SearchService {
    private ListingSearchApi api = new SearchApi();

    private SearchService(){}

    private static class SearchServiceHolder {
        public static final SearchService instance = new SearchService();
    }

    public static SearchService getInstance () {
        return SearchServiceHolder.instance;
    }

    /**
     * Fetch local search history suggestions starting with the given query.
     *
     * @param context Application context.
     */
    private List<AutoCompleteSuggestion> loadRecentSearches(Context context, String query) {
        List<AutoCompleteSuggestion> historyList;
        // If reading the history throws, the stored history is cleared and an empty list is used,
        // so one bad read cannot keep failing.
        try {
            historyList = SearchHistory.getInstance(context).getSuggestions();
        }
        catch (Exception e) {
            historyList = new ArrayList<>();

            //if something goes wrong, clear local storage
            SearchHistory.getInstance(context).clearSuggestions();
        }

        List<AutoCompleteSuggestion> availableHistoryList = new ArrayList<>();
        for (AutoCompleteSuggestion history : historyList) {
            // The match is a case-insensitive prefix test; entries with a null suggestion are
            // skipped. The matching entries are flagged as coming from history.
            if (history.getSuggestion() != null && history.getSuggestion().toLowerCase().startsWith(query.toLowerCase())) {
                history.setFromRecentHistory(true);
                availableHistoryList.add(history);
            }
        }

        // The header goes in only when at least one entry matched, so an empty result has no
        // header.
        if (availableHistoryList.size() > 0) {
            Resources res = context.getResources();
            availableHistoryList.add(0, new AutoCompleteSuggestionHeader(res.getString(R.string.search_auto_complete_list_history_header), AutoCompleteSuggestionHeader.HeaderType.HISTORY));
        }

        return availableHistoryList;
    }

    /**
     * Build auto complete suggestion list from API responses.
     *
     * @param context Application context.
     * @param response Api response object
     */
    private List<AutoCompleteSuggestion> buildSuggestionList(Context context, AutoCompleteSuggestionResponse response) {
        List<AutoCompleteSuggestion> suggestions;

        if (response != null && response.getSuggestions() != null) {
            // The server's list is changed in place by the added header. Its first item is
            // therefore always a header, which the merge must skip.
            suggestions = response.getSuggestions();
            Resources res = context.getResources();
            suggestions.add(0, new AutoCompleteSuggestionHeader(res.getString(R.string.search_auto_complete_list_suggestion_header), AutoCompleteSuggestionHeader.HeaderType.SUGGESTIONS));
        }
        else
            suggestions = new ArrayList<>();

        return suggestions;
    }

    /**
     * Merge two suggestion lists into one suggestion list.
     *
     * @param recent List of suggestions fetched from local cache.
     * @param remote List of suggestions received from api.
     */
    private List<AutoCompleteSuggestion> mergeSuggestions(List<AutoCompleteSuggestion> recent, List<AutoCompleteSuggestion> remote) {
        // The counts decide how many remote items are compared. Each duplicate found widens the
        // window by one, so an item dropped as a duplicate does not use up a remote slot.
        int[] s = computeSuggestionCounts(recent, remote);
        int localNum = s[0];
        int remoteNum = s[1];

        List<AutoCompleteSuggestion> duplicates = new ArrayList<>();
        //calculate if any local and remote options are the same and remove them from remote list
        for (int i = 0; i < remoteNum && i < remote.size(); i++) {
            for (int j = 0; j < localNum; j++) {
                // Header items are never treated as duplicates, so the header stays.
                if (remote.get(i) instanceof AutoCompleteSuggestionHeader) {
                    continue;
                }
                //matches in local list
                if (remote.get(i).equals(recent.get(j))) {
                    duplicates.add(remote.get(i));
                    //increase number of slots for remote list
                    remoteNum++;
                    break;
                }
            }
        }

        // removeAll drops every item equal to a duplicate, not just the first one found.
        remote.removeAll(duplicates);

        return remote;
    }

    /**
     * Calculate whether to display number of options for recent and remote suggestions respectively.
     *
     * @param recent List of recent suggestions fetched from local cache.
     * @param remote List of remote suggestions received from api.
     */
    private int[] computeSuggestionCounts(List<AutoCompleteSuggestion> recent, List<AutoCompleteSuggestion> remote) {
        int localNum = 0;
        int remoteNum = 0;

        //calculate operand value based on the length of the server and local list
        if (remote.size() >= 5) {
            if (recent.size() >= 5) {
                localNum = 5;
                remoteNum = 5;
            }
            else {
                localNum = recent.size();
                remoteNum = remote.size() > (10 - localNum) ? (10 - localNum) : remote.size();
            }
        }
        else {
            if (recent.size() >= 5) {
                remoteNum = remote.size();
                localNum = recent.size() > (10 - remoteNum) ? (10 - remoteNum) : recent.size();
            }
            else {
                remoteNum = remote.size();
                localNum = recent.size();
            }
        }

        return new int[]{localNum, remoteNum};
    }

    /**
     * Request API to get ad detail, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param data Instance of search ad detail.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void fetchAdDetail(Context context, ListingDetailRequest data, @NonNull DefaultCallback<GetListingResponse> callback) {
        api.getAdDetail(context, data, new ForwardingCallback<GetListingResponse>(callback) {
            @Override
            public void success(GetListingResponse response) {
                super.success(response);

                // Bookmark sync happens only for a logged-in member; the caller has already
                // received the response.
                if (!Member.isLoggedIn ()) {
                    return;
                }

                // The favorite flag from the server is mirrored into local bookmarks, adding or
                // removing to match.
                ListingSearchResult result = ListingMapper.toSearchResult(getResponse());
                if (response.getAd().isFavorite()) {
                    BookmarksRepository.getInstance().add(result);
                }
                else {
                    BookmarksRepository.getInstance().remove(result.getAdId());
                }
            }
        });
    }

    /**
     * The favourite of this listing is gone: it leaves the local bookmarks (and their listeners
     * hear of it). The id is the listing's ad id as text.
     */
    public void notifyRemoved(Context context, String listingId) {
        BookmarksRepository.getInstance().remove(Long.valueOf(listingId));
    }

    /**
     * Request API to return list of ad search results with specific size and position given search requirements, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param data   Instance of search ad details.
     * @param callback Returns response if call is successful or error message if call failed.
     */
    public void searchAds(Context context, ListingSearchQuery data, @NonNull DefaultCallback<SearchResponse> callback) {
        // The device location is added only when the query has no geographic area or an empty one,
        // so an area the user chose is never overridden.
        boolean addGeographicFilter = data.getCriterion("geographicAreaId") == null || TextUtils.isEmpty(data.getCriterion("geographicAreaId").getValue());

        if (addGeographicFilter) {
            BaseApi.addSearchQueryLocationParameter(context, data);
        }

        api.getAds(context, data, callback);
    }

    /**
     * Return search data object translated from category item
     *
     * @param categoryItem Object containing the category's information.
     */
    public void buildCategoryQuery(CategoryCarouselModel categoryItem, @NonNull DefaultCallback<ListingSearchQuery> callback) {
        ListingSearchQuery searchQuery = new ListingSearchQuery();
        ListingSearchCriterion criterion = new ListingSearchCriterion(ApiFilterName.categoryId.name(), categoryItem.getId());
        criterion.setLabel(categoryItem.getTitle());
        criterion.setIcon(categoryItem.getIcon());
        searchQuery.addCriterion(criterion);

        callback.success(searchQuery);
    }

    /**
     * Request API to return an ad search results with specific size and position given search requirements for an advertiser, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param advertiserId User's id.
     * @param listingGroupingId Advertiser listing grouping id.
     * @param pageNumber Page number of result pages.
     * @param callback Returns a collection if call is successful or error message if call failed.
     */
    public void fetchOtherUsersAds(Context context, String advertiserId, String listingGroupingId, int pageNumber, @NonNull DefaultCallback<SearchResponse> callback) {
        ListingSearchQuery listingSearchQuery = new ListingSearchQuery();
        listingSearchQuery.setPageNumber(pageNumber);

        ListingSearchCriterion criteria = new ListingSearchCriterion(ApiFilterName.advertiserId.name(), advertiserId);
        listingSearchQuery.getCriteria().add(criteria);

        criteria = new ListingSearchCriterion(ApiFilterName.advertiserListingGroupingId.name(), listingGroupingId);
        listingSearchQuery.getCriteria().add(criteria);

        // Location is always added here, unlike searchAds, which adds it only when no area is set.
        BaseApi.addSearchQueryLocationParameter(context, listingSearchQuery);
        api.getOtherUsersAds(context, listingSearchQuery, callback);
    }

    /**
     * Request API to return a collection of ad report reasons, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param listingId Listing's id.
     * @param callback Returns response if call is successful or error message if call failed.
     */
    public void fetchReportAdReasons(Context context, Member member, String listingId, @NonNull DefaultCallback<GetReportAdReasonsResponse> callback) {
        api.getReportAdReasons(context, listingId, callback);
    }

    /**
     * Request API to computes for an ad search result, a list of similar ads, if any, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param id Ad's id.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void fetchSimilarAds(Context context, String id, @NonNull DefaultCallback<SimilarListingsResponse> callback) {
        api.getSimilarAds(context, id, callback);
    }

    /**
     * Submit an asynchronous ad display event to the server.
     *
     * @param context Application context.
     * @param listingId Listing's id.
     */
    public void logListingDisplay(Context context, String listingId) {
        // A null callback is passed, so the result of this event is ignored.
        api.logListingDisplayEvent(context, listingId, null);
    }

    /**
     * Request API to report an ad, return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param listingId Ad's id.
     * @param reportAdReasonId Id of reported ad reason.
     * @param contactName Contact's name.
     * @param contactEmail Contact's email.
     * @param commentDetails Details for report.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void reportAd(Context context, Member member, String listingId, String reportAdReasonId, String contactName, String contactEmail, String commentDetails, @NonNull DefaultCallback<String> callback) {
        api.reportAd(context, listingId, contactName, contactEmail, reportAdReasonId, commentDetails, callback);  // in the order the api reads them
    }

    /**
     * Request api for search suggestions (both local and remote) based on a given keyword, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param searchText Keyword string.
     * @param categoryId Passed on to the remote suggestion request.
     * @param fetchRemote Whether the server is asked too; the search screen asks it from three characters on
     * @param callback The callback to call when the result is ready
     */
    public void fetchAutoCompleteSuggestions(final Context context, String searchText, String categoryId, boolean fetchRemote, final DefaultCallback<List<AutoCompleteSuggestion>> callback) {
        final List<AutoCompleteSuggestion> recentList = loadRecentSearches(context, searchText);
        if (fetchRemote) {
            final List<AutoCompleteSuggestion> finalRecentList = recentList;
            // History is loaded before the request; failure and no connection both fall back to
            // history alone, and are reported through success.
            api.searchListings(context, searchText.toLowerCase(), categoryId, new DefaultCallback<AutoCompleteSuggestionResponse>() {
                @Override
                public void success(AutoCompleteSuggestionResponse response) {
                    List<AutoCompleteSuggestion> suggestionsList = buildSuggestionList(context, response);
                    suggestionsList = mergeSuggestions(finalRecentList, suggestionsList);
                    // The counts are computed again on the merged list, because dropping
                    // duplicates has changed its size.
                    int[] s = computeSuggestionCounts(finalRecentList, suggestionsList);

                    // Both lists are trimmed in place to their counts. The remote items then come
                    // first, with the history after them.
                    finalRecentList.subList(s[0], finalRecentList.size()).clear();
                    suggestionsList.subList(s[1], suggestionsList.size()).clear();

                    suggestionsList.addAll(finalRecentList);
                    callback.success(suggestionsList);
                }

                @Override
                public void failure(DefaultRequest originalRequest, VolleyError error) {
                    callback.success(finalRecentList);
                }

                @Override
                public void finish() {
                    callback.finish();
                }

                @Override
                public void noConnection(DefaultRequest originalRequest) {
                    callback.success(finalRecentList);
                }
            });
        }
        else {
            callback.success(recentList);
        }
    }

    /**
     * Looks for geographic areas matching string value, list them for selection and return selected geographic area.
     *
     * @param context Application context.
     * @param text Active search string value.
     * @param mode Type of geographic area that should fit the search string.
     * @param callback The callback called after the operation is performed.
     */
    public void searchLocations(Context context, String text, SearchApi.SearchMode mode, @NonNull DefaultCallback<MobileLocationAutoCompleteSuggestion[]> callback) {
        api.searchLocations(context, text, mode, callback);
    }
}

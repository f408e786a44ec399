/*
 * Loads search filters for a query, for one filter, or from a saved search or a public url path.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.responses.FilterResponse;

public interface FilterApi {
    void getAllFilters(Context context, ListingSearchQuery searchQuery, DefaultCallback<FilterResponse> callback);
    /**
     * The boolean comes after the callback, so that order must be kept when calling.
     */
    void getFilterInfo(Context context, ListingSearchQuery searchQuery, Filter filter, DefaultCallback<Filter> callback, boolean isMobileUploadPractice);
    /**
     * Takes the saved search by its long key and needs no Context.
     */
    void getFiltersFromSavedSearch(long savedSearchKey, DefaultCallback<FilterResponse> callback);
    void getFiltersFromPublicUrl(String path, DefaultCallback<FilterResponse> callback);
}

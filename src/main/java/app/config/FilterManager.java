/*
 * Singleton front for filter data: most methods pass straight through to the filter API, while the
 * category filter is cached as an object in shared preferences. loadCategories answers from that
 * cache when it is present and otherwise fetches a single-selection categoryId filter, storing the
 * response on success. clearCategoriesCache removes the entry so the next load goes to the server.
 * loadFilterDetails skips the network when the filter already has its items.
 */
package app.config;

import android.content.Context;

import com.belnono.data.api.FiltersApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.responses.FilterResponse;
import com.belnono.features.filters.utility.ApiFilterName;

import api.FilterApi;
import app.util3.PrefsUtils;

public class FilterManager {
    public static FilterManager getInstance() {
        return FilterManagerHolder.INSTANCE;
    }

    private FilterApi api;

    private FilterManager() {
        this.api = new FiltersApi();
    }

    /**
     * Deleting the entry makes the next loadCategories fetch from the server again.
     */
    public void clearCategoriesCache(Context context) {
        PrefsUtils.remove(context, "BelnoNoSharedPreferences", "Categories");
    }

    public void getAllFilters(final Context context, ListingSearchQuery query, DefaultCallback<FilterResponse> callback) {
        this.api.getAllFilters(context, query, callback);
    }

    public void loadCategories(final Context context, final DefaultCallback<Filter> callback) {
        final Filter categories = PrefsUtils.getObject(context, "BelnoNoSharedPreferences", "Categories", Filter.class, null);

        // A cached filter is delivered synchronously, before this method returns.
        if (categories != null) {
            callback.success(categories);
        } else {
            Filter newCategories = new Filter(ApiFilterName.categoryId.name(), Filter.SelectionType.SINGLE_SELECTION);

            // super.success forwards the response to the caller first, then it is written to
            // preferences for later loads.
            this.api.getFilterInfo(context, null, newCategories, new ForwardingCallback<Filter>(callback) {
                @Override
                public void success(Filter response) {
                    super.success(response);

                    PrefsUtils.putObject(context, "BelnoNoSharedPreferences", "Categories", response);
                }
            }, false);
        }
    }

    /**
     * A filter counts as loaded if it has its own items, or if both its min and max parts have
     * items; only otherwise is it fetched using the query.
     */
    public void loadFilterDetails(Context context, ListingSearchQuery query, Filter filter, DefaultCallback<Filter> callback) {
        if (filter.getItems() != null && filter.getItems().length != 0) {
            callback.success(filter);
        } else if (filter.getMin() != null && filter.getMin().getItems() != null && filter.getMin().getItems().length != 0 && filter.getMax() != null && filter.getMax().getItems() != null && filter.getMax().getItems().length != 0) {
            callback.success(filter);
        } else {
            this.api.getFilterInfo(context, query, filter, callback, true);
        }
    }

    public void getFiltersFromPublicUrl(String url, DefaultCallback<FilterResponse> callback) {
        this.api.getFiltersFromPublicUrl(url, callback);
    }

    public void getFiltersFromSavedSearch(long savedSearchId, DefaultCallback<FilterResponse> callback) {
        this.api.getFiltersFromSavedSearch(savedSearchId, callback);
    }

    private static class FilterManagerHolder {
        private static final FilterManager INSTANCE = new FilterManager();
    }
}

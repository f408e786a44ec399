/*
 * Stores and loads lists of listing search results as JSON through ServiceCache, with each query
 * as a key under the "listing/searchResults/" prefix.
 */
package app.cache;

import com.belnono.data.objects.ListingSearchResult;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SearchResultCache {

    //region Accessor

    public static SearchResultCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //endregion

    //region Actions

    public List<ListingSearchResult> getSearchResults(String query) {
        // A query that contains "/" ends up as nested folders under the cache path.
        query = "listing/searchResults/" + query;
        // The anonymous TypeToken subclass keeps the generic element type, which erasure would
        // drop, so Gson can rebuild ListingSearchResult objects.
        Type type = new TypeToken<List<ListingSearchResult>>() {
        }.getType();
        return ServiceCache.getInstance().get(query, type);
    }

    //endregion

    //region Helpers

    public void cacheSearchResults(String query, List<ListingSearchResult> results) {
        query = "listing/searchResults/" + query;
        ServiceCache.getInstance().put(query, results);
    }


    //endregion

    //region Singleton Helper

    private static class InstanceHolder {
        public static final SearchResultCache INSTANCE = new SearchResultCache();
    }

    //endregion

}

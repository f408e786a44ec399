/*
 * Requests filter definitions for listing searches. They can be built from a live search query,
 * from a saved search id, or from a public search URL. getFilterInfo and getAllFilters send the
 * query as a JSON body in a POST. The saved-search and public-URL lookups are GETs that run on the
 * application context. getFilterInfo uses its own Gson instance, so it can drop the level field
 * when no level applies.
 */
package com.belnono.data.api;

import android.content.Context;

import app.util.AppConfig;

import com.android.volley.Request;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterRequest;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.FilterResponse;
import com.belnono.features.shared.core.application.Application;

import util.StringUtils;

import api.FilterApi;

public class FiltersApi extends BaseApi implements FilterApi {

    @Override
    public void getFilterInfo(Context context, ListingSearchQuery listingSearchQuery, Filter currentFilter,
                              DefaultCallback<Filter> callback, boolean allowMultiple) {
        // Builds a request for one filter from the current filter's name and selection type, plus
        // the search query.
        String url = AppConfig.createRequest("ads/filter").toString();

        final FilterRequest filterRequest = new FilterRequest();
        filterRequest.setName(currentFilter.getName());
        // Only a positive level is copied into the request. A level of zero or below leaves the
        // request's level as it was, which the exclusion below checks against 0.
        if (currentFilter.getLevel() > 0) {
            filterRequest.setLevel(currentFilter.getLevel());
        }
        filterRequest.setQuery(listingSearchQuery);
        filterRequest.setSelectionType(currentFilter.getSelectionType());

        DefaultRequest<Filter> request = new DefaultRequest<Filter>(Request.Method.POST, url, Filter.class, callback);

        // The "level" field is left out of the body when no level was set
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // The check is on the field name alone, so while the request level is 0,
                        // any field named "level" is skipped anywhere in the serialised tree,
                        // including inside the query.
                        return f.getName().equals(("level")) && filterRequest.getLevel() == 0;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();

        byte[] body = gson.toJson(filterRequest).getBytes();

        request.setBody("application/json", body);
        // allowMultiple is passed straight to setCancelDuplicateRequests, without being inverted
        // or changed.
        request.setCancelDuplicateRequests(allowMultiple);
        request.execute(context);
    }

    @Override
    public void getAllFilters(Context context, ListingSearchQuery listingSearchQuery, DefaultCallback<FilterResponse> callback) {
        // Fetches every filter at once from version v2.1, with the search query serialised by a
        // plain Gson as the body.
        String url = AppConfig.createRequest("ads/filters", "v2.1").toString();

        DefaultRequest<FilterResponse> request = new DefaultRequest<FilterResponse>(Request.Method.POST, url,
                FilterResponse.class, callback);

        byte[] body = new Gson().toJson(listingSearchQuery).getBytes();

        request.setBody("application/json", body);
        request.execute(context);
    }

    @Override
    public void getFiltersFromSavedSearch(long savedSearchId, DefaultCallback<FilterResponse> callback) {
        Context context = Application.getAppContext();
        // Fetches the filters stored for a saved search, identified in the path by its id.
        String url = AppConfig.createRequest("ads/saved_search/" + savedSearchId + "/filters").toString();

        DefaultRequest<FilterResponse> request = new DefaultRequest<FilterResponse>(Request.Method.GET, url,
                FilterResponse.class, callback);
        request.execute(context);
    }

    @Override
    public void getFiltersFromPublicUrl(String publicSearchUrl, DefaultCallback<FilterResponse> callback) {
        Context context = Application.getAppContext();
        // The public search URL is itself a URL, so it is URL-encoded before it becomes a
        // parameter value.
        String url = AppConfig.createRequest("ads/search/filters/from-public-url")
                .addParameter("public_search_url", StringUtils.urlEncode(publicSearchUrl))
                .toString();

        DefaultRequest<FilterResponse> request = new DefaultRequest<FilterResponse>(Request.Method.GET, url,
                FilterResponse.class, callback);
        request.execute(context);
    }

}

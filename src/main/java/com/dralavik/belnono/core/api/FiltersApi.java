/*
 * Loads search filters by sending the current search query as a JSON body. One call fetches all
 * filters for a query and the other fetches the details of one filter. Both identify the device by
 * its UUID and use method code 1. The single-filter call wraps the filter's name, level and
 * selection type together with the query in a FilterRequest and serialises it with a customised
 * Gson.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralavik.belnono.core.b.ApiCallback;
import com.dralavik.belnono.core.c.FiltersService;
import com.dralavik.belnono.core.objects.Filter;
import com.dralavik.belnono.core.objects.FilterRequest;
import com.dralavik.belnono.core.objects.ListingSearchQuery;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.responses.FilterResponse;
import com.dralavik.belnono.util.ApiClient;

public class FiltersApi extends BaseApi implements FiltersService {
    @Override // com.dralavik.belnono.core.c.FiltersService
    public void getAllFilters(Context context, ListingSearchQuery searchQuery, ApiCallback<FilterResponse> callback) {
        String query = "&uuid=" + ApiClient.getUuid(context);
        String url = ApiClient.buildUrl("ads/filters", query);
        // The whole query object is serialised by a default Gson and sent as the body bytes.
        new DefaultRequest<>(1, url, FilterResponse.class, callback).setBody("application/json", new Gson().toJson(searchQuery).getBytes()).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.FiltersService
    public void getFilterInfo(Context context, ListingSearchQuery searchQuery, Filter filter, ApiCallback<Filter> callback, boolean cancelDuplicateRequests) {
        String query = "&uuid=" + ApiClient.getUuid(context);
        String url = ApiClient.buildUrl("ads/filter", query);
        FilterRequest filterRequest = new FilterRequest();
        filterRequest.setName(filter.getName());
        // Levels of 0 or below are not copied, which leaves FilterRequest's own level value in
        // place.
        if (filter.getLevel() > 0) {
            filterRequest.setLevel(filter.getLevel());
        }
        filterRequest.setQuery(searchQuery);
        filterRequest.setSelectionType(filter.getSelectionType());
        // The "level" field is left out of the body when no level was set
        new DefaultRequest<>(1, url, Filter.class, callback).setBody("application/json", new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                // Gson consults this for every field it serialises, including fields inside the
                // nested search query. So while the request's level is 0, any field named "level"
                // anywhere in the body is dropped.
                return fieldAttributes.getName().equals("level") && filterRequest.getLevel() == 0;
            }
        }).create().toJson(filterRequest).getBytes()).setCancelDuplicateRequests(cancelDuplicateRequests).execute(context);
    }

}

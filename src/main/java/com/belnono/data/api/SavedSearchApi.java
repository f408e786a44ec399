/*
 * Creates, reads, updates and deletes saved searches through the ads/saved_search endpoints. Reads
 * pass the caller's callback through a ForwardingCallback that first rewrites upsellTag criteria,
 * so callers see multi-valued tags as lists. Writes serialize a SaveSearchQueryRequest to JSON
 * with Gson. Insert uses POST on the collection path, update uses PUT on ads/saved_search/{id},
 * and delete uses DELETE on that same item path.
 */
package com.belnono.data.api;

import android.content.Context;

import app.util.AppConfig;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.requestobjects.SaveSearchQueryRequest;

import java.util.Arrays;

import api.SavedSearchApi2;

public class SavedSearchApi extends BaseApi implements SavedSearchApi2 {

    /**
     * Criterion name matched exactly and case-sensitively by quickFixUpsellTagMapping.
     */
    private static final String UPSELL_TAG_CRITERION_NAME = "upsellTag";

    // Splits a comma-separated upsell tag value into a list of values
    private void quickFixUpsellTagMapping(SavedSearchInfo... savedSearchInfo) {
        // Mutates the given searches in place. A value "a,b" becomes values [a, b] with value
        // null, while "a" is left untouched because a single token is not remapped. String.split
        // drops trailing empty strings, so "a," also yields one token and stays as it is.
        for (SavedSearchInfo search : savedSearchInfo) {
            for (ListingSearchCriterion criterion : search.getQuery().getCriteria()) {
                if (criterion.getName().equals(UPSELL_TAG_CRITERION_NAME)) {
                    String[] tokens = criterion.getValue().split(",");
                    if (tokens.length > 1) {
                        // Arrays.asList returns a fixed-size list backed by the token array, so
                        // later code cannot add to it or remove from it.
                        criterion.setValues(Arrays.asList(tokens));
                        criterion.setValue(null);
                    }
                }
            }
        }
    }

    @Override
    public void deleteSavedSearch(Context context, long id, DefaultCallback<String> callback) {
        String endPoint = AppConfig.createRequest("ads/saved_search/" + id).toString();
        new DefaultRequest<>(Request.Method.DELETE, endPoint, String.class, callback).execute(context);
    }

    @Override
    public void getSavedSearch(Context context, String id, DefaultCallback<SavedSearchInfo> callback) {
        String endPoint = AppConfig.createRequest("ads/saved_search/" + id).toString();
        new DefaultRequest<>(Request.Method.GET, endPoint, SavedSearchInfo.class, new ForwardingCallback<SavedSearchInfo>(callback) {
            @Override
            public void success(SavedSearchInfo response) {
                // The remapping runs first, so the caller's callback receives the split values.
                quickFixUpsellTagMapping(response);
                super.success(response);
            }
        }).execute(context);
    }

    @Override
    public void getSavedSearchs(Context context, DefaultCallback<SavedSearchInfo[]> callback) {
        String endPoint = AppConfig.createRequest("ads/saved_search").toString();
        // The no-stripes parameter from BaseApi is appended for this list call, unlike
        // getSavedSearch, which fetches a single search without it.
        endPoint += getNoStripesParameter();
        new DefaultRequest<>(Request.Method.GET, endPoint, SavedSearchInfo[].class, new ForwardingCallback<SavedSearchInfo[]>(callback) {
            @Override
            public void success(SavedSearchInfo[] response) {
                // Each search in the array is remapped before the caller is notified.
                quickFixUpsellTagMapping(response);
                super.success(response);
            }
        }).execute(context);
    }

    @Override
    public void insertSavedSearch(Context context, SaveSearchQueryRequest searchParamsString, DefaultCallback<String> callback) {
        String endPoint = AppConfig.createRequest("ads/saved_search").toString();
        // The request object is serialized with Gson and sent as a JSON body encoded with the
        // platform default charset; the server's reply reaches the caller as a String.
        new DefaultRequest<>(Request.Method.POST, endPoint, String.class, callback).setBody("application/json", new Gson().toJson(searchParamsString).getBytes()).execute(context);
    }

    @Override
    public void updateSavedSearch(Context context, long searchId, SaveSearchQueryRequest updatedParams, DefaultCallback<String> callback) {
        String endPoint = AppConfig.createRequest("ads/saved_search/" + searchId).toString();
        new DefaultRequest<>(Request.Method.PUT, endPoint, String.class, callback).setBody("application/json", new Gson().toJson(updatedParams).getBytes()).execute(context);
    }
}

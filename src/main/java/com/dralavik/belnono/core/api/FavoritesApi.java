/*
 * Handles bookmarked listings for a member's session: reading them, adding one or many, and
 * deleting one. It also loads listings by id for a device identified by a UUID instead of a
 * session. Each method builds a URL from a query fragment and sends a DefaultRequest. Deleting
 * checks connectivity first and hands the unsent request to the callback when offline, and the
 * id-list lookup skips the network when the list is empty.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;

import com.dralavik.belnono.core.b.ApiCallback;
import com.dralavik.belnono.core.c.FavoritesService;
import com.dralavik.belnono.core.objects.ListingSearchResult;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.responses.ListingBookmarkResponse;
import com.dralavik.belnono.util.ListingSearchOptions;
import com.dralavik.belnono.util.ApiClient;

public class FavoritesApi extends BaseApi implements FavoritesService {
    @Override
    public void getFavorites(Context context, Member member, ListingSearchOptions searchOptions, ApiCallback<ListingSearchResult[]> callback) {
        // member must be non-null, because its session id is read straight into the query.
        String query = "&session_id=" + member.getSessionId();
        String url = ApiClient.buildUrl("ads/bookmarks", query);
        if (searchOptions != null) {
            // Whatever the options' toString returns is appended raw to the built URL.
            url = url + searchOptions.toString();
        }
        new DefaultRequest<>(0, url, ListingSearchResult[].class, callback).execute(context);
    }

    @Override
    public void addFavorite(Context context, Member member, ListingSearchResult result, ApiCallback<String> callback) {
        String query = "&session_id=" + member.getSessionId();
        String url = ApiClient.buildUrl("ads/" + result.getAdId() + "/bookmark", query);
        new DefaultRequest<>(1, url, String.class, callback).execute(context);
    }

    @Override
    public void addFavorites(Context context, Member member, ListingSearchResult[] results, ApiCallback<ListingBookmarkResponse> callback) {
        StringBuilder listingIdBuilder = new StringBuilder();
        // Example: ads 4 and 7 give "&ids=4&ids=7". An empty array sends no ids, and a null one
        // throws before any request is sent.
        for (ListingSearchResult result : results) {
            listingIdBuilder.append("&ids=").append(result.getAdId());
        }
        String url = ApiClient.buildUrl("ads/bookmarks", "&session_id=" + member.getSessionId() + listingIdBuilder);
        new DefaultRequest<>(1, url, ListingBookmarkResponse.class, callback).execute(context);
    }

    @Override
    public void deleteFavorite(Context context, Member member, long listingId, ApiCallback<String> callback) {
        String url = ApiClient.buildUrl("ads/" + listingId + "/bookmark", "&session_id=" + member.getSessionId());
        DefaultRequest<String> request = new DefaultRequest<>(3, url, String.class, callback);
        // The request is created in both branches, so the offline branch can pass it to
        // noConnection instead of executing it.
        if (isOnline(context)) {
            request.execute(context);
        } else {
            callback.noConnection(request);
        }
    }

    @Override
    public void getFavorites(Context context, long[] listingIds, ListingSearchOptions searchOptions, ApiCallback<ListingSearchResult[]> callback) {
        // Null or empty ids answer success(null) at once without a request, so the callback must
        // accept a null array.
        if (listingIds == null || listingIds.length == 0) {
            callback.success(null);
            return;
        }
        StringBuilder listingIdBuilder = new StringBuilder("");
        for (long listingId : listingIds) {
            listingIdBuilder.append("&ids=").append(listingId);
        }
        String query = "&uuid=" + ApiClient.getUuid(context);
        String url = ApiClient.buildUrl("ads/listings", query + listingIdBuilder);
        if (searchOptions != null) {
            url = url + searchOptions.toString();
        }
        new DefaultRequest<>(0, url, ListingSearchResult[].class, callback).execute(context);
    }
}

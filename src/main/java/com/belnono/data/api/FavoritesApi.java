/*
 * Manages listing bookmarks and bookmark groups on the server. Adding, fetching and deleting
 * bookmarks build ids lists as repeated ids parameters. Group operations either send the group
 * serialised to JSON as the request body, or encode ids and flags in the URL. The methods without
 * a Context parameter use the application context. When that context is null, they return without
 * sending anything and without calling the callback. Each call is a separate DefaultRequest; no
 * state is kept between them.
 */
package com.belnono.data.api;

import android.content.Context;

import app.util.AppConfig;

import com.android.volley.Request;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.BookmarksGroupsResult;
import com.belnono.data.objects.ImageFormat;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.ListingBookmarkResponse;
import com.belnono.data.responses.MessageResponse;
import com.belnono.features.shared.core.application.Application;
import com.belnono.java.data_structures.Json;

import http.RequestBuilder;

import api.FavoritesApi2;

public class FavoritesApi extends BaseApi implements FavoritesApi2 {

    @Override
    public void addFavorites(Context context, ListingSearchResult[] listings, DefaultCallback<ListingBookmarkResponse> callback) {
        StringBuilder sbParams = new StringBuilder();

        // Builds one "&ids=" pair for each listing. For example, ad ids 12 and 34 give
        // "&ids=12&ids=34", which is appended after the builder's URL. An empty array adds
        // nothing, but the POST is still sent.
        for (ListingSearchResult listing : listings) {
            sbParams.append("&ids=");
            sbParams.append(listing.getAdId());
        }

        String url = AppConfig.createRequest("ads/bookmarks").toString() + sbParams;

        DefaultRequest<ListingBookmarkResponse> request = new DefaultRequest<ListingBookmarkResponse>(Request.Method.POST, url,
                ListingBookmarkResponse.class, callback);
        request.execute(context);
    }

    /**
     * Bookmarks a single listing with a POST to its own path. The ad id is put in the URL path
     * rather than in a parameter.
     */
    @Override
    public void addFavorite(Context context, ListingSearchResult listing, DefaultCallback<String> callback) {
        String url = AppConfig.createRequest("ads/" + listing.getAdId() + "/bookmark").toString();

        DefaultRequest<String> request = new DefaultRequest<String>(Request.Method.POST, url, String.class, callback);
        request.execute(context);
    }

    @Override
    public void getFavorites(Context context, long[] listingIds, DefaultCallback<ListingSearchResult[]> callback) {

        // A null or empty id array skips the network call completely and reports success with a
        // null result, if a callback was given.
        if (listingIds != null && listingIds.length != 0) {
            StringBuilder sbParams = new StringBuilder("");
            for (long listingId : listingIds) {
                sbParams.append("&ids=");
                sbParams.append(listingId);
            }

            // The location suffix comes first, then the image-format suffix for small square
            // thumbnails, then the ids pairs.
            String url = AppConfig.createRequest("ads/listings").toString();
            url += getLocationParameter(context);
            String zoomSmallSquare = getWidgetParameterFormat(ImageFormat.zoomedSmallSquare);
            url += zoomSmallSquare;
            url += sbParams;

            DefaultRequest<ListingSearchResult[]> request = new DefaultRequest<ListingSearchResult[]>(Request.Method.GET, url,
                    ListingSearchResult[].class, callback);
            request.execute(context);
        } else {
            if (callback != null)
                callback.success(null);

            return;
        }
    }

    @Override
    public void getFavorites(Context context, DefaultCallback<BookmarksGroupsResult> callback) {
        // Fetches all bookmarks grouped, from version v2.1 of the endpoint, with the location,
        // thumbnail-format and no-stripes suffixes appended in that order.
        String url = AppConfig.createRequest("ads/bookmarks", "v2.1").toString();
        url += getLocationParameter(context);

        url += getWidgetParameterFormat(ImageFormat.zoomedSmallSquare);

        url += getNoStripesParameter();

        DefaultRequest<BookmarksGroupsResult> request = new DefaultRequest<BookmarksGroupsResult>(Request.Method.GET, url,
                BookmarksGroupsResult.class, callback);
        request.execute(context);
    }

    @Override
    public void deleteFavorites(Context context, Long[] listingIds, DefaultCallback<String> callback) {
        StringBuilder sbParams = new StringBuilder();

        // id.toString() is called on every element, so a null entry in the array throws a
        // NullPointerException before any request is sent.
        for (Long id : listingIds) {
            sbParams.append("&ids=");
            sbParams.append(id.toString());
        }

        String url = AppConfig.createRequest("ads/bookmarks").toString() + sbParams;

        DefaultRequest<String> request = new DefaultRequest<String>(Request.Method.DELETE, url, String.class, callback);
        request.execute(context);
    }

    @Override
    public void deleteFavorite(Context context, long listingId, DefaultCallback<String> callback) {
        String url = AppConfig.createRequest("ads/" + listingId + "/bookmark").toString();

        DefaultRequest<String> request = new DefaultRequest<String>(Request.Method.DELETE, url, String.class, callback);
        request.execute(context);
    }

    /**
     * Sends the whole group as a JSON body built with the shared Json instance. The server's
     * updated groups come back as a BookmarksGroupsResult.
     */
    @Override
    public void addListingsToGroup(BookmarksGroup group, DefaultCallback<BookmarksGroupsResult> callback) {
        Context context = Application.getAppContext();

        if (context == null) {

            return;
        }

        RequestBuilder builder = AppConfig.createRequest("ads/bookmarks/add-to-group");

        DefaultRequest<BookmarksGroupsResult> request = new DefaultRequest<BookmarksGroupsResult>(Request.Method.POST,
                builder.toString(), BookmarksGroupsResult.class, callback);
        byte[] bodyContent = Json.getDefaultJson().toJson(group).getBytes();
        request.setBody("application/json", bodyContent);
        request.execute(context);
    }

    @Override
    public void detachFromGroup(long[] listingIds, DefaultCallback<BookmarksGroupsResult> callback) {
        Context context = Application.getAppContext();

        if (context == null) {

            return;
        }

        // Unlike the concatenated ids suffixes above, the ids here go through
        // builder.addParameter, once for each listing, under the repeated name ids.
        RequestBuilder builder = AppConfig.createRequest("ads/bookmarks/detach-from-groups");
        for (long listingId : listingIds) {
            builder.addParameter("ids", String.valueOf(listingId));
        }

        DefaultRequest<BookmarksGroupsResult> request = new DefaultRequest<BookmarksGroupsResult>(Request.Method.POST,
                builder.toString(), BookmarksGroupsResult.class, callback);
        request.execute(context);
    }

    @Override
    public void deleteGroup(long groupId, DefaultCallback<MessageResponse> callback) {
        Context context = Application.getAppContext();

        if (context == null) {

            return;
        }

        // deleteGroupContent is always "true", so deleting a group also asks the server to delete
        // the bookmarks it contains.
        RequestBuilder builder = AppConfig.createRequest("ads/bookmarks/groups")
                .addParameter("bookmarksGroupId", String.valueOf(groupId))
                .addParameter("deleteGroupContent", "true");

        DefaultRequest<MessageResponse> request = new DefaultRequest<MessageResponse>(Request.Method.DELETE,
                builder.toString(), MessageResponse.class, callback);
        request.execute(context);
    }

    @Override
    public void renameGroup(BookmarksGroup group, ForwardingCallback<BookmarksGroup> callback) {

        Context context = Application.getAppContext();

        if (context == null) {

            return;
        }

        // Renaming sends the whole group as JSON and expects the updated group back. The new name
        // travels inside the group object, not in the URL.
        RequestBuilder builder = AppConfig.createRequest("ads/bookmarks/rename-group");

        DefaultRequest<BookmarksGroup> request = new DefaultRequest<BookmarksGroup>(Request.Method.POST,
                builder.toString(), BookmarksGroup.class, callback);
        byte[] bodyContent = Json.getDefaultJson().toJson(group).getBytes();
        request.setBody("application/json", bodyContent);
        request.execute(context);
    }

    @Override
    public void reorderGroup(BookmarksGroup group, ForwardingCallback<BookmarksGroup> callback) {
        Context context = Application.getAppContext();

        if (context == null) {

            return;
        }

        // Same shape as renameGroup, posted to the reorder endpoint. The order carried by the
        // serialised group is what the server receives.
        RequestBuilder builder = AppConfig.createRequest("ads/bookmarks/reorder-group");

        DefaultRequest<BookmarksGroup> request = new DefaultRequest<BookmarksGroup>(Request.Method.POST,
                builder.toString(), BookmarksGroup.class, callback);
        byte[] bodyContent = Json.getDefaultJson().toJson(group).getBytes();
        request.setBody("application/json", bodyContent);
        request.execute(context);
    }

}

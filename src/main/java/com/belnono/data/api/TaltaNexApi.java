/*
 * Manages the member's own listings. getTaltaNexAds fetches them from member/ads with statistics
 * and a square image format requested, and the other methods change one listing's state by id.
 * Visibility and activation changes rewrite the URL to v2.1 and return the updated ListingSummary.
 * Delete, sold and unsold keep the URL as AppConfig builds it and return a raw String.
 */
package com.belnono.data.api;

import android.content.Context;

import app.util.AppConfig;

import com.android.volley.Request;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ImageFormat;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.GetListingsResponse;

import api.MyAdsApi;

public class TaltaNexApi extends BaseApi implements MyAdsApi {

    @Override
    public void deactivate(Context context, String listingId, DefaultCallback<ListingSummary> callback) {
        // String.replace runs on the finished URL and rewrites any v2.0 to v2.1; markAsInvisible,
        // markAsVisible and reactivate follow the same pattern.
        String endPoint = AppConfig.createRequest("ads/" + listingId + "/deactivate").toString().replace("v2.0", "v2.1");
        new DefaultRequest<>(Request.Method.POST, endPoint, ListingSummary.class, callback).execute(context);
    }

    @Override
    public void deleteTaltaNexAd(Context context, String id, DefaultCallback<String> callback) {
        String endPoint = AppConfig.createRequest("ads/" + id).toString();
        // DELETE on the bare ads/{id} path; the id is concatenated without encoding.
        new DefaultRequest<>(Request.Method.DELETE, endPoint, String.class, callback).execute(context);
    }

    @Override
    public void getTaltaNexAds(Context context, DefaultCallback<GetListingsResponse> callback) {
        String uri = AppConfig.createRequest("member/ads").addParameter("generate_statistics", "true").toString();
        // The widget-format and no-stripes helpers from BaseApi append their text before the
        // version rewrite, so any v2.0 they add is rewritten to v2.5 as well.
        uri += getWidgetParameterFormat(ImageFormat.zoomedSmallSquare);
        uri += getNoStripesParameter();
        uri = uri.replace("v2.0", "v2.5");
        new DefaultRequest<>(Request.Method.GET, uri, GetListingsResponse.class, callback).execute(context);
    }

    @Override
    public void markAsInvisible(Context context, String listingId, DefaultCallback<ListingSummary> callback) {
        String endPoint = AppConfig.createRequest("ads/" + listingId + "/mark_as_invisible").toString().replace("v2.0", "v2.1");
        new DefaultRequest<>(Request.Method.POST, endPoint, ListingSummary.class, callback).execute(context);
    }

    @Override
    public void markAsVisible(Context context, String listingId, DefaultCallback<ListingSummary> callback) {
        String endPoint = AppConfig.createRequest("ads/" + listingId + "/mark_as_visible").toString().replace("v2.0", "v2.1");
        new DefaultRequest<>(Request.Method.POST, endPoint, ListingSummary.class, callback).execute(context);
    }

    @Override
    public void reactivate(Context context, String listingId, DefaultCallback<ListingSummary> callback) {
        String endPoint = AppConfig.createRequest("ads/" + listingId + "/reactivate").toString().replace("v2.0", "v2.1");
        new DefaultRequest<>(Request.Method.POST, endPoint, ListingSummary.class, callback).execute(context);
    }

    @Override
    public void soldTaltaNexAd(Context context, String id, DefaultCallback<String> callback) {
        String endPoint = AppConfig.createRequest("ads/" + id + "/mark_as_sold").toString();
        // mark_as_sold and mark_as_unsold are separate POSTs, and neither rewrites the version.
        new DefaultRequest<>(Request.Method.POST, endPoint, String.class, callback).execute(context);
    }

    @Override
    public void unsoldTaltaNexAd(Context context, String id, DefaultCallback<String> callback) {
        String endPoint = AppConfig.createRequest("ads/" + id + "/mark_as_unsold").toString();
        new DefaultRequest<>(Request.Method.POST, endPoint, String.class, callback).execute(context);
    }
}

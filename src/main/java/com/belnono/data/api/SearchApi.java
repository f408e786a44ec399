/*
 * Sends the app's listing requests: search, listing detail, similar listings, report reasons and
 * reports, member contact, display logging, and listing and location autocomplete. Each method
 * builds a URL with AppConfig.createRequest, may add builder parameters and raw query text, and
 * passes the URL to a DefaultRequest along with the HTTP method and the class the reply is parsed
 * into. No method returns a value; the outcome reaches the caller only through the DefaultCallback
 * it supplies. SearchApi declares no fields of its own, so its methods can be called in any order.
 */
package com.belnono.data.api;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppConfig;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ImageFormat;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.requestobjects.ListingDetailRequest;
import com.belnono.data.responses.AutoCompleteSuggestionResponse;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.data.responses.GetReportAdReasonsResponse;
import com.belnono.data.responses.MobileLocationAutoCompleteSuggestion;
import com.belnono.data.responses.SearchResponse;
import com.belnono.data.responses.SimilarListingsResponse;

import app.logging.Logger;

import api.ListingSearchApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import util.StringUtils;

public class SearchApi extends BaseApi implements ListingSearchApi {

    /**
     * Sent by constant name as the search_mode parameter of searchLocations, so renaming a
     * constant changes the text the server receives; for example, POSTAL_ZIP_CODE is sent as
     * "POSTAL_ZIP_CODE".
     */
    public enum SearchMode {
        ALL,
        CITY,
        POSTAL_ZIP_CODE
    }

    @Override
    public void getAds(Context context,
                       ListingSearchQuery searchRequest,
                       DefaultCallback<SearchResponse> callback)
    {
        // The query object travels in the POST body as Gson JSON, not in the URL; only the
        // priority flag and the two BaseApi helper strings go into the query string.
        String url = AppConfig.createRequest("ads/search")
                .addParameter("include_priority_placement", "true")
                .toString();
        url += getWidgetParameterFormat(ImageFormat.zoomedSmallSquare);
        url += getNoStripesParameter();

        new DefaultRequest<>(Request.Method.POST, url, SearchResponse.class, callback).setBody(
                "application/json",
                new Gson().toJson(searchRequest).getBytes()).execute(context);
    }

    /**
     * Same search as {@link SearchApi#getAds}, but with the location parameter
     * and without priority placements.
     */
    @Override
    public void getOtherUsersAds(Context context,
                                 ListingSearchQuery searchRequest,
                                 DefaultCallback<SearchResponse> callback) {
        String url = AppConfig.createRequest("ads/search")
                .toString();
        url += getLocationParameter(context);
        url += getWidgetParameterFormat(ImageFormat.zoomedSmallSquare);
        url += getNoStripesParameter();

        new DefaultRequest<>(Request.Method.POST, url, SearchResponse.class, callback).setBody(
                "application/json",
                new Gson().toJson(searchRequest).getBytes()).execute(context);
    }

    @Override
    public void getAdDetail(Context context,
                            ListingDetailRequest request,
                            DefaultCallback<GetListingResponse> callback)
    {
        // The listing id goes into the path unencoded. The version is changed by plain text
        // replacement, so a base URL without "v2.0" keeps its own version. The replacement runs
        // before the other parameters are appended, so they are never affected by it.
        String url = AppConfig.createRequest("ads/" + request.getId())
                .toString().replace("v2.0", "v2.5");
        url += "&other_advertiser_listings_count=8";
        url += getLocationParameter(context);
        url += getWidgetParameterFormat(ImageFormat.zoomedSmallSquare);
        url += getNoStripesParameter();
        // Needs a non-null search context, because name() on null throws before any request is
        // sent; the value sent is the enum constant's name.
        url += "&ad_listing_accessing_context=" + request.getSearchContext().name();
        url+= "&page_view_tracking_source=" + request.getTrackingSource();
        url+= "&generate_statistics=true";

        // The only request in this class that calls setCancelDuplicateRequests(false); every other
        // request keeps DefaultRequest's default.
        new DefaultRequest<>(Request.Method.GET, url, GetListingResponse.class, callback)
                .setCancelDuplicateRequests(false).execute(context);
    }

    @Override
    public void getSimilarAds(Context context,
                              String listingId,
                              DefaultCallback<SimilarListingsResponse> callback) {
        // Uses version v2.2 and asks for between 1 and 15 similar listings through the two count
        // parameters below.
        String url = AppConfig.createRequest("ads/" + listingId + "/similar")
                .toString().replace("v2.0", "v2.2");
        url += getLocationParameter(context);
        url += getWidgetParameterFormat(ImageFormat.zoomedSmallSquare);
        url += getNoStripesParameter();
        url += "&similar_listings_min_count=1";
        url += "&similar_listings_max_count=15";

        new DefaultRequest<>(Request.Method.GET, url, SimilarListingsResponse.class, callback)
                .execute(context);
    }

    @Override
    public void getReportAdReasons(Context context, String adId, DefaultCallback<GetReportAdReasonsResponse> callback) {
        // Uses the same path as reportAd, but with GET and with no version change or extra
        // parameters.
        String url = AppConfig.createRequest("ads/" + adId + "/report").toString();

        new DefaultRequest<>(Request.Method.GET, url, GetReportAdReasonsResponse.class, callback)
                .execute(context);
    }

    @Override
    public void reportAd(Context context, String listingId, String name, String emailField, String issueType, String message, DefaultCallback<String> callback) {
        // Every report field goes in the query string of a POST with no body. Name, email and
        // message are URL-encoded, while issueType is added as given.
        String url = AppConfig.createRequest("ads/" + listingId + "/report")
                .addParameter("reporter_name", StringUtils.urlEncode(name))
                .addParameter("reporter_email", StringUtils.urlEncode(emailField))
                .addParameter("reporter_issue_type", issueType)
                .addParameter("reporter_message", StringUtils.urlEncode(message)).toString();

        new DefaultRequest<>(Request.Method.POST, url, String.class, callback).execute(context);
    }

    public void contactMember(Context context, String listingId, String name, String phoneNumber, String senderEmail, boolean sendEmailCopy, DefaultCallback<String> callback) {
        // Sends every field in the query string of a POST with no body; send_copy becomes the text
        // "true" or "false".
        String url = AppConfig.createRequest("ads/" + listingId + "/send_message")
                .addParameter("phone", StringUtils.urlEncode(phoneNumber))
                .addParameter("msg", StringUtils.urlEncode(name))
                .addParameter("send_copy", String.valueOf(sendEmailCopy))
                .addParameter("email", StringUtils.urlEncode(senderEmail)).toString();

        new DefaultRequest<>(Request.Method.POST, url, String.class, callback).execute(context);
    }

    @Override
    public void logListingDisplayEvent(Context context,
                                       String adId,
                                       DefaultCallback<String> callback) {
        // A POST with no body or query parameters; the ad id is the last path segment and the
        // reply is read as a raw String.
        String url = AppConfig.createRequest("log_listing_display_event/" + adId)
                .toString();

        new DefaultRequest<>(Request.Method.POST, url, String.class, callback).execute(context);
    }

    @Override
    public void searchListings(Context context, String query, String categoryId, DefaultCallback<AutoCompleteSuggestionResponse> callback) {
        try {
            // URLEncoder throws on a null query. Every Java platform must support UTF-8, so the
            // checked exception is not expected; if it were thrown, only a log entry is made and
            // the callback is never called.
            String url = AppConfig.createRequest("ads/autocomplete")
                    .addParameter("term", URLEncoder.encode(query, "UTF-8"))
                    .addParameter("include_category_labels", "true")
                    .toString();

            // The category filter is optional: null or empty leaves it out, and any other value is
            // appended unencoded.
            if (!TextUtils.isEmpty(categoryId)) {
                url += "&category_id=" + categoryId;
            }
            // Unlike the detail and similar calls, the version is replaced only after the term and
            // category are already in the URL.
            url = url.replace("v2.0", "v2.1");

            new DefaultRequest<>(Request.Method.POST, url, AutoCompleteSuggestionResponse.class, callback).execute(context);
        } catch (UnsupportedEncodingException e) {
            Logger.recordException(e);
        }
    }

    @Override
    public void searchLocations(Context context, String query, SearchMode searchMode,
                                DefaultCallback<MobileLocationAutoCompleteSuggestion[]> callback) {
        // The term is trimmed and encoded here, and a null query or mode throws.
        String url = AppConfig.createRequest("location/autocomplete")
                .addParameter("term", StringUtils.urlEncode(query.trim()))
                .addParameter("search_mode", searchMode.name()).toString();

        // The reply is parsed into a bare array of suggestions rather than a wrapper response
        // object.
        new DefaultRequest<>(Request.Method.GET, url, MobileLocationAutoCompleteSuggestion[].class, callback).execute(context);
    }

}

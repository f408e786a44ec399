/*
 * Builds and sends the app's ad-related HTTP requests. Each method assembles a query fragment from
 * its arguments, the stored member's session id, the device uuid and the location or city held in
 * static fields on ApiClient. It passes that fragment and an endpoint path to ApiClient.buildUrl,
 * wraps the URL in a DefaultRequest typed by the expected response class, and executes it with the
 * caller's context. Search calls also carry a ListingSearchQuery as a Gson-serialized JSON body
 * with method code 1; the other lookups put everything in the URL. Results reach callers only
 * through the ApiCallback handed to each request.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.interfaces.AdsApi;
import com.dralavik.belnono.core.objects.ListingSearchCriterion;
import com.dralavik.belnono.core.objects.ListingSearchQuery;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.responses.GalleryResponse;
import com.dralavik.belnono.core.responses.GetListingResponse;
import com.dralavik.belnono.core.responses.GetReportAdReasonsResponse;
import com.dralavik.belnono.core.responses.SearchResponse;
import com.dralavik.belnono.core.responses.SimilarListingsResponse;
import com.dralavik.belnono.util.ApiClient;
import com.dralavik.belnono.util.UrlEncoder;
import com.dralavik.belnono.util.filters.ListingFilterKey;

public class SearchApi extends BaseApi implements AdsApi {

    @Override
    public void getAds(Context context, ListingSearchQuery query, ApiCallback<SearchResponse> apiCallback) {
        // A missing criterion and an empty one are treated the same in the next check.
        ListingSearchCriterion geographicAreaCriterion = query.getCriterion("geographicAreaId");
        // Because && binds tighter than ||, this reads (present and empty) or absent. Either way
        // the device coordinates are added, so a search with no chosen area is located by
        // position. If ApiClient.location is null, nothing is added and the query goes out without
        // an area or coordinates.
        if (geographicAreaCriterion != null && TextUtils.isEmpty(geographicAreaCriterion.getValue()) || geographicAreaCriterion == null) {
            if (ApiClient.location != null) {
                // This mutates the caller's query object, so the added coordinates stay in it
                // after the call.
                query.addCriterion(new ListingSearchCriterion("latitude", String.valueOf(ApiClient.location.getLatitude()), null));
                query.addCriterion(new ListingSearchCriterion("longitude", String.valueOf(ApiClient.location.getLongitude()), null));
            }
        }

        String url = "&include_priority_placement=true";
        url += "&uuid=" + ApiClient.getUuid(context);

        String requestUrl = ApiClient.buildUrl("ads/search", url);
        // 1 = POST
        DefaultRequest<SearchResponse> request = new DefaultRequest<>(1, requestUrl, SearchResponse.class, apiCallback);
        Gson gson = new Gson();
        // The body is serialized only after the location criteria were added, so that order must
        // be kept for the coordinates to reach the server.
        request.setBody("application/json", gson.toJson(query).getBytes());
        request.execute(context);
    }

    @Override
    public void getAdDetail(Context context, String adId, ApiCallback<GetListingResponse> apiCallback) {
        Member member = Member.getMember(context);

        // The value 8 stored here is what gets sent as other_advertiser_listings_count.
        int appVersionId = 8;
        String url = "&other_advertiser_listings_count=" + appVersionId;
        // The session id is sent only when a member exists and has one, so anonymous lookups go
        // without it.
        if (member != null && member.getSessionId() != null)
            url += "&session_id=" + member.getSessionId();

        url += "&uuid=" + ApiClient.getUuid(context);
        // Every "v2.0" in the built URL becomes "v2.3"; a URL without that substring is left
        // unchanged.
        String requestUrl = ApiClient.buildUrl("ads/" + adId, url).replace("v2.0", "v2.3");
        // 0 = GET
        DefaultRequest<GetListingResponse> request = new DefaultRequest<>(0, requestUrl, GetListingResponse.class, apiCallback);
        request.execute(context);
    }

    @Override
    public void getOtherUsersAds(Context context, String advertiserId, String advertiserListingGroupingId, int pageNumber, ApiCallback<SearchResponse> apiCallback) {
        // A fresh query is used, so unlike getAds no location criteria are added, only the page
        // number and the two advertiser filters.
        ListingSearchQuery query = new ListingSearchQuery();
        query.setPageNumber(pageNumber);
        // Criterion keys are the enum constant names of ListingFilterKey; a null id is still added
        // as a criterion.
        query.getCriteria().add(new ListingSearchCriterion(ListingFilterKey.advertiserId.name(), advertiserId, null));
        query.getCriteria().add(new ListingSearchCriterion(ListingFilterKey.advertiserListingGroupingId.name(), advertiserListingGroupingId, null));

        String url = "&uuid=" + ApiClient.getUuid(context);

        String requestUrl = ApiClient.buildUrl("ads/search", url);
        DefaultRequest<SearchResponse> request = new DefaultRequest<>(1, requestUrl, SearchResponse.class, apiCallback);
        Gson gson = new Gson();
        request.setBody("application/json", gson.toJson(query).getBytes());
        request.execute(context);
    }

    public void getSimilarAds(Context context, String adId, ApiCallback<SimilarListingsResponse> apiCallback) {
        Member member = Member.getMember(context);

        String url = "";
        if (member != null && member.getSessionId() != null)
            url += "&session_id=" + member.getSessionId();
        url += "&uuid=" + ApiClient.getUuid(context);

        // A known city takes precedence: when ApiClient.city is set, coordinates are not sent even
        // if a location exists.
        if (ApiClient.city != null) {
            url += "&cityId=" + ApiClient.city.getValue();
        } else if (ApiClient.location != null) {
            url += "&latitude=" + ApiClient.location.getLatitude();
            url += "&longitude=" + ApiClient.location.getLongitude();
        }

        // The server is asked for between 1 and 15 similar listings.
        url += "&similar_listings_min_count=1&similar_listings_max_count=15";

        String requestUrl = ApiClient.buildUrl("ads/" + adId + "/similar", url).replace("v2.0", "v2.2");
        DefaultRequest<SimilarListingsResponse> request = new DefaultRequest<>(0, requestUrl, SimilarListingsResponse.class, apiCallback);
        request.execute(context);
    }

    public void contactMember(Context context, Member member, String adId, String message, String phone, String email, boolean sendCopy, ApiCallback<String> apiCallback) {
        // Only the message goes through UrlEncoder; phone and email are concatenated as passed,
        // and sendCopy appears as the literal true or false.
        String url = "&phone=" + phone + "&msg=" + UrlEncoder.encode(message) + "&send_copy=" + sendCopy + "&email=" + email;
        String requestUrl = ApiClient.buildUrl("ads/" + adId + "/send_message", url);
        // The session id is appended to the finished URL rather than passed into buildUrl. For a
        // member whose session id is null, string concatenation sends the text "null".
        if (member != null) {
            requestUrl += "&session_id=" + member.getSessionId();
        }
        DefaultRequest<String> request = new DefaultRequest<>(1, requestUrl, String.class, apiCallback);
        request.execute(context);
    }

    @Override
    public void getReportAdReasons(Context context, Member member, String adId, ApiCallback<GetReportAdReasonsResponse> apiCallback) {
        // member is dereferenced without a check, so callers must pass a non-null member.
        String url = "&session_id=" + member.getSessionId();
        String requestUrl = ApiClient.buildUrl("ads/" + adId + "/report", url);
        DefaultRequest<GetReportAdReasonsResponse> request = new DefaultRequest<>(0, requestUrl, GetReportAdReasonsResponse.class, apiCallback);
        request.execute(context);
    }

    @Override
    public void reportAd(Context context, Member member, String adId, String senderName, String senderEmail, String reportingCauseCode, String explanation, ApiCallback<String> apiCallback) {
        // The three free-text values are URL-encoded, while the session id and cause code are
        // inserted as given; member must be non-null here too.
        String url = "&session_id=" + member.getSessionId() +
                "&reporter_name=" + UrlEncoder.encode(senderName) +
                "&reporter_email=" + UrlEncoder.encode(senderEmail) +
                "&reporter_issue_type=" + reportingCauseCode +
                "&reporter_message=" + UrlEncoder.encode(explanation);
        String requestUrl = ApiClient.buildUrl("ads/" + adId + "/report", url);
        // This uses the same path as getReportAdReasons; only the method code, 1 here and 0 there,
        // separates submitting a report from fetching the reasons.
        DefaultRequest<String> request = new DefaultRequest<>(1, requestUrl, String.class, apiCallback);
        request.execute(context);
    }

    @Override
    public void getCarrouselAds(Context context, String categoryId, ApiCallback<GalleryResponse> apiCallback) {
        // buildUrl gets no extra parameters, and the location and area fragments are appended to
        // the finished URL instead.
        String url = ApiClient.buildUrl("ads/gallery", null);
        if (ApiClient.location != null) {
            url += "&latitude=" + ApiClient.location.getLatitude();
            url += "&longitude=" + ApiClient.location.getLongitude();
        }

        // categoryId is sent under the key geographic_area_id. When both a location and a
        // categoryId exist, both are sent.
        if (categoryId != null) {
            url += "&geographic_area_id=" + categoryId;
        }

        // Default area when neither a location nor an area is known
        if (ApiClient.location == null && categoryId == null) {
            // For example, with no location and categoryId "12", only geographic_area_id=12 is
            // sent; with neither, this fixed id is used.
            url += "&geographic_area_id=" + 17567;
        }

        DefaultRequest<GalleryResponse> request = new DefaultRequest<>(0, url, GalleryResponse.class, apiCallback);
        request.execute(context);
    }
}

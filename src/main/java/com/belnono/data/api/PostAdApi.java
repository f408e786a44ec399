/*
 * Talks to the listing endpoints used while posting an ad. Form fields, packages, upsells, payment
 * and promotion go through Volley-backed DefaultRequests. Creating or modifying a listing and
 * uploading a photo instead open a multipart HttpURLConnection and hand it to an upload task that
 * is then executed. Several methods build the URL with AppConfig and then rewrite its v2.0 segment
 * to the version that endpoint needs. The purchase and create paths record a timestamp first and
 * report the elapsed time to AnalyticsTracker on success. The two multipart paths check
 * NetworkStateManager first and report noConnection without building any connection.
 */
package com.belnono.data.api;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppConfig;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.Picture;
import com.belnono.data.objects.Transaction;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.request.HttpUrlRequest;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.requestobjects.PromoteRequest;
import com.belnono.data.responses.ApplicableCreditTypesResponse;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.data.responses.ListingCreateUpdateResponse;
import com.belnono.data.responses.MobileApiListingImageUploadResult;
import com.belnono.data.responses.UpsellResponse;

import time.DateProvider;

import upload.ListingCreateTask;
import upload.ListingImageUploadTask;

import app.logging.AnalyticsTracker;

import shared.notify.NetworkStateManager;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import api.AdPostingApi;
import api.ApiCallback;

public class PostAdApi extends BaseApi implements AdPostingApi {

    /**
     * Multipart boundary placed in the Content-Type header of both upload connections; by the
     * multipart format it must not occur inside any part's data.
     */
    private static final String BOUNDARY = "0xKhTmLbOuNdArY-E8BE004C-D756-49F6-95C1-5CF3FF7FAE56";

    @Override
    public void getAdSpecificFields(Context context, String adId, String packageId, String creditTypeId, String categoryId, DefaultCallback<GetAdSpecificFieldsResponse> callback) {
        // A null adId gives the generic ads/forminfo/ path, otherwise ads/{adId}/forminfo/.
        // String.replace then rewrites every v2.0 in the finished URL, query included, to v2.3; a
        // URL without v2.0 is left unchanged.
        String url = AppConfig.createRequest("ads/" + (adId != null ? adId + "/" : "") + "forminfo/")
                .addParameter("package_id", packageId)
                .addParameter("credit_type_id", creditTypeId)
                .addParameter("category_id", categoryId).toString().replace("v2.0", "v2.3");
        new DefaultRequest<>(Request.Method.GET, url, GetAdSpecificFieldsResponse.class, callback).execute(context);
    }

    @Override
    public void getAllPackages(Context context, String adId, String categoryId, String advertiserType, ArrayList<String> classifications, DefaultCallback<ApplicableCreditTypesResponse> callback) {
        String url = AppConfig.createRequest("ads/" + (adId != null ? adId + "/" : "") + "applicable_credit_type", "v2.1")
                .addParameter("category_id", categoryId)
                .addParameter("advertiser_type", advertiserType).toString();
        // Each non-empty classification is appended as its own repeated, unencoded parameter:
        // ["a", "", "b"] adds &classification=a&classification=b, and a null list adds nothing.
        if (classifications != null) {
            for (String classification : classifications) {
                if (!TextUtils.isEmpty(classification)) {
                    url += "&classification=" + classification;
                }
            }
        }
        new DefaultRequest<>(Request.Method.GET, url, ApplicableCreditTypesResponse.class, callback).execute(context);
    }

    @Override
    public void getUpsells(Context context, String id, String categoryId, String advertiserType, boolean includeUrl, boolean staticTitles, boolean image, ArrayList<String> classifications, String zipCode, Long listingPackageProductId, DefaultCallback<UpsellResponse> callback) {
        // Boolean flags become the strings true or false, and a null listingPackageProductId is
        // passed to addParameter as an empty string rather than skipped here.
        String url = AppConfig.createRequest("ads/" + (id != null ? id + "/" : "") + "upsells")
                .addParameter("category_id", categoryId)
                .addParameter("static_titles", String.valueOf(staticTitles))
                .addParameter("advertiser_type", advertiserType)
                .addParameter("url", String.valueOf(includeUrl))
                .addParameter("image", String.valueOf(image))
                .addParameter("zip_code", zipCode)
                .addParameter("listing_package_product_id", listingPackageProductId != null ? String.valueOf(listingPackageProductId) : "")
                .toString();
        if (classifications != null) {
            for (String classification : classifications) {
                if (!TextUtils.isEmpty(classification)) {
                    url += "&classification=" + classification;
                }
            }
        }
        // The version is chosen after the classifications are appended: v2.3 when an ad id is
        // given, v2.2 otherwise.
        url = url.replace("v2.0", id != null ? "v2.3" : "v2.2");
        new DefaultRequest<>(Request.Method.GET, url, UpsellResponse.class, callback).execute(context);
    }

    @Override
    public void payTransaction(Context context, long adId, final boolean saveCard, final String agreementVersion, final DefaultCallback<Transaction> callback) {
        // Captured before the URL is built, so the time logged on success covers the whole round
        // trip.
        final long timestampBeforeCall = DateProvider.now();
        String uri = AppConfig.createRequest("ads/" + adId + "/transaction").toString();
        // Both extra parameters are added only when agreementVersion is non-null, and with null
        // saveCard is not sent at all. For example, saveCard true with version "3" gives the
        // suffix &do_not_keep_credit_card=true&accepted_terms_of_use_version=3.
        String adSpecificQueryParameters = agreementVersion != null ?
                "&do_not_keep_credit_card=" + saveCard + "&accepted_terms_of_use_version=" + agreementVersion : "";
        uri = uri + adSpecificQueryParameters;
        uri = uri.replace("v2.0", "v2.1");
        new DefaultRequest<>(Request.Method.POST, uri, Transaction.class, new ForwardingCallback<Transaction>(callback) {
            @Override
            public void success(Transaction response) {
                // The caller's success handler runs before the timestamp is read, so the logged
                // elapsed time also includes that handler's work.
                super.success(response);
                /* track performance of listing purchase routine */
                long timestamp = DateProvider.now();
                long elapsedTime = timestamp - timestampBeforeCall;

                AnalyticsTracker.getInstance().logListingPurchase(elapsedTime);
            }
        }).execute(context);
    }

    @Override
    public void postAnAd(Context context, final long adId, final ListingCreateRequest listingCreateRequest, final ApiCallback<ListingCreateUpdateResponse> baseCallback) {
        // The start time is taken even when offline; it is only used if the create task reports
        // success.
        final long timestampBeforeCall = DateProvider.now();
        if (NetworkStateManager.isConnected()) {
            // An adId of 0 posts a new listing to ads/, and any other value modifies ads/{adId}/.
            // The same flag later decides which analytics event is logged.
            final boolean isModifiedAd = adId != 0;
            try {
                String url = AppConfig.createRequest("ads/" + (isModifiedAd ? adId + "/" : "")).addParameter("fetchKeyOptionalAttributes", "true").toString();
                url = url.replace("v2.0", "v2.2");
                HttpURLConnection urlConnection = HttpUrlRequest.getDefault(HttpUrlRequest.Method.POST, url);
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + PostAdApi.BOUNDARY);
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                // Chunked streaming in 1024-byte chunks lets the multipart body be written without
                // a known length. doOutput must be true for any POST body to be written at all.
                urlConnection.setChunkedStreamingMode(1024);
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // The wrapper logs modify or create timing before forwarding success, and passes
                // failure and noConnection straight to baseCallback.
                ListingCreateTask postTask = new ListingCreateTask(context, urlConnection, listingCreateRequest, new ApiCallback<ListingCreateUpdateResponse>() {
                    @Override
                    public void success(ListingCreateUpdateResponse response) {
                        /* track performance of listing create routine */
                        long timestamp = DateProvider.now();
                        long elapsedTime = timestamp - timestampBeforeCall;
                        if (isModifiedAd) {
                            AnalyticsTracker.getInstance().logListingModify(elapsedTime, listingCreateRequest);
                        } else {
                            AnalyticsTracker.getInstance().logListingCreate(elapsedTime, listingCreateRequest);
                        }

                        baseCallback.success(response);
                    }

                    @Override
                    public void failure(VolleyError error) {
                        baseCallback.failure(error);
                    }

                    @Override
                    public void noConnection() {
                        baseCallback.noConnection();
                    }
                });
                postTask.execute();
            } catch (Exception e) {
                // Any exception while building the URL, configuring the connection or starting the
                // task is wrapped in a VolleyError, so the caller sees a single failure path.
                baseCallback.failure(new VolleyError(e));
            }
        } else {
            // When offline no connection is opened; the caller is told directly.
            baseCallback.noConnection();
        }
    }

    @Override
    public void postUpsell(Context context, long id, PromoteRequest upsellParameters, DefaultCallback<ListingCreateUpdateResponse> callback) {
        String url = AppConfig.createRequest("ads/" + id + "/promote").toString();
        url = url.replace("v2.0", "v2.2");
        // The PromoteRequest is serialized with Gson and sent as a JSON body; String.getBytes()
        // encodes it with the platform default charset.
        new DefaultRequest<>(Request.Method.POST, url, ListingCreateUpdateResponse.class, callback)
                .setBody("application/json", new Gson().toJson(upsellParameters).getBytes()).execute(context);

    }

    @Override
    public void simplifyProcessUploadPhoto(Context context, Picture photo, final ApiCallback<MobileApiListingImageUploadResult> callback) {
        if (NetworkStateManager.isConnected()) {
            try {
                // Unlike postAnAd, this URL keeps whatever version AppConfig produces. The
                // caller's callback is passed to the task unwrapped, so no timing is logged.
                String uri = AppConfig.createRequest("ads/images/upload").addParameter("suggestCategories", "true").toString();

                HttpURLConnection urlConnection = HttpUrlRequest.getDefault(HttpUrlRequest.Method.POST, uri);
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + PostAdApi.BOUNDARY);
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setChunkedStreamingMode(1024);
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                ListingImageUploadTask postTask = new ListingImageUploadTask(context, urlConnection, photo, callback);
                postTask.execute();
            } catch (Exception e) {
                callback.failure(new VolleyError(e));
            }
        } else {
            callback.noConnection();
        }
    }
}

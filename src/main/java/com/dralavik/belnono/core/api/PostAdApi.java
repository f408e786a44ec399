/*
 * Builds the requests behind posting an ad: fetching package credit types, ad form fields and
 * upsells, creating or updating a listing, promoting it, paying, and uploading a photo. Most calls
 * are single DefaultRequest runs whose URL comes from ApiClient.buildUrl, and several of them then
 * rewrite "v2.0" to "v2.1" or "v2.2". Listing creation and photo upload instead open an
 * HttpURLConnection set up for a chunked multipart POST and hand it to a task, which reports the
 * outcome through an AttachmentUploadCallback. Both of those check connectivity first and turn any
 * setup exception into a VolleyError failure.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dralavik.android.tracking.TraceManager;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.interfaces.AttachmentUploadCallback;
import com.dralavik.belnono.core.interfaces.PostAdService;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.objects.Transaction;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.request.HttpUrlRequest;
import com.dralavik.belnono.core.requestobjects.ListingCreateRequest;
import com.dralavik.belnono.core.requestobjects.PromoteRequest;
import com.dralavik.belnono.core.responses.ApplicableCreditTypesResponse;
import com.dralavik.belnono.core.responses.GetAdSpecificFieldsResponse;
import com.dralavik.belnono.core.responses.ListingCreateUpdateResponse;
import com.dralavik.belnono.core.responses.MobileApiListingImageUploadResult;
import com.dralavik.belnono.core.responses.UpsellResponse;
import com.dralavik.belnono.core.tasks.ImageUploadTask;
import com.dralavik.belnono.core.tasks.ListingCreateTask;
import com.dralavik.belnono.util.ApiClient;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class PostAdApi extends BaseApi implements PostAdService {

	/**
	 * This is the multipart boundary announced in the Content-Type header of both uploads. Under
	 * the multipart format, the body sent on each connection has to separate its parts with this
	 * same string.
	 */
	private static final String  BOUNDARY = "0xKhTmLbOuNdArY-E8BE004C-D756-49F6-95C1-5CF3FF7FAE56";

	@Override
	public void getAllPackages(Context context, String sessionId, String adId, String categoryId, String advCode, ArrayList<String> classifications, final ApiCallback<ApplicableCreditTypesResponse> callback) {
		// With adId "42" the path is "ads/42/applicable_credit_type", and with a null adId it is
		// "ads/applicable_credit_type". A StringBuilder is used because optional parameters are
		// appended afterwards.
		final StringBuilder url = new StringBuilder(ApiClient.buildUrl("ads/" + (adId != null ? adId + "/" : "") + "applicable_credit_type", "&session_id=" + sessionId + "&category_id=" + categoryId));
		if (advCode != null) {
			url.append("&advertiser_type=").append(advCode);
		}

		if (classifications != null) {
			// Each non-empty classification adds its own "&classification=" pair, so the list
			// ["a", "", null] adds only "&classification=a". TextUtils.isEmpty treats null as
			// empty.
			for (String classification : classifications) {
				if (!TextUtils.isEmpty(classification)) {
					url.append("&classification=").append(classification);
				}
			}
		}
		new DefaultRequest<ApplicableCreditTypesResponse>(Request.Method.GET, url.toString(), ApplicableCreditTypesResponse.class, callback).execute(context);
	}

	@Override
	public void getAdSpecificFields(Context context, String sessionId, String adId, String packageId, String creditType, String categoryId, final ApiCallback<GetAdSpecificFieldsResponse> callback) {
		String ad = adId != null ? adId + "/" : "";
		String url = ApiClient.buildUrl("ads/" + ad + "forminfo/", "&session_id=" + sessionId);

		if (packageId != null) {
			url += "&package_id=" + packageId;
		}
		if (creditType != null) {
			url += "&credit_type_id=" + creditType;
		}
		if (categoryId != null) {
			url += "&category_id=" + categoryId;
		}
		// The rewrite runs after all parameters have been appended, so every occurrence of "v2.0"
		// in the complete URL becomes "v2.1".
		url = url.replace("v2.0", "v2.1");

		new DefaultRequest<GetAdSpecificFieldsResponse>(Request.Method.GET, url, GetAdSpecificFieldsResponse.class, callback).execute(context);
	}

	@Override
	public void postAnAd(Context context, long listingId, String sessionId, ListingCreateRequest request, AttachmentUploadCallback<ListingCreateUpdateResponse> callback) {
		// When offline, the method reports noConnection and starts neither the trace nor a
		// connection.
		if (isOnline(context)) {
			TraceManager.getInstance().startTrace("PostAdTaskLoad");
			try {
				// A listingId of 0 posts to "ads/"; any other value, for example 17, posts to
				// "ads/17/".
				String ad = listingId != 0 ? listingId + "/" : "";
				String url = ApiClient.buildUrl("ads/" + ad, "&session_id=" + sessionId + "&fetchKeyOptionalAttributes=true").replace("v2.0", "v2.2");
				HttpURLConnection connection = HttpUrlRequest.getDefault(HttpUrlRequest.Method.POST, url);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				connection.setRequestProperty("Connection", "Keep-Alive");
				// Chunked streaming sends the body in 1024-byte chunks without needing its length
				// up front. setDoOutput allows a body to be written on this connection.
				connection.setChunkedStreamingMode(1024);
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				// From here on the task holds the connection and reports the result through the
				// callback.
				new ListingCreateTask(context, connection, request, callback).execute();
			} catch (Exception e) {
				// Any exception thrown while building the URL or setting up the connection is
				// wrapped in a VolleyError, so callers handle it like a request failure.
				callback.failure(new VolleyError(e));
			}
		} else {
			callback.noConnection();
		}
	}

	@Override
	public void postUpsell(Context context, long listingId, String sessionId, PromoteRequest request, ApiCallback<ListingCreateUpdateResponse> cb) {
		String url = ApiClient.buildUrl("ads/" + listingId + "/promote", "&session_id=" + sessionId).replace("v2.0", "v2.2");
		DefaultRequest<ListingCreateUpdateResponse> defaultRequest = new DefaultRequest<ListingCreateUpdateResponse>(Request.Method.POST, url, ListingCreateUpdateResponse.class, cb);
		// The PromoteRequest is sent as a JSON body, and the reply is parsed into the same type
		// that listing creation returns.
		defaultRequest.setBody("application/json", new Gson().toJson(request).getBytes());
		defaultRequest.execute(context);
	}

	@Override
	public void payTransaction(Context context, long listingId, String sessionId, boolean keepCC, String version, ApiCallback<Transaction> cb) {
		// Payment parameters are added only when a version is given. For example, keepCC true with
		// version "3" adds "&do_not_keep_credit_card=true&accepted_terms_of_use_version=3", while
		// a null version adds nothing and leaves keepCC unsent.
		String payment = version != null ? "&do_not_keep_credit_card=" + keepCC + "&accepted_terms_of_use_version=" + version : "";
		String url = ApiClient.buildUrl("ads/" + listingId + "/transaction", "&session_id=" + sessionId + payment).replace("v2.0", "v2.1");
		new DefaultRequest<Transaction>(Request.Method.POST, url, Transaction.class, cb).execute(context);
	}

	@Override
	public void getUpsells(Context context, Member member, String listingId, String categoryId, String advCode, boolean isWS, boolean isSSL, boolean isSL, ArrayList<String> listClassifications, String zipCode, final ApiCallback<UpsellResponse> callback) {
		String ad = listingId != null ? listingId + "/" : "";
		// static_titles is always sent with the isSSL value, whereas url and image are added only
		// when their flags are true.
		StringBuilder url = new StringBuilder(ApiClient.buildUrl("ads/" + ad + "upsells", "&session_id=" + member.getSessionId() + "&category_id=" + categoryId + "&static_titles=" + isSSL));
		if (advCode != null) {
			url.append("&advertiser_type=" + advCode);
		}
		if (isWS) {
			url.append("&url=true");
		}
		if (isSL) {
			url.append("&image=true");
		}

		if (listClassifications != null) {
			for (String _class : listClassifications) {
				// A null or empty classification appends an empty string, which leaves the URL
				// unchanged.
				url.append(!TextUtils.isEmpty(_class) ? "&classification=" + _class : "");
			}
		}

		if (zipCode != null) {
			url.append("&zip_code=" + zipCode);
		}
		// A listing id selects v2.2 and a null id selects v2.1, following the same null check that
		// shaped the path at the start.
		String finalUrl = url.toString().replace("v2.0", listingId != null ? "v2.2" : "v2.1");
		new DefaultRequest<UpsellResponse>(Request.Method.GET, finalUrl, UpsellResponse.class, callback).execute(context);
	}

	@Override
	public void simplifyProcessUploadPhoto(Context context, String sessionId, Uri imageUri, AttachmentUploadCallback<MobileApiListingImageUploadResult> callback) {
		if (isOnline(context)) {
			try {
				// Every upload sends suggestCategories=true. Unlike postAnAd, this method applies
				// no version rewrite and starts no trace.
				String url = ApiClient.buildUrl("ads/images/upload", "&session_id=" + sessionId + "&suggestCategories=true");
				HttpURLConnection connection = HttpUrlRequest.getDefault(HttpUrlRequest.Method.POST, url);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setChunkedStreamingMode(1024);
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				new ImageUploadTask(context, connection, imageUri, callback).execute();
			} catch (Exception e) {
				callback.failure(new VolleyError(e));
			}
		} else {
			callback.noConnection();
		}
	}
}

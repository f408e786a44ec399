/*
 * Category endpoints. Each method builds its URL through AppConfig.createRequest, wraps it in a
 * DefaultRequest bound to the caller's callback, and executes it with the given context. Results
 * come back only through that callback, typed as CategoryResponse or as an array of
 * MobileAdCategorySegment.
 */
package com.belnono.data.api;

import android.content.Context;

import app.util.AppConfig;

import com.android.volley.Request;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.CategoryResponse;

import app.ui.TextChecks;

public class CategoryApi extends BaseApi implements api.CategoryApi {
	/**
	 * This method gets all the categories based on the language
	 */

	@Override
	public void getCategories(Context context,
			final DefaultCallback<CategoryResponse> callback) {
		String url = AppConfig.createRequest("category").toString();
		new DefaultRequest<CategoryResponse>(Request.Method.GET, url,
				CategoryResponse.class, callback).execute(context);
	}

	/**
	 * Retrieves all the category-segments for current region
	 * 
	 * @param context
	 * @param callback
	 */
	@Override
	public void getCategorySegments(final Context context,
			final DefaultCallback<MobileAdCategorySegment[]> callback) {
		String url = AppConfig.createRequest("category-segment").toString();
		// The diamond infers the array type, so the response JSON is parsed as a top-level array
		// of segments.
		new DefaultRequest<>(Request.Method.GET, url,
				MobileAdCategorySegment[].class, callback).execute(context);
	}

	public void getSuggestions(Context context, String title, String categoryId,
			final DefaultCallback<CategoryResponse> callback) {
		// The title is normalized by TextChecks.normalizeKeyword before it is sent. The data
		// travels as URL query parameters even though the method is POST.
		String url = AppConfig.createRequest("category/suggest")
				.addParameter("ad_title", TextChecks.normalizeKeyword(title))
				.addParameter("UseLegacyIdSerialization", "false")
				.toString();
		new DefaultRequest<CategoryResponse>(Request.Method.POST, url,
				CategoryResponse.class, callback).execute(context);
	}
}

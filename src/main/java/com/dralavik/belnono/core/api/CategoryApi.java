/*
 * Wraps three category endpoints: title-based suggestions for a session, the full category list,
 * and the category segments. Each call is sent as a DefaultRequest whose parsed result goes to the
 * caller's callback.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;

import com.dralavik.belnono.core.b.ApiCallback;
import com.dralavik.belnono.core.c.CategoryService;
import com.dralavik.belnono.core.objects.MobileAdCategorySegment;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.responses.CategoryResponse;
import com.dralavik.belnono.util.UrlEncoder;
import com.dralavik.belnono.util.ApiClient;

public class CategoryApi extends BaseApi implements CategoryService {
    public void getSuggestions(Context context, String title, String sessionId, ApiCallback<CategoryResponse> callback) {
        // Only the title is URL-encoded. The session id goes in as given, and the last parameter
        // is a fixed value sent with every suggestion call.
        String query = "&session_id=" + sessionId + "&ad_title=" + UrlEncoder.encode(title) + "&UseLegacyIdSerialization=false";
        new DefaultRequest<>(1, ApiClient.buildUrl("category/suggest", query), CategoryResponse.class, callback).execute(context);
    }

    @Override
    // com.dralavik.belnono.core.c.CategoryService
    public void getCategories(Context context, ApiCallback<CategoryResponse> callback) {
        // An empty fragment adds no parameters to the path.
        String url = ApiClient.buildUrl("category", "");
        new DefaultRequest<>(0, url, CategoryResponse.class, callback).execute(context);
    }

    @Override
    // com.dralavik.belnono.core.c.CategoryService
    public void getCategorySegments(Context context, ApiCallback<MobileAdCategorySegment[]> callback) {
        String url = ApiClient.buildUrl("category-segment", "");
        new DefaultRequest<>(0, url, MobileAdCategorySegment[].class, callback).execute(context);
    }
}

/*
 * Lists, reads, creates, updates and deletes saved searches under "ads/saved_search", passing the
 * session id as a query parameter on every call. Create and update serialize the
 * SaveSearchQueryRequest to JSON with Gson and send it as the body, using POST and PUT
 * respectively; list, read and delete send no body. The list call parses the reply into a
 * SavedSearchInfo array, while create, update and delete hand back the raw reply as a String.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.interfaces.SavedSearchService;
import com.dralavik.belnono.core.objects.SavedSearchInfo;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.requestobjects.SaveSearchQueryRequest;
import com.dralavik.belnono.util.ApiClient;

public class SavedSearchApi extends BaseApi implements SavedSearchService {

	 @Override
	 public void getSavedSearchs(Context context, String sessionId, ApiCallback<SavedSearchInfo[]> callback) {
		String url = ApiClient.buildUrl("ads/saved_search", "&session_id=" + sessionId);
		// Passing SavedSearchInfo[].class lets the request parse a JSON array of searches
		// directly.
		new DefaultRequest<SavedSearchInfo[]>(Request.Method.GET, url, SavedSearchInfo[].class, callback).execute(context);
	}

	 @Override
	 public void getSavedSearch(Context context, String sessionId, String searchId, ApiCallback<SavedSearchInfo> callback) {
		String url = ApiClient.buildUrl("ads/saved_search/" + searchId, "&session_id=" + sessionId);
		new DefaultRequest<SavedSearchInfo>(Request.Method.GET, url, SavedSearchInfo.class, callback).execute(context);
	}

	@Override
	public void insertSavedSearch(Context context, String sessionId, SaveSearchQueryRequest saveSearchQueryRequest, ApiCallback<String> callback) {
		// Posts to the collection path with no id, unlike update and delete, which each target one
		// search.
		String url = ApiClient.buildUrl("ads/saved_search", "&session_id=" + sessionId);
		DefaultRequest<String> defaultRequest = new DefaultRequest<String>(Request.Method.POST, url, String.class, callback);
		defaultRequest.setBody("application/json", new Gson().toJson(saveSearchQueryRequest).getBytes());
		defaultRequest.execute(context);
	}

	@Override
	public void updateSavedSearch(Context context, String sessionId, long searchId, SaveSearchQueryRequest saveSearchQueryRequest, ApiCallback<String> callback) {
		// The id arrives here as a long, while get and delete take a String; either way it becomes
		// text in the path, so 12 gives "ads/saved_search/12".
		String url = ApiClient.buildUrl("ads/saved_search/" + searchId, "&session_id=" + sessionId);
		DefaultRequest<String> defaultRequest = new DefaultRequest<String>(Request.Method.PUT, url, String.class, callback);
		defaultRequest.setBody("application/json", new Gson().toJson(saveSearchQueryRequest).getBytes());
		defaultRequest.execute(context);
	}

	@Override
	public void deleteSavedSearch(Context context, String sessionId, String searchId, ApiCallback<String> callback) {
		// Sends a DELETE with no body to the single-search URL.
		String url = ApiClient.buildUrl("ads/saved_search/" + searchId, "&session_id=" + sessionId);
		new DefaultRequest<String>(Request.Method.DELETE, url, String.class, callback).execute(context);
	}

}

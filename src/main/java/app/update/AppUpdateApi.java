/*
 * Asks the server for the app's version upgrade level and reports the outcome through an
 * ApiCallback. When the network is down, noConnection is called at once and no request is sent.
 */
package app.update;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.volley.RequestManager;
import com.belnono.data.api.BaseApi;
import com.belnono.data.request.GsonRequest;
import com.belnono.features.shared.services.appupdate.AppUpdateApiResponse;

import api.ApiCallback;
import app.util.AppConfig;
import shared.notify.NetworkStateManager;

/**
 * Gson parses the GET response into AppUpdateApiResponse. Success or failure is reported from
 * Volley's listeners once the queued request completes.
 */
public class AppUpdateApi extends BaseApi { public void fetchUpgradeLevel(Context context, ApiCallback<AppUpdateApiResponse> callback) { if (NetworkStateManager.isConnected()) { String url = AppConfig.createRequest("get_version_upgrade_level").toString(); GsonRequest request = new GsonRequest<>(Request.Method.GET, url, AppUpdateApiResponse.class, new Response.Listener<AppUpdateApiResponse>() { @Override public void onResponse(AppUpdateApiResponse res) { callback.success(res); } }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error) { callback.failure(error); } }); RequestManager.getInstance(context).addRequest(request); } else { callback.noConnection(); } } }

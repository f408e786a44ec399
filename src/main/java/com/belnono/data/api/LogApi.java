/*
 * Records a business-intelligence event for one ad with a POST. The caller's query parameters are
 * added to the URL, and the response is read as a String.
 */
package com.belnono.data.api;

import android.content.Context;

import app.util.AppConfig;

import com.android.volley.Request;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.request.DefaultRequest;

import api.BiEventApi;

public class LogApi extends BaseApi implements BiEventApi {

    @Override
    public void logBiEvent(Context applicationContext, String adId, String queryParameters, DefaultCallback<String> callback) {
        String url = AppConfig.createRequest("ads/" + adId + "/logevent").toString();
        // queryParameters is appended exactly as given, so the caller supplies its separators and
        // encoding.
        url += queryParameters;

        DefaultRequest<String> request = new DefaultRequest<String>(Request.Method.POST, url, String.class, callback);
        request.execute(applicationContext);
    }

}

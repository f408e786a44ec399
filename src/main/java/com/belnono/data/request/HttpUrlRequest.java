/*
 * Builds an HttpURLConnection carrying the default API headers, without connecting it.
 */
package com.belnono.data.request;

import com.belnono.data.api.BaseApi;

import java.net.HttpURLConnection;
import java.net.URL;

import app.logging.Logger;

public class HttpUrlRequest {

    public enum Method {
        GET,
        POST
    }

    /**
     * Calls BaseApi.getDefaultHeaders() again for each key it copies. Only non-GET methods are
     * set, because GET is HttpURLConnection's default. On any exception the error is logged, a
     * partly built connection is disconnected, and null is returned, so callers must check for
     * null.
     */
    public static HttpURLConnection getDefault(Method method, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            for (String key : BaseApi.getDefaultHeaders().keySet()) {
                connection.setRequestProperty(key, BaseApi.getDefaultHeaders().get(key));
            }
            if (method != Method.GET) {
                connection.setRequestMethod(method.toString().toUpperCase());
            }

            return connection;
        } catch (Exception e) {
            Logger.recordException(e);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}

/*
 * Volley string request whose getHeaders returns BaseApi's default headers in place of the
 * library's own header map, so every string request carries the standard API headers.
 */
package com.belnono.data.request;

import com.android.volley.Response;
import com.belnono.data.api.BaseApi;

import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest {
    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return BaseApi.getDefaultHeaders();
    }
}

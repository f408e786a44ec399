/*
 * Adapts the library GsonRequest so that callers never pass headers. Each of the three
 * constructors, whether for no params, form params or a serialized body, adds BaseApi's default
 * headers before delegating to the matching superclass constructor. Parsing into clazz and
 * listener dispatch are handled by the superclass.
 */
package com.belnono.data.request;

import com.android.volley.Response;
import com.belnono.data.api.BaseApi;

import java.io.Serializable;
import java.util.Map;

public class GsonRequest<T> extends com.misanor.volley.GsonRequest<T> {
    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, BaseApi.getDefaultHeaders(), listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, params, BaseApi.getDefaultHeaders(), listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, BODY_CONTENT_TYPE bodyContentType, Serializable body , Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, bodyContentType, body, BaseApi.getDefaultHeaders(), listener, errorListener);
    }

}

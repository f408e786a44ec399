/*
 * Wraps a Volley request and reports its outcome through a DefaultCallback. execute first links
 * the callback to this wrapper. It then builds the Volley request once, as a string request when
 * the target class is String and as a Gson request otherwise. If the network is reported as
 * connected it queues the request, and if not it calls the callback's noConnection instead.
 * Listeners send results and errors back to the same callback. Both built requests read the body
 * and content type from this wrapper each time Volley asks for them.
 */
package com.belnono.data.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.volley.RequestManager;
import com.belnono.data.api.BaseApi;
import com.belnono.data.callback.DefaultCallback;

import java.util.Map;

import shared.notify.NetworkStateManager;

public class DefaultRequest<T> {

    private int method;

    private String url;

    private Map<String, String> params;

    private Class<T> clazz;

    private DefaultCallback<T> callback;

    /**
     * Passed to RequestManager.addRequest on every execute. It is true unless
     * setCancelDuplicateRequests changes it.
     */
    private boolean cancelDuplicateRequests = true;

    private byte[] body;

    private String bodyContentType;

    /**
     * Built lazily in execute and then reused, so method, url, clazz and params are captured at
     * the first execute. Body and content type are still read later.
     */
    private Request<T> request;

    public DefaultRequest(int method, String url, Class<T> clazz, DefaultCallback<T> callback) {
        this(method, url, clazz, null, callback);
    }

    /**
     * params may be null. The shorter constructor passes null here.
     */
    public DefaultRequest(int method, String url, Class<T> clazz, Map<String, String> params, DefaultCallback<T> callback) {
        this.callback = callback;
        this.method = method;
        this.url = url;
        this.clazz = clazz;
        this.params = params;
    }

    /**
     * Returns a new listener on each call. With a null callback, errors are dropped silently.
     */
    private Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.failure(DefaultRequest.this, error);
                }
            }
        };
    }

    private Response.Listener<T> getResponseListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (callback != null) {
                    callback.success(response);
                }
            }
        };
    }

    /**
     * Calling this again reuses the request built on the first call, even if that call found no
     * connection.
     */
    public void execute(Context context) {
        if (callback != null) {
            callback.setRequest(this);
        }

        if (request == null) {
            // Compares Class objects by identity, so only exactly String.class takes the string
            // branch. Here params are not passed on.
            if (clazz == String.class) {
                // The unqualified StringRequest is this package's subclass, which sends the
                // default API headers. The listener cast is sound only because T is String in this
                // branch.
                request = (Request<T>) new StringRequest(
                        method,
                        url,
                        (Response.Listener<String>) getResponseListener(),
                        getErrorListener()
                ) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // A body given through setBody takes precedence. Otherwise Volley's
                        // default body logic runs.
                        if (DefaultRequest.this.body != null) {
                            return DefaultRequest.this.body;
                        }
                        return super.getBody();
                    }

                    @Override
                    public String getBodyContentType() {
                        if (DefaultRequest.this.bodyContentType != null) {
                            return DefaultRequest.this.bodyContentType;
                        }
                        return super.getBodyContentType();
                    }
                };
            } else {
                // The Gson branch passes params and the default API headers to the library
                // request, which parses the response into clazz.
                request = new com.misanor.volley.GsonRequest<T>(
                        method,
                        url,
                        clazz,
                        params,
                        BaseApi.getDefaultHeaders(),
                        getResponseListener(),
                        getErrorListener()
                ) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        if (DefaultRequest.this.body != null) {
                            return DefaultRequest.this.body;
                        }
                        return super.getBody();
                    }

                    @Override
                    public String getBodyContentType() {
                        if (DefaultRequest.this.bodyContentType != null) {
                            return DefaultRequest.this.bodyContentType;
                        }
                        return super.getBodyContentType();
                    }
                };
            }
        }
        // When offline, the built request is kept but never queued, and the callback learns of it
        // through noConnection instead of failure.
        boolean connected = NetworkStateManager.isConnected();
        if(connected) {
            // Turns off Volley's response cache on each queued execution.
            request.setShouldCache(false);
            RequestManager.getInstance(context).addRequest(getRequest(),cancelDuplicateRequests);
        } else {
            if(callback != null) {
                callback.noConnection(this);
            }
        }
    }

    public Request<T> getRequest() {
        return request;
    }

    /**
     * Content type and body are set together, and either may be null to fall back to the request's
     * defaults. Returns this as a raw type for chaining.
     */
    public DefaultRequest setBody(String bodyContentType, byte[] body) {
        this.bodyContentType = bodyContentType;
        this.body = body;
        return this;
    }

    public DefaultRequest setCancelDuplicateRequests(boolean cancelDuplicateRequests) {
        this.cancelDuplicateRequests = cancelDuplicateRequests;
        return this;
    }
}

/*
 * Wraps another callback: each outcome goes to the wrapped callback first, and then this object's
 * own finish runs, which does nothing here.
 */
package com.belnono.data.callback;

import com.android.volley.VolleyError;
import com.belnono.data.request.DefaultRequest;

public class ForwardingCallback<T> extends DefaultCallback<T> {
    private DefaultCallback<T> originalCallback;

    public ForwardingCallback(DefaultCallback<T> callback) {
        originalCallback = callback;
    }

    @Override
    public void failure(DefaultRequest request, VolleyError e) {
        originalCallback.failure(request, e);
        // The error is also kept on this object, so getError works on either callback.
        setError(e);
        finish();
    }

    /**
     * Response and result type are read from the wrapped callback, because only it stores them;
     * this object's own copies stay unset.
     */
    @Override
    public T getResponse() {
        return originalCallback.getResponse();
    }

    @Override
    public ResultType getResultType() {
        return originalCallback.getResultType();
    }

    @Override
    public void noConnection(DefaultRequest request) {
        originalCallback.noConnection(request);
        finish();
    }

    @Override
    public void success(T responseObject) {
        originalCallback.success(responseObject);
        finish();
    }

    @Override
    public void finish() {
        // Nothing to do for this one
    }
}

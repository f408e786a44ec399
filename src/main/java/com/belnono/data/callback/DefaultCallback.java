/*
 * Holds the outcome of one DefaultRequest. success, failure and noConnection each store what they
 * receive, set the result type and then call finish, an empty hook that subclasses override to act
 * once the outcome is stored. Until one of these three runs, getResultType returns null.
 */
package com.belnono.data.callback;

import com.android.volley.VolleyError;
import com.belnono.data.request.DefaultRequest;

public abstract class DefaultCallback<T> {
    public enum ResultType {
        Success,
        ConnectionFailure,
        ConnectionMissing
    }

    private VolleyError error;
    private DefaultRequest<T> request;
    private T response;
    private ResultType resultType;

    /**
     * The request argument is not stored; only setRequest fills the request field.
     */
    public void failure(DefaultRequest request, VolleyError error) {
        this.error = error;
        this.resultType = ResultType.ConnectionFailure;
        finish();
    }

    public VolleyError getError() {
        return error;
    }

    public DefaultRequest<T> getRequest() {
        return this.request;
    }

    public T getResponse() {
        return response;
    }

    public ResultType getResultType() {
        return this.resultType;
    }

    /**
     * Leaves error unchanged, so an error set earlier stays readable.
     */
    public void noConnection(DefaultRequest request) {
        this.resultType = ResultType.ConnectionMissing;
        finish();
    }

    public void setError(VolleyError error) {
        this.error = error;
    }

    public void setRequest(DefaultRequest<T> request) {
        this.request = request;
    }

    public void success(T responseObject) {
        this.response = responseObject;
        this.resultType = ResultType.Success;
        finish();
    }

    public void finish() {

    }
}

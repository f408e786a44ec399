/*
 * Builds session and account endpoint URLs with AppConfig and sends each one as a DefaultRequest
 * on the application context, since none of these methods takes a Context. Results reach the
 * caller through the DefaultCallback it passes in. The Facebook and Google logins wrap that
 * callback so the returned member gets the session id and is marked authenticated before the
 * caller sees it. getSession and logout use the same session/{id} path and differ only in the HTTP
 * method, GET versus DELETE.
 */
package com.belnono.data.api;

import app.util.AppConfig;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.LoginResponse;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.shared.core.application.Application;

import api.AccountApi;
import util.StringUtils;

public class LoginApi extends BaseApi implements AccountApi {

    @Override
    public void forgotPassword(String email, DefaultCallback<String> callback) {
        // The email is URL-encoded through StringUtils before it is given to addParameter, and the
        // server's reply reaches the caller as a raw String.
        String uri = AppConfig.createRequest("forgot_password").addParameter("email", StringUtils.urlEncode(email)).toString();
        new DefaultRequest<>(Request.Method.POST, uri, String.class, callback).execute(Application.getAppContext());
    }

    @Override
    public void getSession(String sessionId, DefaultCallback<LoginResponse> callback) {
        // sessionId is concatenated into the path without encoding, so it must already be a valid
        // path segment.
        String uri = AppConfig.createRequest("session/" + sessionId).toString();
        new DefaultRequest<>(Request.Method.GET, uri, LoginResponse.class, callback).execute(Application.getAppContext());
    }

    @Override
    public void login(Member member, final String loginQueryParameters, final DefaultCallback<LoginResponse> callback) {
        String uri = AppConfig.createRequest("session", "v2.1").toString();
        // The caller's query text is appended verbatim after the built URL, so it must carry its
        // own separators and encoding.
        uri = uri + loginQueryParameters;
        new DefaultRequest<>(Request.Method.POST, uri, LoginResponse.class, callback).execute(Application.getAppContext());
    }

    @Override
    public void loginWithFacebook(final String oauthQueryParameters, final DefaultCallback<LoginResponse> callback) {
        String uri = AppConfig.createRequest("session/facebook", "v2.1").toString();
        uri = uri + oauthQueryParameters;
        // The anonymous callback passes failure, finish and noConnection through unchanged and
        // only intercepts success.
        new DefaultRequest<>(Request.Method.POST, uri, LoginResponse.class, new DefaultCallback<LoginResponse>() {
            @Override
            public void failure(DefaultRequest request, VolleyError e) {
                callback.failure(request, e);
            }

            @Override
            public void finish() {
                callback.finish();
            }

            @Override
            public void noConnection(DefaultRequest request) {
                callback.noConnection(request);
            }

            @Override
            public void success(LoginResponse response) {
                // The member is updated before callback.success runs, so the caller gets a
                // LoginResponse whose member already holds the session id and the authenticated
                // flag; the Google login below does the same.
                response.getMember().setSessionId(response.getSessionId());
                response.getMember().setIsAuthenticated(true);
                callback.success(response);
            }
        }).execute(Application.getAppContext());
    }

    @Override
    public void loginWithGoogle(final String oauthQueryParameters, final DefaultCallback<LoginResponse> callback) {
        String uri = AppConfig.createRequest("session/google", "v2.1").toString();
        uri = uri + oauthQueryParameters;
        new DefaultRequest<>(Request.Method.POST, uri, LoginResponse.class, new DefaultCallback<LoginResponse>() {
            @Override
            public void failure(DefaultRequest request, VolleyError e) {
                callback.failure(request, e);
            }

            @Override
            public void finish() {
                callback.finish();
            }

            @Override
            public void noConnection(DefaultRequest request) {
                callback.noConnection(request);
            }

            @Override
            public void success(LoginResponse response) {
                response.getMember().setSessionId(response.getSessionId());
                response.getMember().setIsAuthenticated(true);
                callback.success(response);
            }
        }).execute(Application.getAppContext());
    }

    @Override
    public void logout(String sessionId) {
        String uri = AppConfig.createRequest("session/" + sessionId).toString();
        // No callback is supplied, so this method gives the caller no way to observe the outcome
        // of the DELETE.
        new DefaultRequest<>(Request.Method.DELETE, uri, String.class, null).execute(Application.getAppContext());
    }

    @Override
    public void register(String registerBody, final DefaultCallback<String> callback) {
        String endPoint = AppConfig.createRequest("register").toString();
        // registerBody is appended to the URL as text rather than sent as a request body, so it
        // must already be in query form.
        endPoint = endPoint + registerBody;
        new DefaultRequest<>(Request.Method.POST, endPoint, String.class, callback).execute(Application.getAppContext());
    }

    @Override
    public void setOptInPromos(String gaid, DefaultCallback<String> callback) {
        String uri = AppConfig.createRequest("member/subscribe_to_promos").toString();
        // The POST carries no parameters and no body; the reply comes back as a String.
        new DefaultRequest<>(Request.Method.POST, uri, String.class, callback).execute(Application.getAppContext());
    }
}

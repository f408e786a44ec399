/*
 * Sends account and session requests: logging in with a session id or a Facebook or Google token,
 * logging out, reading a session, registering, resetting a password, and accepting terms or opting
 * in to promos. Every method builds a URL through ApiClient.buildUrl, wraps it in a DefaultRequest
 * typed to the expected response class and runs it with the given context, so results arrive only
 * through the ApiCallback. The two social logins put an inner callback between the request and the
 * caller, which marks the returned member as signed in before passing the response on.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.interfaces.LoginService;
import com.dralavik.belnono.core.objects.LoginResponse;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.responses.GetLatestTermsConditionResponse;
import com.dralavik.belnono.util.ApiClient;

public class LoginApi extends BaseApi implements LoginService {

	@Override
	public void login(Context context, Member user, String sessionId, ApiCallback<LoginResponse> cb) {
		// The session id goes in as buildUrl's second argument rather than in the path, and the
		// request carries no body.
		String url = ApiClient.buildUrl("session", sessionId);
		new DefaultRequest<LoginResponse>(Request.Method.POST, url, LoginResponse.class, cb).execute(context);
	}

	@Override
	public void loginWithFacebook(Context context, String token, final ApiCallback<LoginResponse> callback){
		String url = ApiClient.buildUrl("session/facebook", token);
		// This wrapper copies the top-level session id onto the returned member and flags that
		// member as authenticated before the caller's success runs, so the caller receives a
		// member that is ready to use. It relies on the response containing a member. Failure,
		// no-connection and finish pass through unchanged.
		new DefaultRequest<LoginResponse>(Request.Method.POST, url, LoginResponse.class, new ApiCallback<LoginResponse>() {
			@Override
			public void success(LoginResponse response) {
				response.getMember().setSessionId(response.getSessionId());
				response.getMember().setIsAuthenticated(true);
				callback.success(response);
			}

			@Override
			public void failure(DefaultRequest<LoginResponse> request, VolleyError error) {
				callback.failure(request, error);
			}

			@Override
			public void noConnection(DefaultRequest<LoginResponse> request) {
				callback.noConnection(request);
			}

			@Override
			public void finish() {
				callback.finish();
			}
		}).execute(context);
	}

	@Override
	public void loginWithGoogle(Context context, String accessToken, final ApiCallback<LoginResponse> callback) {
		String url = ApiClient.buildUrl("session/google", accessToken);
		// Mirrors the Facebook flow: the member gets the same update before success, and every
		// other outcome is forwarded as it is.
		new DefaultRequest<LoginResponse>(Request.Method.POST, url, LoginResponse.class, new ApiCallback<LoginResponse>() {
			@Override
			public void success(LoginResponse response) {
				response.getMember().setSessionId(response.getSessionId());
				response.getMember().setIsAuthenticated(true);
				callback.success(response);
			}

			@Override
			public void failure(DefaultRequest<LoginResponse> request, VolleyError error) {
				callback.failure(request, error);
			}

			@Override
			public void noConnection(DefaultRequest<LoginResponse> request) {
				callback.noConnection(request);
			}

			@Override
			public void finish() {
				callback.finish();
			}
		}).execute(context);
	}

	@Override
	public void logout(Context context, String sessionId, ApiCallback<String> callback) {
		// Here the session id is part of the path and no query fragment is given, so a DELETE on
		// that session URL ends it.
		String url = ApiClient.buildUrl("session/" + sessionId, null);
		new DefaultRequest<String>(Request.Method.DELETE, url, String.class, callback).execute(context);
	}

	@Override
	public void getLatestTermsAndConditions(Context context, ApiCallback<GetLatestTermsConditionResponse> callback) {
		String url = ApiClient.buildUrl("params", null);
		new DefaultRequest<GetLatestTermsConditionResponse>(Request.Method.GET, url, GetLatestTermsConditionResponse.class, callback).execute(context);
	}

	@Override
	public void setTermsAndConditionsAccepted(Context context, String sessionId, ApiCallback<String> callback) {
		// The fragment begins with "&", so buildUrl is expected to place it after query parameters
		// of its own.
		String url = ApiClient.buildUrl("member/set_terms_condition_accepted/", "&session_id=" + sessionId);
		new DefaultRequest<String>(Request.Method.POST, url, String.class, callback).execute(context);
	}

	@Override
	public void setOptInPromos(Context context, String sessionId, ApiCallback<String> callback) {
		String url = ApiClient.buildUrl("member/subscribe_to_promos", "&session_id=" + sessionId);
		new DefaultRequest<String>(Request.Method.POST, url, String.class, callback).execute(context);
	}

	@Override
	public void getSession(Context context, String sessionId, ApiCallback<LoginResponse> callback) {
		// Reads the session back by its id in the path, passing an empty fragment instead of the
		// null that logout passes.
		String url = ApiClient.buildUrl("session/" + sessionId, "");
		new DefaultRequest<LoginResponse>(Request.Method.GET, url, LoginResponse.class, callback).execute(context);
	}

	@Override
	public void register(Context context, String requestBodyJson, ApiCallback<String> callback) {
		// The JSON text is passed as buildUrl's second argument, not set as a request body.
		String url = ApiClient.buildUrl("register", requestBodyJson);
		new DefaultRequest<String>(Request.Method.POST, url, String.class, callback).execute(context);
	}

	@Override
	public void forgotPassword(Context context, String email, ApiCallback<String> callback) {
		// Uri.encode escapes the email, so characters such as "+" or "&" in an address cannot
		// split the query string. The other values in this file are appended as given.
		String url = ApiClient.buildUrl("forgot_password", "&email=" + Uri.encode(email));
		new DefaultRequest<String>(Request.Method.POST, url, String.class, callback).execute(context);
	}

}

/*
 * Runs an OAuth authorization-code login through AppAuth. The constructor builds an endpoint
 * configuration and one reusable request builder for response type "code". startAuthorization
 * launches the browser request and routes the result to a PendingIntent built from the caller's
 * Intent. handleAuthResponse must then be given the Intent that comes back, so it has to run after
 * startAuthorization. It exchanges the returned code for tokens and reports the outcome through
 * TokenCallback, keeping the last access token in a field.
 */
package app.auth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

import app.logging.Logger;
import android.text.TextUtils;

public class AuthFlow {

    public AuthFlow(Context context, String authorizationServiceUrl, String tokenServiceUrl, String clientId, String redirectUrl)
    {
        // The third argument is the optional registration endpoint, left null because no dynamic
        // client registration is configured.
        serviceConfig = new AuthorizationServiceConfiguration(Uri.parse(authorizationServiceUrl),Uri.parse(tokenServiceUrl),null);

        requestBuilder = new AuthorizationRequest.Builder(
                serviceConfig,
                clientId,
                "code",
                Uri.parse(redirectUrl));

        authService = new AuthorizationService(context);
    }

    public void startAuthorization(Context context, Intent resultIntent, int requestCode, String... scopes) {
        // The builder is shared across calls, so each call overwrites the scope set by the
        // previous one. For example, scopes {"openid", "email"} become the single string "openid
        // email".
        AuthorizationRequest request = requestBuilder
                .setScope(TextUtils.join(" ", scopes))
                .build();
        // The requestCode keeps this PendingIntent apart from others built for the same activity
        // Intent.
        PendingIntent postAuthPendingIntent =
                PendingIntent.getActivity(
                        context,
                        requestCode,
                        resultIntent,
                        0);
        authService.performAuthorizationRequest(request, postAuthPendingIntent);
    }

    public void handleAuthResponse(Intent data, TokenCallback callback) {
        // Both are read from the same Intent; at most one of them is expected to be present.
        AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
        AuthorizationException ex = AuthorizationException.fromIntent(data);

        // There are four outcomes: a response starts the token exchange, a non-cancel exception
        // goes to onError, a user cancel is dropped silently, and having neither is only logged.
        if(resp != null)
        {
            authService.performTokenRequest(
                    resp.createTokenExchangeRequest(),
                    new AuthorizationService.TokenResponseCallback() {
                        @Override
                        public void onTokenRequestCompleted(
                                TokenResponse resp, AuthorizationException ex) {
                            // Runs asynchronously once the token request completes; the token is
                            // stored before the callback sees it.
                            if (resp != null) {
                                accessToken = resp.accessToken;
                                callback.onTokenReceived(resp.accessToken);
                            } else {
                                callback.onError(ex);
                            }
                        }
                    });
        }
        else if(ex != null && ex.code != AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code)
        {
            callback.onError(ex);
        }
        else if(ex == null)
        {
            // The callback is not invoked here, so the caller gets neither a token nor an error in
            // this case.
            Logger.recordException(new Throwable("Exception is null."));
        }
    }

    private AuthorizationService authService;
    private AuthorizationServiceConfiguration serviceConfig;
    private AuthorizationRequest.Builder requestBuilder;
    /**
     * Written only after a successful token exchange; null until then.
     */
    private String accessToken;

    public interface TokenCallback
    {
        void onTokenReceived(String token);
        void onError(Exception ex);
    }
}

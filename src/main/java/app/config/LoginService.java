package app.config;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import api.AccountApi;
import com.belnono.data.api.LoginApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.LoginResponse;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.shared.services.logging.tracker.LoginType;
import tracking2.AnalyticsTracker;
import app.util2.DeviceIdProvider;

/**
 * Thin facade over an AccountApi; one shared instance serves every caller, so the api field is
 * shared state for the whole process.
 */
public class LoginService {
    private AccountApi api = new LoginApi();

    /**
     * Private so the holder's instance stays the only one.
     */
    private LoginService(){}

    /**
     * The holder idiom defers building the instance until getInstance is first called, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class LoginServiceHolder {
        public static final LoginService instance = new LoginService();
    }

    public static LoginService getInstance () {
        return LoginServiceHolder.instance;
    }

    /**
     * Request API to send a normal account an email to set a new password.
     * 
     * @param email Used for identifying the user.
     * @param callback Returns status message if call is successful or error message if call failed.
     */
    public void sendPasswordReset(String email, @NonNull final DefaultCallback<String> callback) {
        api.forgotPassword(email, callback);
    }

    /**
     * Request API to return an instance of the current session.
     *
     * @param sessionId The session Id of the current session.
     * @param callback Returns LoginResponse data if call is successful or error message if call failed.
     */
    public void fetchSession(String sessionId, @NonNull DefaultCallback<LoginResponse> callback) {
        api.getSession(sessionId, callback);
    }

    /**
     * Request API login using given acct information, return response if call is successful or error message if call failed.
     *
     * @param data Information for building request body.
     * @param callback Returns LoginResponse data if call is successful or error message if call failed.
     */
    public void login(Member data, final boolean trackLogin, @NonNull final DefaultCallback<LoginResponse> callback) {
        String connector = data.toHttpConnectorString();
        // The wrapper forwards every outcome to the caller's callback. Only success is changed
        // before it is passed on.
        api.login(data, connector, new DefaultCallback<LoginResponse>() {
            @Override
            public void success(LoginResponse response) {
                // Analytics for an email login runs only when the caller asks for it, and before
                // the caller sees the response.
                if (trackLogin) {
                    AnalyticsTracker.setMemberId(response.getMember().getMemberId());
                    AnalyticsTracker.trackLogin(LoginType.email);
                }

                // The session id arrives on the response, not the member, so it is copied onto the
                // member here. Callers can then treat the member alone as an authenticated
                // session.
                response.getMember().setSessionId(response.getSessionId());
                response.getMember().setIsAuthenticated(true);
                // The caller receives the member already carrying the session id and the
                // authenticated flag.
                callback.success(response);
            }

            @Override
            public void failure(DefaultRequest originalRequest, VolleyError error) {
                callback.failure(originalRequest, error);
            }

            @Override
            public void finish() {
                callback.finish();
            }

            @Override
            public void noConnection(DefaultRequest originalRequest) {
                callback.noConnection(originalRequest);
            }
        });
    }

    /**
     * Request API login using given facebook acct information, return response if call is is successful or error message if call failed.
     *
     * @param data Information for building request body.
     * @param callback Returns LoginResponse data if call is successful or error message if call failed.
     */
    public void loginWithFacebook(String data, @NonNull final DefaultCallback<LoginResponse> callback) {
        // The token is appended raw after fixed parameters, so any '&' or '=' inside it would
        // split the body. fb_create=false separates login from registerWithFacebook, which posts
        // to the same endpoint.
        data = "&device_id=" + DeviceIdProvider.getDeviceId() + "&fb_create=false&fb_accesstoken=" + data;
        api.loginWithFacebook(data, new ForwardingCallback<LoginResponse>(callback) {
            @Override
            public void success(LoginResponse response) {
                // The caller is notified first and analytics runs after. Unlike email login,
                // Facebook login is always tracked, with no opt-out flag.
                super.success(response);

                AnalyticsTracker.setMemberId(response.getMember().getMemberId());
                AnalyticsTracker.trackLogin(LoginType.facebook);
            }
        });
    }

    /**
     * Request API login using given google acct information, return response if call is is successful or error message if call failed.
     *
     * @param data Information for building request body.
     * @param callback Returns LoginResponse data if call is successful or error message if call failed.
     */
    public void loginWithGoogle(String data, @NonNull final DefaultCallback<LoginResponse> callback) {
        // Same body layout as the Facebook login, with google_create=false to mean login and not
        // registration.
        data = "&device_id=" + DeviceIdProvider.getDeviceId() + "&google_create=false&google_accesstoken=" + data;
        api.loginWithGoogle(data, new ForwardingCallback<LoginResponse>(callback) {
            @Override
            public void success(LoginResponse response) {
                super.success(response);

                AnalyticsTracker.setMemberId(response.getMember().getMemberId());
                AnalyticsTracker.trackLogin(LoginType.google);
            }
        });
    }

    /**
     * Request API to end the current session.
     *
     * @param sessionId The session Id of the current session.
     */
    public void logout(String sessionId) {
        api.logout(sessionId);
    }

    /**
     * Request API to register a new normal account, return status message if call is successful or error message if call failed.
     *
     * @param email Email address of new user.
     * @param password Password of new user.
     * @param emailSubscription Whether new user wishes to subscribe to email.
     * @param tncAccepted Whether new user has accepted terms and conditions.
     * @param callback Returns status message if call is successful or error message if call failed.
     */
    public void register(String email, String password, boolean emailSubscription, boolean tncAccepted, @NonNull final DefaultCallback<String> callback) {
        // Email and password are percent-encoded so characters such as '&' or '+' survive in the
        // body. Booleans render as "true" or "false".
        String data = "&email=" + Uri.encode(email) + "&password=" + Uri.encode(password) + "&terms_and_conditions_accepted=" + tncAccepted + "&promotion_accepted=" + emailSubscription;
        api.register(data, new ForwardingCallback<String>(callback) {
            @Override
            public void success(String s) {
                super.success(s);

                // Only registration is tracked here, with no member id, since the result is a
                // status string and not a member.
                AnalyticsTracker.trackRegistration(LoginType.email);
            }
        });
    }

    /**
     * Request API to register a new account using given facebook acct information, return response if call is successful or error message if call failed.
     *
     * @param data Information for building request body.
     * @param callback Returns LoginResponse data if call is successful or error message if call failed.
     */
    public void registerWithFacebook(String data, boolean emailSubscription, @NonNull final DefaultCallback<LoginResponse> callback) {
        // Registration reuses the Facebook login endpoint; fb_create=true is what turns the call
        // into account creation.
        data = "&device_id=" + DeviceIdProvider.getDeviceId() + "&fb_create=true&fb_accesstoken=" + data + "&fb_emailSubscription="+ emailSubscription;
        api.loginWithFacebook(data, new ForwardingCallback<LoginResponse>(callback) {
            @Override
            public void success(LoginResponse response) {
                super.success(response);

                AnalyticsTracker.trackRegistration(LoginType.facebook);
            }
        });
    }

    /**
     * Request API to register a new account using given google acct information, return response if call is successful or error message if call failed.
     *
     * @param data Information for building request body.
     * @param callback Returns LoginResponse data if call is successful or error message if call failed.
     */
    public void registerWithGoogle(String data, boolean emailSubscription, @NonNull final DefaultCallback<LoginResponse> callback) {
        // Registration reuses the Google login endpoint; google_create=true is what requests
        // account creation.
        data = "&device_id=" + DeviceIdProvider.getDeviceId() + "&google_create=true&google_accesstoken=" + data + "&google_emailSubscription=" + emailSubscription;
        api.loginWithGoogle(data, new ForwardingCallback<LoginResponse>(callback) {
            @Override
            public void success(LoginResponse response) {
                super.success(response);

                AnalyticsTracker.trackRegistration(LoginType.google);
            }
        });
    }

    /**
     * Request API to set promotion options.
     *
     * @param optPromos Promotion options.
     * @param callback Returns status message if call is successful or error message if call failed.
     */
    public void updateOptInPromos(String optPromos, @NonNull DefaultCallback<String> callback) {
        api.setOptInPromos(optPromos, callback);
    }
}

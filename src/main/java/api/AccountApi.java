package api;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.LoginResponse;
import com.belnono.data.objects.Member;

/**
 * Authentication calls; none of them take a Context.
 */
public interface AccountApi {
    void login(Member member, String loginQueryParameters, DefaultCallback<LoginResponse> callback);
    void forgotPassword(String email, DefaultCallback<String> callback);
    void getSession(String sessionId, DefaultCallback<LoginResponse> callback);
    /**
     * Takes no callback, so the caller never learns whether it worked.
     */
    void logout(String sessionId);
    void setOptInPromos(String sessionId, DefaultCallback<String> callback);
    void register(String registerQueryParameters, DefaultCallback<String> callback);
    /**
     * The query text carries the Facebook login token, which is exchanged for a session.
     */
    void loginWithFacebook(String oauthQueryParameters, DefaultCallback<LoginResponse> callback);
    /**
     * The query text carries the Google sign-in token, which is exchanged for a session.
     */
    void loginWithGoogle(String oauthQueryParameters, DefaultCallback<LoginResponse> callback);
}

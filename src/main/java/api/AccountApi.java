package api;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.LoginResponse;
import com.belnono.data.objects.Member;

/**
 * Authentication calls; none of them take a Context.
 */
public interface AccountApi {
    void login(Member member, String password, DefaultCallback<LoginResponse> callback);
    void forgotPassword(String email, DefaultCallback<String> callback);
    void getSession(String sessionId, DefaultCallback<LoginResponse> callback);
    /**
     * Takes no callback, so the caller never learns whether it worked.
     */
    void logout(String sessionId);
    void setOptInPromos(String sessionId, DefaultCallback<String> callback);
    void register(String sessionId, DefaultCallback<String> callback);
    /**
     * The token comes from Facebook login and is exchanged for a session.
     */
    void loginWithFacebook(String token, DefaultCallback<LoginResponse> callback);
    /**
     * The token comes from Google sign-in and is exchanged for a session.
     */
    void loginWithGoogle(String token, DefaultCallback<LoginResponse> callback);
}

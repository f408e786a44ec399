/*
 * Signs a user in or up with Google: requestAuthorization starts an OAuth flow, the host activity
 * later hands the response intent back through AuthIntentHost on resume, and the token obtained is
 * sent to the login service behind a tagged loading dialog. The shared login callback delivers the
 * member on success; on failure it opens account confirmation, the Google registration dialog or
 * the default error handling, then dismisses the loading dialog.
 */
package login;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.belnono.data.objects.ErrorResponse;
import com.belnono.data.objects.LoginErrorResponse;
import com.belnono.data.objects.LoginResponse;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.login.fragments.components.AccountConfirmationDialog;
import com.dralavik.belnono.app.R;

import app.util2.ErrorUtils;

import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;

import app.auth.AuthFlow;

import app.dialog3.DefaultDialogFragment;

import app.config.LoginService;

import shared.notify.ToastManager;

import ui.progress.LoadingDialog;

public class GoogleLoginFragment extends LoginBaseFragment {

    /**
     * Created in onCreate, so requestAuthorization and handleAuthResponse must not run before it.
     */
    private AuthFlow authHelper;

    /**
     * The token is captured so that a member-creation failure can open registration with the same
     * token.
     */
    private ApiCallback<LoginResponse> createLoginCallback(String accessToken) {
        return new ApiCallback<LoginResponse>(new ApiErrorHandler(getContext(), getChildFragmentManager())) {
            @Override
            public void success(LoginResponse response) {
                deliverMember(response.getMember());
            }

            @Override
            public void failure(DefaultRequest request, VolleyError volleyError) {
                // Returns before finish() when detached, so the loading dialog is not dismissed on
                // this path.
                if (getContext() == null) return;

                ErrorResponse error = ErrorUtils.parseErrorResponse(getContext(), volleyError);
                LoginErrorResponse loginError = AccountConfirmationDialog.Companion.parseLoginError(volleyError);

                boolean isMemberCreationFailed = error.getCode() != null && error.getCode().equals("MEMBER_CREATION_THROUGH_GOOGLE_CONNECT_FAILED");

                // Account validation is checked before the member-creation code, and only
                // unmatched errors go to the default handler.
                if (loginError != null && LoginErrorResponse.Companion.getCodeAccountValidation().equals(loginError.getCode())) {
                    AccountConfirmationDialog dialog = AccountConfirmationDialog.Companion.newInstance(loginError);
                    DefaultDialogFragment.newInstance(dialog).show(getChildFragmentManager(), AccountConfirmationDialog.class.getName());
                } else if (isMemberCreationFailed){
                    showErrorDialog(accessToken);
                } else {
                    // handle error normally.
                    super.failure(request, volleyError);
                }

                finish();
            }

            @Override
            public void finish() {
                // The tag must match the one used in LoadingDialog.showByTag, or nothing is dismissed.
                LoadingDialog.dismissByTag(getChildFragmentManager(), GoogleLoginFragment.class.getName());
            }
        };
    }

    /**
     * Matches any data URI whose text contains "google" anywhere, not just a specific scheme or
     * host.
     */
    public static boolean isGoogleIntent(Intent intent) {
        return intent != null
               && intent.getData() != null
               && intent.getData().toString().contains("google");
    }

    public void requestAuthorization(Intent authIntent) {
        // Request code 901 and the profile and email scopes are passed to the authorization
        // request.
        authHelper.startAuthorization(getContext(), authIntent,
                901,
                "https://www.googleapis.com/auth/userinfo.profile",
                "https://www.googleapis.com/auth/userinfo.email");
    }

    private void handleAuthResponse(Intent aResponse) {
        authHelper.handleAuthResponse(aResponse, new AuthFlow.TokenCallback() {

            @Override
            public void onTokenReceived(String accessToken) {

                // Uses the same tag as finish() in the login callback, which dismisses this
                // dialog.
                LoadingDialog.showByTag(getChildFragmentManager(),
                                   getString(R.string.loading),
                                   GoogleLoginFragment.class.getName());

                LoginService.getInstance().loginWithGoogle(accessToken, createLoginCallback(accessToken));
            }

            @Override
            public void onError(Exception error) {
                // No loading dialog was shown on this path, so only a toast is posted.
                ToastManager.getInstance().postError(getString(R.string.login_error_third_party));
            }
        });
    }

    @Override
    public void signIn(String accessToken, boolean isRegistration) {
        LoadingDialog.showByTag(getChildFragmentManager(),
                           getString(R.string.loading),
                           GoogleLoginFragment.class.getName());

        // Reuses the login callback, so registration failures get the same handling as login
        // failures.
        LoginService.getInstance().registerWithGoogle(accessToken, isRegistration, createLoginCallback(accessToken));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authHelper = new AuthFlow(getContext(),
                "https://accounts.google.com/o/oauth2/v2/auth",
                "https://www.googleapis.com/oauth2/v4/token",
                "YOUR_CLIENT_ID.apps.googleusercontent.com",
                "com.example.app:/auth");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The response intent is cleared after handling so a later resume does not process it
        // again; activities that do not implement AuthIntentHost never deliver one.
        if (getActivity() instanceof GoogleLoginFragment.AuthIntentHost) {
            GoogleLoginFragment.AuthIntentHost authHost = (GoogleLoginFragment.AuthIntentHost) getActivity();
            Intent authIntent = authHost.getPendingIntent();
            if (authIntent != null) {
                handleAuthResponse(authIntent);
                authHost.clearPendingIntent();
            }
        }
    }

    /**
     * Implemented by the host activity to hold the authorization response until this fragment
     * resumes.
     */
    public interface AuthIntentHost {
        Intent getPendingIntent();

        void clearPendingIntent();
    }
}

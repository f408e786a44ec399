/*
 * Runs Facebook login and registration as a child fragment of the login screen. onCreate registers
 * a FacebookCallback with a new callback manager. startFacebookLogin logs out and asks for read
 * permissions, onActivityResult stores the returned result, and onResume forwards it to the
 * manager, which then calls onSuccess, onCancel or onError. onSuccess and signIn both show a
 * loading dialog tagged with this class's name and send a request through LoginService using the
 * callback from createLoginCallback. That callback hands a successful member to deliverMember,
 * turns known failures into dialogs, and dismisses the loading dialog in finish.
 */
package login;

import android.content.Intent;
import android.os.Bundle;

import app.config.LoginService;
import app.dialog3.DefaultDialogFragment;
import app.util.AppConfig;
import app.util2.ErrorUtils;
import ui.progress.LoadingDialog;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ErrorResponse;
import com.belnono.data.objects.LoginErrorResponse;
import com.belnono.data.objects.LoginResponse;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.login.fragments.components.AccountConfirmationDialog;
import com.dralavik.belnono.app.R;
import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;
import dialogs.MessageDialogFragment;
import shared.notify.ToastManager;

public class FacebookLoginFragment extends LoginBaseFragment
{
    /**
     * Holds a raw activity result between onActivityResult and onResume, with the three values
     * kept exactly as received.
     */
    private static class PendingActivityResult {
        private int requestCode;
        private int resultCode;
        private Intent data;

        private PendingActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private CallbackManager callbackManager;
    /**
     * Null when nothing is waiting; it is set in onActivityResult and cleared in onResume after
     * delivery.
     */
    private PendingActivityResult pendingResult;

    /**
     * The token is used only to pass to showErrorDialog when creating the member fails; signIn
     * passes its id in this place instead.
     */
    private DefaultCallback<LoginResponse> createLoginCallback(final String token) {
        return new ApiCallback<LoginResponse>(new ApiErrorHandler(getContext(), getChildFragmentManager())) {
            @Override
            public void failure(DefaultRequest request, VolleyError error) {
                // Stop if no context / not attached
                if (getContext() == null) {
                    // Returns when detached, since every branch below needs the context or the
                    // child fragment manager.
                    return;
                }

                ErrorResponse errorResponse;
                errorResponse = ErrorUtils.parseErrorResponse(getContext(), error);

                //Parse login specific error
                AccountConfirmationDialog.Companion companion = AccountConfirmationDialog.Companion;
                LoginErrorResponse loginErrorResponse = companion.parseLoginError(error);

                // Defer if no error code, and show default
                if (errorResponse.getCode() == null) {
                    // Without a code none of the specific checks can apply, so the generic
                    // handling runs, the loading dialog is dismissed, and the method stops here.
                    super.failure(request, error);
                    finish();
                    return;
                }

                // Check for known error codes
                boolean isUserNotFound = errorResponse.getCode().equals("1007");
                boolean isErrorCreatingUser = errorResponse.getCode().equals("MEMBER_CREATION_THROUGH_FACEBOOK_CONNECT_FAILED");

                // The account-validation check runs first, so it wins over the two code
                // comparisons; for example, a validation error whose general code is 1007 shows
                // the confirmation dialog, not the user-not-found message.
                if (loginErrorResponse != null && LoginErrorResponse.Companion.getCodeAccountValidation().equals(loginErrorResponse.getCode())) {
                    //Account should be validate
                    DefaultDialogFragment accountConfirmation = DefaultDialogFragment.newInstance(companion.newInstance(loginErrorResponse));
                    accountConfirmation.show(getChildFragmentManager(), AccountConfirmationDialog.class.getName());

                } else if (isUserNotFound) {
                    // Show user not found warning dialog
                    MessageDialogFragment.newInstance(R.string.facebook_error_user_not_found).show(getChildFragmentManager(), MessageDialogFragment.class.getName());
                } else if (isErrorCreatingUser) {
                    // Show error dialog
                    showErrorDialog(token);
                } else {
                    super.failure(request, error);
                }

                // Every branch past the null-code check reaches this call, which closes the
                // loading dialog shown before the request.
                finish();
            }

            @Override
            public void finish() {
                // Uses the same tag as both showByTag calls, so it closes whichever loading dialog
                // onSuccess or signIn opened.
                LoadingDialog.dismissByTag(getChildFragmentManager(), FacebookLoginFragment.class.getName());
            }

            @Override
            public void success(LoginResponse response)
            {
                super.success(response);

                // Deliver response to parent
                deliverMember(response.getMember());
            }
        };
    }

    /**
     * Registered once in onCreate; the manager reaches these methods only after onResume forwards
     * a stored activity result.
     */
    private FacebookCallback<LoginResult> createFacebookCallback() {
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Get the facebook access token
                String accessToken = loginResult.getAccessToken().getToken();

                // Start connecting loading
                LoadingDialog.showByTag(getChildFragmentManager(), getString(R.string.loading), FacebookLoginFragment.class.getName());

                // Start the login with facebook request, pass the callback handler
                LoginService.getInstance().loginWithFacebook(accessToken, createLoginCallback(accessToken));
            }

            @Override
            public void onCancel() {
                // Do nothing
            }

            @Override
            public void onError(FacebookException error) {
                // Stop if no context / not attached
                if (getContext() == null) {
                    return;
                }

                // Generic error
                String errorMessage = getContext().getString(R.string.error_toast_connection_generic);

                // Only a toast is shown here; no loading dialog is open yet, because it is first
                // shown in onSuccess.
                ToastManager.getInstance().postError(errorMessage);
            }
        };
    }

    @Override
    public void signIn(String id, boolean isEmail) {
        // Start connecting loading
        LoadingDialog.showByTag(getChildFragmentManager(), getString(R.string.loading), FacebookLoginFragment.class.getName());

        // Start the registration with facebook request, pass the callback handler
        LoginService.getInstance().registerWithFacebook(id, isEmail, createLoginCallback(id));
    }

    /**
     * Logging out first means the read-permission request starts with no current Facebook session,
     * so onSuccess receives the token from this login.
     */
    public void startFacebookLogin() {
        // Log out before starting a new login
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, AppConfig.emailFields);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Store the activity result for deferred delivery to the callback manager in onResume
        if (callbackManager != null) {
            // A result is stored only once the callback manager exists, that is after onCreate,
            // and it is forwarded later in onResume rather than here.
            pendingResult = new PendingActivityResult(requestCode, resultCode, data);
        }

        // Finally delegate to super
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup facebook callback manager
        callbackManager = CallbackManager.Factory.create();
        // The manager must exist before any login starts, because onActivityResult stores results
        // only once it is set.
        LoginManager.getInstance().registerCallback(callbackManager, createFacebookCallback());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Deliver any pending activity result to the callback manager
        if (pendingResult != null) {
            // pendingResult is cleared after delivery, so each result is delivered only once.
            callbackManager.onActivityResult(pendingResult.requestCode, pendingResult.resultCode, pendingResult.data);
            pendingResult = null;
        }
    }
}

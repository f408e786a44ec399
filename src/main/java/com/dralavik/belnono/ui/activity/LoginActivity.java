/*
 * Runs the login screen: it hosts either a start fragment or the login form in frame_login and
 * sends the credentials to AuthManager. onCreate picks the first fragment from the
 * ARGS_START_ON_LOGIN extra, the start fragment moves on through showNextFragment, and the form
 * calls performLogin. On success the member is stored, a session is started, cached state is
 * refreshed and MainActivity replaces this activity. The showFeedbackDialog flag is read from the
 * launching intent and passed to both fragments and to MainActivity.
 */
package com.dralavik.belnono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dralavik.android.ui.dialog.ProgressDialogHelper;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.callback.CallbackDialogHandler;
import com.dralavik.belnono.core.callback.DefaultCallback;
import com.dralavik.belnono.core.manager.AuthManager;
import com.dralavik.belnono.core.manager.SessionManager;
import com.dralavik.belnono.core.objects.LoginResponse;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.ui.dialog.WarningDialogFragment;
import com.dralavik.belnono.ui.fragment.LoginFormFragment;
import com.dralavik.belnono.ui.fragment.LoginStartFragment;
import com.dralavik.belnono.util.AnalyticsHelper;
import com.dralavik.belnono.util.SessionRefresher;
import com.dralavik.belnono.util.gcm.LPCGcmRegistrationIntentService;

public class LoginActivity extends BaseActivity implements LoginStartFragment.Callbacks {

    private static final String ARGS_START_ON_LOGIN = "ARGS_START_ON_LOGIN";
    /**
     * Only read from extras on the start-fragment branch, so it stays false when the activity
     * opens directly on the form.
     */
    private boolean showFeedbackDialog;

    /**
     * Notified of each login outcome, found on the calling fragment's parent or on its activity by
     * findLoginListener.
     */
    public interface LoginListener {
        void onLoginSuccess(Member member);

        void onLoginFailure(VolleyError error);

        void onNoConnection();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * @param startOnLogin This will start the activity with the Login Form Fragment
     */
    public static Intent newIntentWithStartOnLogin(Context context, boolean startOnLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(ARGS_START_ON_LOGIN, startOnLogin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Shows the start fragment unless the intent explicitly asks to open on the form, for
        // example when the extra is missing or false.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().getBoolean(ARGS_START_ON_LOGIN)) {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                showFeedbackDialog = (args.containsKey("ARGS_SHOW_FEEDBACK_DIALOG") && args.getBoolean("ARGS_SHOW_FEEDBACK_DIALOG"));
            }
            // A restored state already holds the fragment, so it is only created on a fresh start.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().a(R.id.frame_login, LoginStartFragment.newInstance(showFeedbackDialog)).c();
            }
        } else if (savedInstanceState == null) {
            showNextFragment(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent is passed to a visible login form as an activity result with request code
        // 901, and is otherwise ignored by this class.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_login);
        if (f != null && f instanceof LoginFormFragment) {
            f.onActivityResult(901, RESULT_OK, intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void showNextFragment(boolean addToBackStack) {
        // Built with the current showFeedbackDialog value, so this flag must already be set from
        // extras before this runs.
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction().b(R.id.frame_login, LoginFormFragment.newInstance(addToBackStack, showFeedbackDialog));
        if (addToBackStack) manager.addToBackStack(LoginFormFragment.class.getName());
        manager.c();
    }

    /**
     * Sends the member with the device's ANDROID_ID to AuthManager, and the callback below handles
     * the outcome; the caller's fragment supplies the context and activity and is where dialogs
     * are shown.
     */
    public void performLogin(final Fragment fragment, Member member, final boolean remember) {
        final String deviceId = Settings.Secure.getString(fragment.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        AuthManager.getInstance().login(fragment.getContext(), member, deviceId, new DefaultCallback<LoginResponse>(new CallbackDialogHandler(this, getSupportFragmentManager())) {
            @Override
            public void success(LoginResponse response) {
                handleLoginResponse(response);
            }

            public void handleLoginResponse(LoginResponse response) {
                super.success(response);

                // Stores the returned member before the session starts, and the menu is then
                // redrawn for the logged-in state.
                Member.setMember(fragment.getContext(), response.getMember());
                fragment.getActivity().invalidateOptionsMenu();
                Toast.makeText(fragment.getContext(), R.string.login_successful_connection, Toast.LENGTH_LONG).show();

                // remember is passed on so that SessionManager decides whether the session
                // persists.
                SessionManager.getInstance().startSession(fragment.getActivity(), response.getMember(), remember);
                SessionRefresher.refreshMemberState();
                SessionRefresher.refreshCachedData();
                LPCGcmRegistrationIntentService.enqueueRegistration(fragment.getContext());

                // Tags the analytics tracker with the member id so that later hits are attributed
                // to this user.
                AnalyticsHelper.getInstance(fragment.getContext()).getTracker().set("&uid", response.getMember().getMemberId());

                if (findLoginListener(fragment) != null) {
                    findLoginListener(fragment).onLoginSuccess(response.getMember());
                }

                // Hands the feedback flag on to MainActivity and closes the login activity, so
                // back does not return here.
                Intent intent = new Intent(fragment.getContext(), MainActivity.class);
                intent.putExtra("ARGS_SHOW_FEEDBACK_DIALOG", showFeedbackDialog);
                fragment.getActivity().startActivity(intent);
                fragment.getActivity().finish();
            }

            @Override
            public void failure(DefaultRequest pRequest, VolleyError error) {
                // Resolves to this callback's own finish below, which dismisses the progress
                // dialog, not the activity, before the warning is shown.
                finish();
                WarningDialogFragment.newInstance(R.string.login_error_user_not_found).show(fragment.getChildFragmentManager(), "WarningDialog");

                if (findLoginListener(fragment) != null) {
                    findLoginListener(fragment).onLoginFailure(error);
                }
            }

            @Override
            public void noConnection(DefaultRequest pRequest) {
                super.noConnection(pRequest);
                if (findLoginListener(fragment) != null) {
                    findLoginListener(fragment).onNoConnection();
                }
            }

            @Override
            public void finish() {
                // Dismisses the progress dialog by tag from the same child fragment manager that
                // the warning dialog uses.
                ProgressDialogHelper.dismiss(fragment.getChildFragmentManager(), "LoginProgressDialog");
            }
        });
    }

    /**
     * Prefers a parent fragment that implements LoginListener, falls back to the hosting activity,
     * and returns null when neither does, so callers must check before notifying.
     */
    private LoginListener findLoginListener(Fragment fragment) {
        if (fragment.getParentFragment() != null && fragment.getParentFragment() instanceof LoginListener) {
            return ((LoginListener) fragment.getParentFragment());
        }

        if (fragment.getActivity() instanceof LoginListener) {
            return ((LoginListener) fragment.getActivity());
        }
        return null;
    }
}

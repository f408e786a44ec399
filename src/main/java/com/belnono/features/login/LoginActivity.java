/*
 * Hosts the sign-in flow in one fragment container. By default it shows a landing screen; when the
 * launching intent asks to start on login or carries account verification data, it opens the login
 * screen directly. In the verification case a confirmation dialog is shown on top. It keeps any
 * Google sign-in intent delivered through onNewIntent for its AuthIntentHost methods.
 * completeLogin returns 10002 to the caller, whether it runs for a member handed back by
 * registration or is called directly.
 */
package com.belnono.features.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import compat.ColorCompat;
import app.config.FavoritesManager;
import app.notification.PushTokenManager;
import app.util.AppConfig;

import com.belnono.data.objects.Member;
import com.belnono.features.login.fragments.components.AccountConfirmationDialog;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.dralavik.belnono.app.R;

import login.GoogleLoginFragment;
import login.LandingFragment;
import login.LoginFragment;

public class LoginActivity extends DefaultActivity implements LandingFragment.ChangeToLoginListener, GoogleLoginFragment.AuthIntentHost {
    private Intent pendingIntent;


    /**
     * Verification data travels in a nested bundle under ARG_BUNDLE; a null intent yields null.
     */
    private Bundle getArgsBundle(Intent intent) {
        return intent == null ? null : intent.getBundleExtra("ARG_BUNDLE");
    }

    private boolean hasAccountVerificationArgs(Intent intent) {
        Bundle bundle = getArgsBundle(intent);

        return bundle != null && bundle.containsKey("ARG_ACCOUNT_VERIFICATION_INFO");
    }

    /**
     * True when the landing fragment occupies the container.
     */
    private boolean isLoginFragmentVisible() {
        return getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof LandingFragment;
    }

    public static Intent createIntent(Context from) {
        return new Intent(from, LoginActivity.class);
    }

    /**
     * Only the presence of this extra is checked at start; onCreate switches to login with false
     * whatever value was stored.
     */
    public static Intent createStartOnLoginIntent(Context from, boolean backOnMain) {
        Intent intent = new Intent(from, LoginActivity.class);
        intent.putExtra("ARGS_START_ON_LOGIN", backOnMain);
        return intent;
    }

    private boolean hasStartOnLoginExtra(Intent intent) {
        return intent != null && intent.hasExtra("ARGS_START_ON_LOGIN");
    }

    @Override
    public Intent getPendingIntent() {
        return pendingIntent;
    }

    @Override
    public void clearPendingIntent() {
        pendingIntent = null;
    }

    /**
     * The login fragment replaces whatever is in the container. It goes on the back stack only
     * when backOnMain is set, so that back returns to the previous fragment instead of leaving the
     * activity.
     */
    @Override
    public void changeToLogin(boolean backOnMain) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.activity_container, LoginFragment.newInstance(backOnMain));

        if (backOnMain) {
            transaction.addToBackStack(LoginFragment.class.getName());
        }

        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101001 is the result RegisterActivity sets along with the registered member under
        // REGISTER_PARAM_MEMBER.
        if (resultCode == 101001) {
            completeLogin((Member) data.getSerializableExtra("REGISTER_PARAM_MEMBER"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getStatusBar().setStatusBarColor(ColorCompat.getColor(this, R.color.blue_default));
        getToolbarView().hideToolbar();

        if (!hasStartOnLoginExtra(getIntent()) && !hasAccountVerificationArgs(getIntent())) {
            // On recreation the fragment manager restores the landing fragment, so adding it again
            // would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.activity_container, LandingFragment.newInstance()).commit();
            }
            return;
        }

        // After recreation the login fragment is restored, so the switch to login and the dialog
        // run only on first creation.
        if (savedInstanceState != null) {
            return;
        }

        // The verification bundle may be null here when only the start-on-login extra was present.
        changeToLogin(false);
        AccountConfirmationDialog.Companion.showVerificationInfo(this, getSupportFragmentManager(), getArgsBundle(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (GoogleLoginFragment.isGoogleIntent(intent)) {
            pendingIntent = intent;
        } else if (hasAccountVerificationArgs(intent)) {
            // If the landing screen is showing, it is first replaced by login so that the dialog
            // appears over the login screen.
            if (isLoginFragmentVisible()) {
                changeToLogin(false);
            }

            AccountConfirmationDialog.Companion.showVerificationInfo(this, getSupportFragmentManager(), getArgsBundle(intent));
        }

        super.onNewIntent(intent);
    }

    /**
     * Stores the member, syncs favourites, starts a session and refreshes the push token, then
     * returns 10002. A deep-link URL from the launching intent is passed back unchanged so the
     * caller can continue to it.
     */
    public void completeLogin(Member member) {
        Member.setMember(this, member);
        FavoritesManager.getInstance().syncFavorites(true);
        AppConfig.beginSession();

        PushTokenManager.getInstance().refreshToken(this);

        Intent resultIntent = new Intent();
        if (getIntent().hasExtra("LOGIN_PARAM_DEEP_LINK_URL")) {
            resultIntent.putExtra("LOGIN_PARAM_DEEP_LINK_URL",
                    getIntent().getStringExtra("LOGIN_PARAM_DEEP_LINK_URL"));
        }
        setResult(10002, resultIntent);
        finish();
    }

}

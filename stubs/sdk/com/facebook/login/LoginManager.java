/*
 * Stand-in for the Facebook SDK's LoginManager: sign-in services are not rebuilt here. A login
 * opens no Facebook screen; it ends at once, on the main looper, the way the SDK's login screen
 * ends when the user backs out: a cancelled activity result to the fragment, which hands it to its
 * CallbackManager, whose registered callback gets onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {
    /** The SDK's request code for login. */
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
        });
    }

    @SuppressWarnings("deprecation")
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() ->
                fragment.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null));
    }

    public void logOut() {
    }
}

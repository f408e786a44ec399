/*
 * Extends ApiCallback so that an HTTP 403 reply signs the user out, opens the login screen and
 * closes the current activity. Other failures go through ApiCallback's dialog handling only when
 * redirectOnFailure is set. Otherwise they end in finish(), which ApiCallback leaves empty.
 */
package errorhandling;

import android.app.Activity;
import android.content.Intent;
import java.net.HttpURLConnection;

import app.util.AppConfig;

import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.favorites.services.BookmarksCallService;
import com.belnono.features.login.LoginActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.fragments2.ActivityNavigator;
import app.tempuser.TempUserChecker;

public class TransactionCallback<T> extends ApiCallback<T> {

    private Activity activity;
    private boolean redirectOnFailure;

    public TransactionCallback(ApiErrorHandler host, Activity activity, boolean redirectOnFailure) {
        super(host);
        this.activity = activity;
        this.redirectOnFailure = redirectOnFailure;
    }

    @Override
    public void failure(DefaultRequest request, VolleyError volleyError) {
        // This branch never calls ApiCallback, so it runs even when the fragment manager's state
        // is saved.
        if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            // -- sign out
            LoginManager.getInstance().logOut();
            // Session cleanup runs only when removeMember returns true; the Facebook logout and
            // the login redirect happen either way.
            if (Member.removeMember(activity)) {
                TempUserChecker.stop(activity.getApplication());
                BookmarksCallService.getInstance().fetchBookmarks();
                AppConfig.beginSession();
            }

            // -- redirect to login activity
            Intent intent = LoginActivity.createStartOnLoginIntent(activity, true);
            ActivityNavigator.startActivityForResult(activity, intent, 10000, Animations.TransitionType.SlideInBottom);
            // Finishing after starting the login screen ends the current activity, so it is not
            // left beneath the login screen.
            activity.finish();
        } else if (redirectOnFailure) {
            super.failure(request, volleyError);
        } else {
            finish();
        }
    }
}

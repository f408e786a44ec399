/*
 * An ApiCallback that reacts only to failures carrying HTTP 403. On such a failure it logs out of
 * the Facebook login, removes the stored member, and sends the user to the login screen. Success
 * and no-connection outcomes are ignored.
 */
package api;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.belnono.data.objects.Member;
import com.belnono.features.favorites.services.BookmarksCallService;
import com.belnono.features.login.LoginActivity;
import com.belnono.features.shared.ui.resources.Animations;

import app.fragments2.ActivityNavigator;
import app.tempuser.TempUserChecker;
import app.util.AppConfig;

import java.net.HttpURLConnection;

public class SessionExpiredCallback<T> implements ApiCallback<T> {

    /**
     * The activity is used to clear member data, start the login screen and finish itself.
     */
    private Activity activity;

    public SessionExpiredCallback(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void success(final T t) {

    }

    @Override
    public void failure(final VolleyError error) {

        // A null error, or one without a network response, falls through and nothing happens.
        if(error != null) {
            NetworkResponse networkResponse = error.networkResponse;
            // HTTP 403: the session is no longer valid, send the user back to login
            if(networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                LoginManager.getInstance().logOut();
                // These cleanup steps run only when removeMember returns true. A 403 still sends
                // the user to login when it returns false.
                if(Member.removeMember(activity)) {
                    TempUserChecker.stop(activity.getApplication());
                    BookmarksCallService.getInstance().fetchBookmarks();
                    AppConfig.beginSession();
                }
                // The boolean flag is passed unchanged into the login intent.
                Intent intent = LoginActivity.createStartOnLoginIntent(activity, true);
                // Starts login for a result with request code 10000 and a slide-in-from-bottom
                // transition.
                ActivityNavigator.startActivityForResult(activity, intent, 10000, Animations.TransitionType.SlideInBottom);
                // The current activity is finished, so returning from login does not land back on
                // this screen.
                activity.finish();
            }
        }
    }

    @Override
    public void noConnection() {

    }
}

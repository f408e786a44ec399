/*
 * Obtains the Firebase push token off the main thread and registers it with the server through
 * PushNotificationService when the token or the stored token version changed. refreshToken starts
 * a TokenFetchTask whose background step calls fetchToken and whose onPostExecute hands the token
 * to registerTokenIfNeeded. Only a successful server response stores token and version in
 * AppVersionUtils and sends a local registrationComplete broadcast, so a failed request is retried
 * on the next refresh.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Member;

import java.io.IOException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.Callback;
import app.util.AppConfig;
import app.config.PushNotificationService;
import app.util2.AppVersionUtils;

public class PushTokenManager {

    public static PushTokenManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static String fetchToken() {
        return fetchFirebaseToken();
    }

    /**
     * Requests the token with the configured client ID as sender and the FCM scope; an IOException
     * is printed and null is returned.
     */
    private static String fetchFirebaseToken() {
        String token = null;
        try {
            final FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
            final String applicationId = AppConfig.getClientId();
            token = instanceId.getToken(applicationId, "FCM");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Both change checks run before the login test; nothing is sent for a logged-out member or a
     * null token.
     */
    private void registerTokenIfNeeded(Context context, String token) {
        boolean needHitServer = AppVersionUtils.isNotificationTokenChanged(context, token);
        boolean needRegisterVersion = AppVersionUtils.isNotificationTokenVersionChanged(context);

        needHitServer = needHitServer || needRegisterVersion;

        if (!Member.isLoggedIn()) {
            return;
        }

        // Send the request to the server to register push notification
        if (token != null) {

            if (needHitServer) {
                sendTokenToServer(context, token);
            }
        }
    }

    private void sendTokenToServer(final Context context, final String token) {
        PushNotificationService.getInstance()
                .registerPushNotifications(context, token, new DefaultCallback<String>() {
                    @Override
                    public void success(String response) {
                        AppVersionUtils.setNotificationToken(context, token);
                        AppVersionUtils.setNotificationTokenVersion(context);

                        broadcastRegistrationComplete(context);
                    }


                });
    }

    private void broadcastRegistrationComplete(Context context) {
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(context).sendBroadcast(registrationComplete);
    }

    public void refreshToken(final Context context) {
        new TokenFetchTask(token -> registerTokenIfNeeded(context, token)).execute();
    }

    /**
     * The holder class is initialised on the first getInstance call, creating the single shared
     * instance lazily without explicit locking.
     */
    private static class InstanceHolder {
        public static final PushTokenManager INSTANCE;

        static {
            INSTANCE = new PushTokenManager();
        }
    }

    private static final class TokenFetchTask extends AsyncTask<Void, Void, String> {
        final Callback<String> callback;

        public TokenFetchTask(Callback<String> callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetchToken();
        }

        @Override
        protected void onPostExecute(String token) {
            // onPostExecute runs on the main thread, so registerTokenIfNeeded and the server
            // request start from there.
            super.onPostExecute(token);

            callback.call(token);
        }
    }
}

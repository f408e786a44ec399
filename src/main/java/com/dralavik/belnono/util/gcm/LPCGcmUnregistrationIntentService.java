/*
 * Asks the notification backend to drop the current token for a given session. It then hands
 * LocalBroadcastManager an unregistrationComplete intent that carries the session id back under
 * memberSession. As a plain IntentService, it handles each start intent one at a time on a worker
 * thread, and the session id must arrive in the ARGS_SESSION_ID extra.
 */
package com.dralavik.belnono.util.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dralavik.belnono.core.api.NotificationApi;
import com.dralavik.belnono.core.callback.ApiCallback;
import com.dralavik.belnono.core.request.DefaultRequest;

public class LPCGcmUnregistrationIntentService extends IntentService {
    public LPCGcmUnregistrationIntentService() {
        super("GcmUnregistration");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().d();
        // The start intent must carry extras, because getExtras() is dereferenced directly. A
        // missing key only yields a null session id.
        final String sessionId = intent.getExtras().getString("ARGS_SESSION_ID");

        NotificationApi.getInstance().unregisterForNotifications(this, sessionId, token, new ApiCallback<String>() {
            @Override
            public void success(String responseString) {
                onUnregistrationSuccess(responseString);
            }

            public void onUnregistrationSuccess(String response) {
                Log.d("GcmUnregistration", "Unregistration for notifications:\tSuccessful");
            }

            @Override
            public void failure(DefaultRequest request, VolleyError error) {
                Log.e("GcmUnregistration", "Unregistration for notifications:\tUnsuccessful");
            }

            @Override
            public void noConnection(DefaultRequest request) {
                Log.e("GcmUnregistration", "Unregistration for notifications:\tUnsuccessful - No Connection");
            }
        });

        // This intent is built once the request has been handed to NotificationApi, before the
        // callback reports an outcome, so it goes out whatever that outcome turns out to be.
        Intent unregistrationIntent = new Intent("unregistrationComplete");
        unregistrationIntent.putExtra("memberSession", sessionId);
        LocalBroadcastManager.getInstance(this).a(unregistrationIntent);
    }
}

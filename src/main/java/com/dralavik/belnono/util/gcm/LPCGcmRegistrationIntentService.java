/*
 * Registers the current push token with the notification backend for the logged-in member's
 * session. enqueueRegistration runs on the caller's side: it copies the member's session id into
 * an intent and queues it under a fixed job id. onHandleWork later pairs that session id with the
 * token and, only when both are present, starts registerToken and hands a registrationComplete
 * intent to LocalBroadcastManager. The request's callback records success in PushPreferences and
 * only logs failures.
 */
package com.dralavik.belnono.util.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dralavik.belnono.core.api.NotificationApi;
import com.dralavik.belnono.core.callback.ApiCallback;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.util.helpers.PushPreferences;

public class LPCGcmRegistrationIntentService extends JobIntentService {

    public static void enqueueRegistration(Context context) {
        // Nothing is queued for a null context or when no member is logged in. The session id is
        // captured at enqueue time, not when the work later runs.
        if (context != null) {
            Member member = Member.getMember(context);
            if (member != null) {
                Intent intent = new Intent(context, LPCGcmRegistrationIntentService.class);
                intent.putExtra("ARGS_SESSION_ID", member.getSessionId());
                // JobIntentService requires the same job id on every enqueue for a given service
                // class, so the id is kept fixed at 1.
                enqueueWork(context, LPCGcmRegistrationIntentService.class, 1, intent);
            }
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String token = FirebaseInstanceId.getInstance().d();
        String sessionId = intent.getStringExtra("ARGS_SESSION_ID");

        // If either value is null, the work ends silently: no request is made and no completion
        // intent is created.
        if (sessionId != null && token != null) {
            Log.i("GcmRegIntentService", "GCM Registration Token received");

            // registerToken only starts the request. The completion intent below is created right
            // after that, not after the callback reports an outcome.
            registerToken(sessionId, token);

            Intent registrationComplete = new Intent("registrationComplete");
            LocalBroadcastManager.getInstance(this).a(registrationComplete);
        }
    }

    private void registerToken(String sessionId, final String token) {
        NotificationApi.getInstance().registerForNotifications(this, sessionId, token, new ApiCallback<String>() {
            @Override
            public void success(String responseString) {
                onRegistrationSuccess(responseString);
            }

            public void onRegistrationSuccess(String response) {
                // Only the success path records the registration in PushPreferences; the failure
                // and no-connection paths just log.
                PushPreferences.markRegistered(getApplicationContext());
                Log.d("GcmRegIntentService", "Registration for notifications:\tSuccessful");
            }

            @Override
            public void failure(DefaultRequest request, VolleyError error) {
                Log.e("GcmRegIntentService", "Registration for notifications:\tUnsuccessful");
            }

            @Override
            public void noConnection(DefaultRequest request) {
                Log.e("GcmRegIntentService", "Registration for notifications:\tUnsuccessful - No Connection");
            }
        });
    }
}

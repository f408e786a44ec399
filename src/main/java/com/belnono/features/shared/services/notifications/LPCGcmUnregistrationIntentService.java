/*
 * Background worker that takes a session id from the intent extras, fetches the current FCM token,
 * and asks the push notification service to drop this device's registration for that session. If
 * either the token or the session is missing, nothing is sent. On success it clears the stored
 * notification token. It then sends a local broadcast carrying the session id, so listeners in the
 * app learn that unregistration finished.
 */
package com.belnono.features.shared.services.notifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.util.AppConfig;

import com.google.firebase.iid.FirebaseInstanceId;
import com.belnono.data.callback.DefaultCallback;

import java.io.IOException;

import app.config.PushNotificationService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util2.AppVersionUtils;

public class LPCGcmUnregistrationIntentService extends IntentService {

	public LPCGcmUnregistrationIntentService() {
		super("GcmUnregistration");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String clientId = getFcmToken();
		String memberSession = intent.getExtras().getString("ARGS_SESSION_ID");
		if (clientId == null || memberSession == null) return;
		// Inside the anonymous callback, this refers to the callback, so the service is captured
		// here for use as a Context.
		LPCGcmUnregistrationIntentService service = this;
		PushNotificationService.getInstance().unregisterPushNotifications(this, memberSession, clientId, new DefaultCallback<String>() {
			@Override
			public void success(String msg) {
				AppVersionUtils.setNotificationToken(service, null);
				broadcastUnregistration(service, memberSession);
			}
		});
	}
	
	private void broadcastUnregistration(Context context, String sessionId) {
		// Receivers must register for the "unregistrationComplete" action and read the session
		// from the "memberSession" extra.
		Intent intent = new Intent("unregistrationComplete");
		intent.putExtra("memberSession", sessionId);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private String getFcmToken() {
		String token = null;
		try {
			// getToken blocks and throws IOException on failure. That case returns null, which
			// makes onHandleIntent stop early.
			token = FirebaseInstanceId.getInstance().getToken(AppConfig.getClientId(), "FCM");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return token;
	}
}

/*
 * Registers and unregisters a device token for push notifications on the same "push_notification/"
 * URL, with POST to register and DELETE to unregister, and with the session id and token sent as
 * query parameters.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;

import com.android.volley.Request;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.interfaces.PushNotificationService;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.util.ApiClient;

public class PushNotificationApi extends BaseApi implements PushNotificationService {

	@Override
	public void registerPushNotifications(Context context, String sessionId, String token, ApiCallback<String> callback) {
		// Only registration rewrites "v2.0" to "v2.1"; unregistering keeps the URL exactly as
		// buildUrl returns it.
		String url = ApiClient.buildUrl("push_notification/", "&session_id=" + sessionId + "&device_token=" + token).replace("v2.0", "v2.1");
		new DefaultRequest<String>(Request.Method.POST, url, String.class, callback).execute(context);
	}

	@Override
	public void unregisterPushNotifications(Context context, String sessionId, String token, ApiCallback<String> callback) {
		String url = ApiClient.buildUrl("push_notification/", "&session_id=" + sessionId + "&device_token=" + token);
		new DefaultRequest<String>(Request.Method.DELETE, url, String.class, callback).execute(context);
	}

}

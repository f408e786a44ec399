/*
 * Stand-in for Firebase's RemoteMessage: a push message made from the extras of the intent that
 * delivers it. Keys starting with "google." or "gcm." and "from", "message_type", "collapse_key"
 * are the service's own; "gcm.notification.*" keys make the notification payload.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.notification.")) return new Notification();
        }
        return null;
    }

    /** The notification payload; the app only checks that there is one. */
    public static class Notification {
        Notification() {
        }
    }
}

package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;

/**
 * Logs a BI event tied to a notification GUID.
 */
public interface BiEventApi {
    void logBiEvent(Context context, String notificationGuid, String eventName, DefaultCallback<String> callback);
}

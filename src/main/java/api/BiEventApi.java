package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;

/**
 * Logs a BI event tied to an ad.
 */
public interface BiEventApi {
    void logBiEvent(Context context, String adId, String queryParameters, DefaultCallback<String> callback);
}

/*
 * Singleton that sends events of a BiEventType through the log API, building the query-parameter
 * string itself.
 */
package app.config;

import android.content.Context;

import com.belnono.data.BiEventType;
import com.belnono.data.api.LogApi;
import com.belnono.data.callback.DefaultCallback;

import api.BiEventApi;

public class LogManager {
    public static LogManager getInstance() {
        return LogManagerHolder.INSTANCE;
    }

    private BiEventApi api = new LogApi();

    private LogManager() { }

    public void sendBiEvent(Context context, String origin, BiEventType type, String value, DefaultCallback<String> callback) {
        // E.g. type X and value abc give &event=X&session_id=abc; a null value leaves session_id
        // out. The type is rendered with toString.
        String params = "&event=" + type + (value != null ? "&session_id=" + value : "");
        this.api.logBiEvent(context, origin, params, callback);
    }

    private static class LogManagerHolder {
        public static final LogManager INSTANCE;

        static {
            INSTANCE = new LogManager();
        }
    }
}

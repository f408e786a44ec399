package initializers;

import android.content.Context;

import app.util.AppConfig;

/**
 * Loads the app's properties (API URL, environment, keys) once per process.
 */
public final class ConfigInitializer {

    private static final ConfigInitializer INSTANCE = new ConfigInitializer();

    public static ConfigInitializer getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        // A set apiUrl marks the properties as loaded, as in Application.
        if (AppConfig.apiUrl == null) {
            AppConfig.loadProperties(context);
        }
    }
}

package support;

import android.content.Context;

import app.logging.Logger;
import app.util.AppConfig;

/**
 * Tags the crash reports with the environment they come from (Logger sends nothing from DEV).
 */
public final class LoggerInitializer {

    private LoggerInitializer() {
    }

    public static void initialize(Context context) {
        Logger.recordLog("environment", AppConfig.environment);
    }
}

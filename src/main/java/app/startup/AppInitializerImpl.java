/*
 * Runs the app's startup initializers once per instance, guarded by a flag that StartupManager
 * reads.
 */
package app.startup;

import android.content.Context;

import initializers.AnalyticsInitializer;
import initializers.ConfigInitializer;
import initializers.ModuleInitializer;

import support.Checks;
import support.LoggerInitializer;

public class AppInitializerImpl {

    //whether flag is set to initialized or not
    private boolean initialized;

    //region Method

    private void checkContext(Context context) {
        Checks.ensureNotNull(context, "Application Context cannot be null");
    }

    //endregion

    //region Initialization methods

    void performInit(Context context) {
        // The context is checked before the flag, so a null context throws without marking startup
        // as done.
        checkContext(context);
        if (!isInitialized()) {
            // The flag is set before the initializers run, so a nested call during startup returns
            // at once, and an initializer that throws is not retried. Order: config, analytics,
            // logger, modules.
            setInitialized(true);
            ConfigInitializer.getInstance().initialize(context);
            AnalyticsInitializer.getInstance().initialize(context);
            LoggerInitializer.initialize(context);
            ModuleInitializer.getInstance().initialize(context);
        }
    }

    //endregion

    //region Accessors

    void setInitialized(boolean flag) {
        initialized = flag;
    }

    boolean isInitialized() {
        return initialized;
    }

    //endregion

}

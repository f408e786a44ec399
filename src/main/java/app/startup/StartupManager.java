/*
 * Static entry point that forwards startup and its status check to one shared AppInitializerImpl,
 * passing only the application context.
 */
package app.startup;

import android.content.Context;

public final class StartupManager {

    public static final int DEFAULT_CODE = 0;

    private static AppInitializerImpl initializer = new AppInitializerImpl();

    //region Initialization Method

    public static void initialize(Context context) {
        // A null context throws here, before the initializer's own check runs.
        initializer.performInit(context.getApplicationContext());
    }

    //endregion

    //region IsInitialized Method

    public static boolean isInitialized() {
        return initializer.isInitialized();
    }

    //endregion

}

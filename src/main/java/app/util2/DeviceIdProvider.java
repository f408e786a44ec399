package app.util2;

import android.content.Context;
import android.provider.Settings;

import com.belnono.features.shared.core.application.Application;

/**
 * The device id sent with sign-ins (device_id): the device's ANDROID_ID, empty while the
 * application has no context yet.
 */
public final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    public static String getDeviceId() {
        Context context = Application.getAppContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}

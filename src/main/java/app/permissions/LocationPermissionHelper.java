/*
 * Requests coarse and fine location access through Dexter and checks whether both are granted.
 * requestLocationPermission combines two listeners. One runs the caller's callback when any
 * permission is granted, and the other shows a snackbar with a settings action when none is.
 * Failures that Dexter reports are logged as exceptions, and one shared instance is created on the
 * first getInstance call.
 */
package app.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.dralavik.belnono.app.R;

import app.logging.Logger;

import callbacks.Callback;

import compat.ColorCompat;

public class LocationPermissionHelper {

    /**
     * The holder class defers creating the instance until getInstance first touches it, relying on
     * JVM class initialization.
     */
    private static class InstanceHolder {
        private static final LocationPermissionHelper INSTANCE = new LocationPermissionHelper();
    }

    public static LocationPermissionHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PermissionRequestErrorListener createErrorListener() {
        return LocationPermissionHelper::logError;
    }

    private MultiplePermissionsListener createPermissionsListener(
            final BaseActivity activity,
            String message, String settings
    ) {
        // setAction runs after setSettingsAction and replaces its click listener, so the snackbar
        // button opens settings through onSettingsClick with request code 10701 while keeping the
        // same label.
        return SettingsSnackbarListener.Builder.of(activity.getContentView(), message)
                .setSettingsAction(settings)
                .setAction(settings, view -> this.onSettingsClick(activity, view))
                .build();
    }

    private static void logError(DexterError error) {
        // The DexterError enum name becomes the message of a new Throwable so the logger can
        // record it as an exception.
        String message = "Permission Failed : " + error.name();
        Logger.recordException(new Throwable(message));
    }

    private void onSettingsClick(BaseActivity activity, View view) {
        openAppSettings(activity, 10701);
    }

    /**
     * Opens this app's system details page through a package URI; the result comes back to the
     * activity under requestCode.
     */
    private void openAppSettings(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public void requestLocationPermission(BaseActivity activity, Callback<Void> callback) {
        String message = activity.getString(R.string.permission_location_rationale);
        String settings = activity.getString(R.string.settings_title);

        MultiplePermissionsListener permissionsListener =
                new CompositeMultiplePermissionsListener(
                        new PermissionCallbackListener(callback),
                        createPermissionsListener(activity, message, settings)
                );
        Dexter.withContext(activity)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(permissionsListener)
                .withErrorListener(createErrorListener())
                .check();
    }

    public boolean hasLocationPermission(Context context) {
        // Both permissions must be granted here, while the request callback fires on any grant, so
        // after granting only coarse access the callback runs but this still returns false.
        return  ColorCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ColorCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

}

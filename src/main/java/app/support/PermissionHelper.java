package app.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.dralavik.belnono.app.R;
import app.util3.PrefsUtils;

import com.google.android.material.snackbar.Snackbar;

public class PermissionHelper {

    public static Snackbar requestPermission(Activity context, String permission, int requestCode, boolean show, View parentView, CharSequence snackbarMessage, PermissionCallback permissionCallback) {
        if (context == null)
            return null;

        // Runtime permission checks only apply from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isPermissionGranted(context, permission)) {
                //Permission was granted previously. Call onGranted for callback.
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                }
            } else if (isPermanentlyDenied(context, permission)) {
                if (permissionCallback != null) {
                    permissionCallback.onRequesting();
                }
                // Permission has been denied before. Offer a Snackbar that leads the user
                // to the app's settings page to grant the permission manually.
                Snackbar snackbar = createSettingsSnackbar(context, parentView, snackbarMessage);
                if (show && snackbar != null) {
                    snackbar.show();
                }
                return snackbar;
            } else if (isPermissionDenied(context, permission)) {
                if (permissionCallback != null) {
                    permissionCallback.onRequesting();
                }
                //Ask the user for the permission
                requestPermissionNow(context, permission, requestCode);
            }
        } else {
            //Below API 23 there is no runtime permission check
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
        }
        //No Snackbar is needed here.
        return null;
    }

    @TargetApi(23)
    private static void requestPermissionNow(Activity context, String permission, int requestCode) {
        context.requestPermissions(new String[]{permission}, requestCode);
    }

    @TargetApi(23)
    private static Snackbar createSettingsSnackbar(final Activity context, View parentView, CharSequence snackbarMessage) {
        if (context == null || parentView == null)
            return null;

        return Snackbar.make(parentView, snackbarMessage, 5000)
                .setAction(R.string.settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Build and start an intent to launch the Settings page for this app.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", context.getPackageName(), null));
                                context.startActivity(intent);
                            }
                        });
    }

    @TargetApi(23)
    private static boolean isPermanentlyDenied(Activity context, String permission) {
        //Permission is permanently denied when shouldShowRequestPermissionRationale = false and it has been requested before
        return !context.shouldShowRequestPermissionRationale(permission) && !isFirstRequest(context, permission);
    }

    /**
     * Keeps track in shared preferences of whether a permission has been requested before.
     * This method complements shouldShowRequestPermissionRationale.
     *
     * @return Returns true if permission has never been requested before by user.
     */
    private static boolean isFirstRequest(Context context, String permission) {

        if (context == null)
            return true;

        String requestedPrefKey = "SHARED_PREF_PERMISSION_REQUESTED_FOR_FIRST_TIME_KEY : " + permission;
        boolean isFirstTime = PrefsUtils.getBoolean(context, requestedPrefKey, true);
        if (isFirstTime) {
            //Remember that this permission has now been requested
            PrefsUtils.putBoolean(context, requestedPrefKey, false);
        }
        return isFirstTime;
    }


    @TargetApi(23)
    private static boolean isPermissionDenied(Activity context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }

    @TargetApi(23)
    private static boolean isPermissionGranted(Activity context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public interface PermissionCallback {
        void onRequesting();

        void onGranted();
    }
}

package ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dralavik.belnono.app.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * An action on the device's pictures: with read access it runs at once (no snackbar); without it
 * a snackbar says the pictures can't be reached, access is asked for under the request code, and
 * the snackbar's "try again" runs the action.
 */
public final class SnackbarHelper {

    private SnackbarHelper() {
    }

    private static String readPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /** Returns the snackbar to show, or null when the action already ran (or there is no activity). */
    public static Snackbar make(Activity activity, int requestCode, boolean requestAccess, View anchor, SnackbarActions.SnackbarCallback callback) {
        if (activity == null) {
            return null;
        }
        String permission = readPermission();
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onAction();
            return null;
        }
        if (requestAccess) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        Snackbar snackbar = Snackbar.make(anchor, R.string.post_an_ad_step_1_error_cannot_access_file, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.retry, v -> callback.onAction());
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar bar, int event) {
                if (event != DISMISS_EVENT_ACTION) {
                    callback.onDismissed();
                }
            }
        });
        return snackbar;
    }
}

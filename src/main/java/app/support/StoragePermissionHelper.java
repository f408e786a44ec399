/*
 * Requests permission to write to external storage through PermissionHelper, passing the storage
 * rationale text for the settings Snackbar.
 */
package app.support;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.dralavik.belnono.app.R;

import com.google.android.material.snackbar.Snackbar;

@Deprecated
public class StoragePermissionHelper {
    public static Snackbar requestStoragePermission(Activity activity, int requestCode, boolean show, View parentView, PermissionHelper.PermissionCallback permissionCallback) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int REQUEST = 222;
        // A request code of 0 or below becomes 222, so -1 gives 222, while positive codes pass
        // through unchanged.
        requestCode = requestCode > 0 ? requestCode : REQUEST;
        return PermissionHelper.requestPermission(activity, permission, requestCode, show, parentView, activity.getString(R.string.permission_storage_rationale), permissionCallback);
    }
}

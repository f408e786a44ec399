/*
 * Forwards a Dexter permission result to a Callback<Void>, calling it with null when at least one
 * requested permission was granted and doing nothing when all are denied.
 */
package app.permissions;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import callbacks.Callback;

import java.util.List;

public class PermissionCallbackListener implements MultiplePermissionsListener {

    private final Callback<Void> callback;

    public PermissionCallbackListener(Callback<Void> callback) {
        this.callback = callback;
    }

    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        if (token  == null) return;
        // Continuing without showing a rationale lets the system permission dialog appear straight
        // away.
        token.continuePermissionRequest();
    }

    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.getGrantedPermissionResponses().isEmpty()) return;
        callback.onResult(null);
    }

}

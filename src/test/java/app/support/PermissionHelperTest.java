/*
 * Robolectric tests of PermissionHelper.requestPermission for the camera permission. The shadow
 * application grants or denies it, and the shadow activity records permission requests. The
 * callback logs requesting and granted into calls, so each test can check which callbacks ran and
 * in what order.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    private Activity activity;
    private View parent;
    private final List<String> calls = new ArrayList<>();
    private final PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onRequesting() {
            calls.add("requesting");
        }

        @Override
        public void onGranted() {
            calls.add("granted");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        parent = activity.findViewById(android.R.id.content);
    }

    @Test
    public void aGrantedPermissionGoesStraightToTheCallback() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);

        // Already granted: the call returns null, logs only granted and makes no permission
        // request.
        assertNull(PermissionHelper.requestPermission(activity, CAMERA, 7, true, parent, "Camera needed", callback));
        assertEquals(List.of("granted"), calls);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theFirstRefusalAsksAgainAndALaterOneOffersTheSettings() {
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);

        // The first call on a denied permission asks the system with request code 7 and returns no
        // Snackbar.
        assertNull(PermissionHelper.requestPermission(activity, CAMERA, 7, true, parent, "Camera needed", callback));
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        // requested before and no rationale to show: only the settings page can grant it now
        Snackbar snackbar = PermissionHelper.requestPermission(activity, CAMERA, 7, false, parent, "Camera needed", callback);
        // A Snackbar is returned here but not shown, and neither call reported granted.
        assertNotNull(snackbar);
        assertFalse(snackbar.isShown());
        assertEquals(List.of("requesting", "requesting"), calls);
    }
}

/*
 * Shows SnackbarHelper.make with its picture flag set: without image read access it asks for the
 * permission with the caller's request code, returns an object and holds the callback's action
 * back; once READ_MEDIA_IMAGES is granted the same call runs the action at once and returns null.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dralavik.belnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SnackbarHelperTest {

    private int actions;

    @Test
    public void pictureActionWaitsForReadAccessThenRunsAtOnce() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup creates the activity's views, so they are built with it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // A plain FrameLayout, made the content view, serves as the anchor handed to make.
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        SnackbarActions.SnackbarCallback callback = new SnackbarActions.SnackbarCallback() {
            @Override
            public void onAction() {
                actions++;
            }

            @Override
            public void onDismissed() {
            }
        };

        // No access yet: access is asked for under the caller's code and the action waits.
        assertNotNull(SnackbarHelper.make(activity, 222, true, anchor, callback));
        assertEquals(0, actions);
        // The request code 222 given to make comes back on the permission request, so the caller
        // can match the answer to it.
        assertEquals(222, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With access granted nothing is returned and the action counter rises instead.
        assertNull(SnackbarHelper.make(activity, 222, true, anchor, callback));
        assertEquals(1, actions);
    }
}

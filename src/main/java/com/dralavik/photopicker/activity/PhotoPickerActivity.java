/*
 * Hosts either a camera or a gallery picker fragment in one frame layout and hands the chosen
 * image paths back to the caller. Callers launch it with the intent from createIntent, and
 * onCreate refuses to start without its max-photos extra. On a fresh start, the first mode is
 * chosen from the granted permissions and a mode saved in this activity's preferences. Fragments
 * switch modes through onModeSelected, and back presses go first to the shown BaseFragment. The
 * loading and selection flags are only stored here, for other code to read and set through the
 * accessors.
 */
package com.dralavik.photopicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;

import com.dralavik.android.locale.LocaleHelper;
import com.dralavik.photopicker.R;
import com.dralavik.photopicker.app.PhotoPickerContext;
import com.dralavik.photopicker.base.BaseFragment;
import com.dralavik.photopicker.fragment.CameraFragment;
import com.dralavik.photopicker.fragment.GalleryFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the different photo selection modes, ie. gallery and camera modes.
 */
public class PhotoPickerActivity
        extends AppCompatActivity
        implements PickerModeListener {

    /**
     * Fallback for loadSavedMode when the key is absent; it is kept as an enum name so valueOf can
     * parse it like a stored value.
     */
    private static final String defaultMode = PhotoPickerActivity.PickerMode.CAMERA.name();

    private int maxPhotos;
    private boolean loading;
    private boolean selectionEnabled;

    /**
     * The extra key written here must match the one onCreate checks, or onCreate throws
     * IllegalStateException.
     */
    public static Intent createIntent(Context context, int maxPhotos) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("ARGS_MAX_NUMBER_OF_PHOTOS", maxPhotos);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);


        // Get max number of photos
        if (getIntent() == null
                || getIntent().getExtras() == null
                || !getIntent().getExtras().containsKey("ARGS_MAX_NUMBER_OF_PHOTOS")) {
            throw new IllegalStateException("Must send GalleryFragment.ARGS_MAX_NUMBER_OF_PHOTOS");
        }
        maxPhotos = getIntent().getExtras().getInt("ARGS_MAX_NUMBER_OF_PHOTOS");

        // Show gallery or camera based on permissions and the saved mode
        if (savedInstanceState == null) {
            // Skipped when the activity is recreated, because the fragment manager restores the
            // fragment that was already in the frame.
            showMode(this.determineInitialMode());
        }
    }

    /**
     * The locale comes from the application context when it is a PhotoPickerContext, and otherwise
     * from the device default. The base is wrapped before the activity uses any resources, so
     * layouts and strings load in that locale.
     */
    @Override protected void attachBaseContext(Context base) {
        Locale locale = Locale.getDefault();
        if (base.getApplicationContext() instanceof PhotoPickerContext) {
            locale = ((PhotoPickerContext) base.getApplicationContext()).getPickerLocale();
        }
        super.attachBaseContext(LocaleHelper.wrap(base, locale));
    }

    @Override
    public void onModeSelected(PickerMode mode) {
        showMode(mode);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.frame_layout);

        // The shown fragment gets the first chance to consume back; the default behaviour runs
        // only if it isn't a BaseFragment or its handleBackPressed returns false.
        if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Missing camera (or write storage) permission with storage read granted gives GALLERY, and
     * every other case without both permissions gives CAMERA. Only when both are granted does a
     * saved mode count; e.g. both granted with "GALLERY" saved gives GALLERY, and both granted
     * with nothing saved gives CAMERA.
     */
    private PickerMode determineInitialMode() {
        if (!this.hasCameraPermissions() && !this.hasReadStoragePermission()) {
            return PickerMode.CAMERA;
        } else if (!this.hasCameraPermissions() && this.hasReadStoragePermission()) {
            return PickerMode.GALLERY;
        } else if (!this.hasReadStoragePermission() && this.hasCameraPermissions()) {
            return PickerMode.CAMERA;
        } else if (this.hasSavedMode()) {
            return this.loadSavedMode();
        }
        return PickerMode.CAMERA;
    }

    /**
     * A null mode matches neither branch, so nothing is shown.
     */
    private void showMode(PickerMode mode) {
        if (mode == PickerMode.CAMERA) {
            this.showFragment(CameraFragment.newInstance());
        } else if (mode == PickerMode.GALLERY) {
            this.showFragment(GalleryFragment.newInstance(this.maxPhotos));
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The class name serves as the tag, so each fragment class has at most one tagged
        // instance. If one already exists, the fresh instance is dropped and the existing one is
        // used in its place.
        Fragment existing = fragmentManager.findFragmentByTag(fragment.getClass().getName());
        if (existing == null) {
            fragmentTransaction.add(R.id.frame_layout, fragment, fragment.getClass().getName());
        } else {
            fragmentTransaction.replace(R.id.frame_layout, existing, fragment.getClass().getName());
        }

        // commit schedules the transaction, so the fragment is not yet attached when showFragment
        // returns.
        fragmentTransaction.commit();
    }

    /**
     * Camera mode counts as available only when both CAMERA and WRITE_EXTERNAL_STORAGE are
     * granted; lacking either one is treated by determineInitialMode as lacking the camera.
     */
    public boolean hasCameraPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasReadStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * getPreferences gives a store private to this activity; hasSavedMode, loadSavedMode and
     * saveMode all share this one key.
     */
    private boolean hasSavedMode() {
        return this.getPreferences(MODE_PRIVATE)
                .contains("SHARED_PREF_PICKER_MODE_KEY");
    }

    private PickerMode loadSavedMode() {
        String mode = this.getPreferences(Context.MODE_PRIVATE)
                .getString("SHARED_PREF_PICKER_MODE_KEY",
                        PhotoPickerActivity.defaultMode);
        // valueOf throws IllegalArgumentException for any string that isn't a constant name;
        // saveMode stores mode.name(), so the values it writes round-trip.
        return PickerMode.valueOf(mode);
    }

    /**
     * apply writes in the background. The value is read back only by determineInitialMode, and
     * only when both permissions are granted.
     */
    public void saveMode(PickerMode mode) {
        this.getPreferences(MODE_PRIVATE)
                .edit()
                .putString("SHARED_PREF_PICKER_MODE_KEY", mode.name())
                .apply();
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isSelectionEnabled() {
        return this.selectionEnabled;
    }

    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    /**
     * Sets RESULT_OK with the paths under "RESULT_DATA_IMAGES"; the caller receives them only once
     * the activity finishes, which is left to other code.
     */
    public void returnResult(ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putExtra("RESULT_DATA_IMAGES", paths);
        this.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Constant names are what get persisted, so renaming one makes previously saved values fail
     * valueOf.
     */
    public enum PickerMode {
        CAMERA, GALLERY
    }
}

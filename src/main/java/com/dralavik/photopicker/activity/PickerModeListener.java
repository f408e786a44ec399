package com.dralavik.photopicker.activity;

/**
 * Told when the user switches the picker between the camera and the gallery.
 */
public interface PickerModeListener {

    void onModeSelected(PhotoPickerActivity.PickerMode mode);
}

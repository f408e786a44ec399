/*
 * Takes one photo with the device's camera app and hands it back to the picker. takePicture names
 * a new file in the app's picture folder, remembers it in picture and launches the capture intent.
 * onSaveInstanceState and onCreate carry that path across a recreation of the fragment, so
 * onActivityResult can still find the file, pass its file URI to PhotoPickerActivity.returnResult
 * and finish the activity.
 */
package com.dralavik.photopicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.dralavik.photopicker.R;
import com.dralavik.photopicker.activity.PhotoPickerActivity;
import com.dralavik.photopicker.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * The camera mode: the device's camera app takes one picture into a new file of the app's picture folder,
 * which is handed back, as a file URI, to the picker's caller.
 */
public class CameraFragment extends BaseFragment {

    /**
     * Path of the file the camera app was asked to write; null until takePicture runs, and kept
     * through saved state so a recreated fragment still knows where to look.
     */
    private File picture;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the path stored under the same "picture" key in onSaveInstanceState; without
        // it, a result arriving after recreation would be dropped because picture would be null.
        if (savedInstanceState != null && savedInstanceState.getString("picture") != null) {
            picture = new File(savedInstanceState.getString("picture"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (picture != null) {
            outState.putString("picture", picture.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        view.findViewById(R.id.camera_take_picture).setOnClickListener(v -> takePicture());
        // Stores GALLERY through saveMode, then switches the picker to it through onModeSelected.
        view.findViewById(R.id.camera_gallery).setOnClickListener(v -> {
            PhotoPickerActivity activity = (PhotoPickerActivity) requireActivity();
            activity.saveMode(PhotoPickerActivity.PickerMode.GALLERY);
            activity.onModeSelected(PhotoPickerActivity.PickerMode.GALLERY);
        });
        return view;
    }

    private void takePicture() {
        File folder = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // The millisecond count in the name gives each capture its own file.
        picture = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        // the camera app writes through the app's FileProvider (manifest, res/xml/picker_paths.xml)
        Uri output = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".pictures", picture);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is taken only for request 1, an OK result and a non-empty file; length() is 0
        // when the file is absent, so a camera app that reports OK without writing leaves the
        // picker open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && picture != null && picture.length() > 0) {
            ArrayList<String> paths = new ArrayList<>();
            // The caller gets a file URI of the picture, not the FileProvider content URI used for
            // writing.
            paths.add(Uri.fromFile(picture).toString());
            PhotoPickerActivity activity = (PhotoPickerActivity) requireActivity();
            activity.returnResult(paths);
            activity.finish();
        }
    }
}

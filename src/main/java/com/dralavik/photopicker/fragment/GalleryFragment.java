/*
 * Lists the picture files found under the app's picture folder and the shared Pictures and DCIM
 * folders in a grid and lets the user tick some of them. onCreateView refills paths by walking
 * those folders recursively, binds it to an adapter that draws a check mark on ticked entries, and
 * wires the buttons: done hands a copy of ticked to PhotoPickerActivity.returnResult and finishes,
 * while the camera button switches the picker to camera mode.
 */
package com.dralavik.photopicker.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dralavik.photopicker.R;
import com.dralavik.photopicker.activity.PhotoPickerActivity;
import com.dralavik.photopicker.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The picture files on the device (the app's and the shared picture folders) in a grid; the user ticks up
 * to the maximum and hands the ticked ones, as file URIs, back to the picker's caller.
 */
public class GalleryFragment extends BaseFragment {

    /**
     * File URIs of every image found, in folder-walk order; the adapter reads this list directly.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * URIs the user ticked, in tick order; kept for the fragment's lifetime, across view
     * recreation.
     */
    private final ArrayList<String> ticked = new ArrayList<>();

    public static GalleryFragment newInstance(int maxPhotos) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        // The limit is read back from these arguments on every tap.
        args.putInt("ARGS_MAX_NUMBER_OF_PHOTOS", maxPhotos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        PhotoPickerActivity activity = (PhotoPickerActivity) requireActivity();
        // Clearing first keeps a recreated view from listing each file twice.
        paths.clear();
        collectImages(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

        GridView grid = view.findViewById(R.id.gallery_grid);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.item_gallery_photo, paths) {
            @Override
            public View getView(int position, View cell, ViewGroup parent) {
                if (cell == null) {
                    // Recycled cells are reused; a new one is inflated only when none is given.
                    cell = inflater.inflate(R.layout.item_gallery_photo, parent, false);
                }
                Glide.with(GalleryFragment.this).load(Uri.parse(paths.get(position))).centerCrop().into((ImageView) cell.findViewById(R.id.gallery_photo));
                // The check is set to GONE explicitly because a recycled cell may still show the
                // mark of another entry.
                cell.findViewById(R.id.gallery_photo_check).setVisibility(ticked.contains(paths.get(position)) ? View.VISIBLE : View.GONE);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, cell, position, id) -> {
            String path = paths.get(position);
            // remove returns true when the path was ticked, which unticks it; otherwise it is
            // added only while below the maximum, e.g. with a maximum of 3 and 3 ticked, tapping a
            // fourth does nothing.
            if (!ticked.remove(path) && ticked.size() < requireArguments().getInt("ARGS_MAX_NUMBER_OF_PHOTOS")) {
                ticked.add(path);
            }
            // Redraws all cells so the check marks follow the new ticked list.
            adapter.notifyDataSetChanged();
        });
        view.findViewById(R.id.gallery_done).setOnClickListener(v -> {
            // A copy is passed, so the returned list does not change with ticked.
            activity.returnResult(new ArrayList<>(ticked));
            activity.finish();
        });
        view.findViewById(R.id.gallery_camera).setOnClickListener(v -> {
            activity.saveMode(PhotoPickerActivity.PickerMode.CAMERA);
            activity.onModeSelected(PhotoPickerActivity.PickerMode.CAMERA);
        });
        return view;
    }

    private void collectImages(File folder) {
        // listFiles gives null for a path that is not a readable folder; a null folder is treated
        // the same way.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file);
            } else {
                // Lower-casing with Locale.ROOT lets "IMG.JPG" match, whatever the device's
                // language.
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                    paths.add(Uri.fromFile(file).toString());
                }
            }
        }
    }
}

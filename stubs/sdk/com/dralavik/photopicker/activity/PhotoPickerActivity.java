/*
 * Stand-in for the outside photo-picker module (its own camera and gallery screens are not part of
 * the project). It lists the image files on the device (the app's and the shared picture folders),
 * lets the user tick up to ARGS_MAX_NUMBER_OF_PHOTOS of them and answers RESULT_OK with their file URIs
 * in RESULT_DATA_IMAGES, or RESULT_CANCELED on back.
 */
package com.dralavik.photopicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotoPickerActivity extends Activity {

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView list;
    private int maxPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxPhotos = getIntent().getIntExtra("ARGS_MAX_NUMBER_OF_PHOTOS", 1);

        List<File> folders = new ArrayList<>();
        folders.add(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        folders.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        folders.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        for (File folder : folders) {
            collectImages(folder);
        }

        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names()));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (checkedPaths().size() > maxPhotos) {
                list.setItemChecked(position, false);
            }
        });

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finishWith(checkedPaths()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void collectImages(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file);
            } else {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                    paths.add(android.net.Uri.fromFile(file).toString());
                }
            }
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        return names;
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> checked = new ArrayList<>();
        SparseBooleanArray positions = list.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (positions != null && positions.get(i)) {
                checked.add(paths.get(i));
            }
        }
        return checked;
    }

    private void finishWith(ArrayList<String> picked) {
        if (picked.isEmpty()) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putStringArrayListExtra("RESULT_DATA_IMAGES", picked);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }
}

package ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.IdGenerator;

import com.dralavik.belnono.app.R;

import ui.base.BaseFragment;

/**
 * Hosts the settings screen: it creates an empty FrameLayout as its view, gives it an id and
 * places one SettingsPreferenceFragment inside it as a child fragment. The id is saved in instance
 * state and reused, so a recreated fragment finds the child that the fragment manager restored in
 * the same container. Each resume sets the toolbar title and shows the toolbar.
 */
public class SettingsHostFragment extends BaseFragment {

    private static final String KEY_FRAME_ID = "settings_frame_id";

    private int frameId;

    public static SettingsHostFragment newInstance() {
        return new SettingsHostFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext(), null);
        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        getToolbar()
                .setTitle(getString(R.string.settings_title))
                .showToolbar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The frame needs an id before a child fragment can be placed into it; it is generated at
        // runtime because the frame is not inflated from a layout, and kept across recreation.
        if (frameId == 0 && savedInstanceState != null) {
            frameId = savedInstanceState.getInt(KEY_FRAME_ID, 0);
        }
        if (frameId == 0) {
            frameId = IdGenerator.generateId();
        }
        view.setId(frameId);

        // After recreation the child fragment is already restored in this container, so adding it
        // again would stack a second copy.
        if (getChildFragmentManager().findFragmentById(frameId) == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(view.getId(), new SettingsPreferenceFragment())
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_FRAME_ID, frameId);
    }
}

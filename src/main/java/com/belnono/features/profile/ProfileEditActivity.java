/*
 * Hosts one profile-editing fragment, chosen from a section name in the launching intent, and sets
 * the matching toolbar title. createIntent stores the section enum's name under "ARGS_SECTION",
 * and onCreate turns it back into the enum with valueOf. The hosted fragment reaches the shared
 * save button through setSaveClickListener.
 */
package com.belnono.features.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnono.features.profile.fragments.ProfileFragment;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.dralavik.belnono.app.R;

import profile.edit.ProfileEmailEditFragment;
import profile.edit.IdentificationEditFragment;
import profile.edit.LocationEditFragment;
import profile.edit.PasswordEditFragment;
import profile.edit.ProfileEditFragment;

public class ProfileEditActivity extends DefaultActivity {

    private View saveButton;

    /**
     * Stores the enum name rather than the enum itself, so onCreate can rebuild it with valueOf.
     */
    public static Intent createIntent(final Context context, final ProfileFragment.Section mode) {
        final Intent intent = new Intent(context, ProfileEditActivity.class);
        intent.putExtra("ARGS_SECTION", mode.name());
        return intent;
    }

    /**
     * Valid only after onCreate has looked up saveButton; before that the field is null.
     */
    public void setSaveClickListener(final View.OnClickListener listener) {
        saveButton.setOnClickListener(listener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveButton = findViewById(R.id.buttonSave);
        // Without the section extra, the activity closes without adding a fragment.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("ARGS_SECTION")) {
            finish();
        }
        else {
            // valueOf throws if the stored name matches no Section constant.
            final ProfileFragment.Section sectionMode = ProfileFragment.Section.valueOf(getIntent().getExtras().getString("ARGS_SECTION"));
            ProfileEditFragment fragment;
            switch (sectionMode) {
                case EMAIL:
                    fragment = ProfileEmailEditFragment.newInstance();
                    getToolbarView().setTitle(getString(R.string.profile_edit_email_title));
                    break;
                case PASSWORD:
                    fragment = PasswordEditFragment.newInstance();
                    getToolbarView().setTitle(getString(R.string.profile_edit_password_title));
                    break;
                case LOCATION:
                    fragment = LocationEditFragment.newInstance();
                    getToolbarView().setTitle(getString(R.string.profile_edit_location_title));
                    break;
                // Any section other than EMAIL, PASSWORD or LOCATION opens identification editing.
                default:
                    fragment = IdentificationEditFragment.newInstance();
                    getToolbarView().setTitle(getString(R.string.profile_identification_title));
                    break;
            }
            // A fragment is built on every creation but added only on the first. After recreation
            // the fragment manager restores the earlier one, so adding again would stack a
            // duplicate.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_edit_profile, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the toolbar again on every resume.
        getToolbarView().showToolbar();
    }
}

/*
 * Opens one profile editing section. newSectionIntent stores the ProfileSection by name, and
 * onCreate maps it back with valueOf to one of five section fragments placed in
 * frame_edit_profile. Pressing Up hides the soft keyboard before the superclass handles the item.
 */
package com.dralavik.belnono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.dralavik.belnono.app.R;
import com.dralavik.belnono.ui.fragment.ProfileEditFragment;
import com.dralavik.belnono.ui.fragment.ProfileSectionFragment;
import com.dralavik.belnono.ui.fragment.EmailFragment;
import com.dralavik.belnono.ui.fragment.IdentificationFragment;
import com.dralavik.belnono.ui.fragment.LocationFragment;
import com.dralavik.belnono.ui.fragment.PasswordFragment;
import com.dralavik.belnono.ui.fragment.SettingsFragment;

public class ProfileEditActivity extends BaseActivity {

    public static Intent newSectionIntent(Context context, ProfileEditFragment.ProfileSection section) {
        Intent profileSectionIntent = new Intent(context, ProfileEditActivity.class);
        // The section is stored as the constant's name rather than its ordinal, so valueOf in
        // onCreate resolves it regardless of declaration order. An unknown name makes valueOf
        // throw IllegalArgumentException.
        profileSectionIntent.putExtra("ARGS_SECTION", section.name());

        return profileSectionIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        // The section is required, so a launch without it fails immediately instead of showing an
        // empty screen.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("ARGS_SECTION")) {
            throw new IllegalArgumentException("ProfileEditActivity: Missing ARGS_SECTION");
        }

        ProfileEditFragment.ProfileSection section = ProfileEditFragment.ProfileSection.valueOf(getIntent().getExtras().getString("ARGS_SECTION"));

        ProfileSectionFragment fragment = null;

        // Each listed section gets its own fragment type. Any ProfileSection constant not listed
        // here leaves fragment null.
        switch (section) {
            case IDENTIFICATION:
            {
                fragment = IdentificationFragment.newInstance();
                break;
            }
            case PASSWORD:
            {
                fragment = PasswordFragment.newInstance();
                break;
            }
            case EMAIL:
            {
                fragment = EmailFragment.newInstance();
                break;
            }
            case LOCATION:
            {
                fragment = LocationFragment.newInstance();
                break;
            }
            case SETTINGS:
            {
                fragment = SettingsFragment.newInstance();
                break;
            }
        }

        // Turns an unmapped section into an IllegalStateException rather than handing null to the
        // fragment manager.
        if (fragment == null) {
            throw new IllegalStateException("ProfileEditActivity: Fragment was null");
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().a()
                    .a(R.id.frame_edit_profile, fragment)
                    .d();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        b().c(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus is null when no view has focus, and then a null token is passed.
                // HIDE_NOT_ALWAYS limits hiding to a keyboard that was not forced open.
                imm.hideSoftInputFromWindow((getCurrentFocus() == null)? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // No case returns early, so even Up is not consumed here; the superclass decides the
        // result after the keyboard is hidden.
        return super.onOptionsItemSelected(item);
    }
}

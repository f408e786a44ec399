/*
 * A PreferenceActivity subclass whose onCreate only defers to the superclass and adds nothing.
 */
package com.dralavik.android.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class MDFSettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

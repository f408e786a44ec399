/*
 * Generic host that shows a single fragment passed in the launching intent through FragmentArgs,
 * and gives that fragment the first chance at Back presses. The fragment is placed only on a fresh
 * start; after recreation, the fragment already in the container is reused.
 */
package com.dralavik.belnono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.dralavik.belnono.app.R;
import com.dralavik.belnono.ui.listeners.BackPressHandler;
import com.dralavik.belnono.util.helpers.FragmentArgs;

public class DefaultActivity extends BaseActivity {

    private Fragment currentFragment;
    /**
     * Used both as the FragmentArgs key and as the boolean extra checked in onCreate, so both uses
     * must share this one string.
     */
    private static String fragmentArgKey = "ARG_FRAGMENT";

    public static Intent newIntent(Context context, Fragment fragmentToSet) {
        Intent intent = new Intent(context, DefaultActivity.class);
        Bundle bundle = new Bundle();
        FragmentArgs.putFragment(bundle, fragmentArgKey, fragmentToSet);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        // Runs only on a first creation with the boolean extra set. After a configuration change
        // savedInstanceState is non-null and the fragment manager restores the existing fragment,
        // so no second instance is placed.
        if ((savedInstanceState == null) && (this.getIntent() != null) && this.getIntent().getBooleanExtra(fragmentArgKey, false)) {
            Fragment fragment = FragmentArgs.getFragment(this.getIntent().getExtras(), fragmentArgKey);
            if (fragment != null) {
                this.getSupportFragmentManager()
                        .a()
                        .b(R.id.activity_container, fragment)
                        .e();
                this.currentFragment = fragment;
            }
        }

        // When not placed above, read from the container, so it is set on both the fresh and
        // the restored path; onBackPressed depends on it.
        if (this.currentFragment == null) {
            this.currentFragment = getSupportFragmentManager().findFragmentById(R.id.activity_container);
        }

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.a(toolbar);
    }

    @Override
    public void onBackPressed() {
        // The default Back runs unless the current fragment is a BackPressHandler that reports the
        // press as handled.
        if (!(this.currentFragment instanceof BackPressHandler) ||
                !((BackPressHandler) this.currentFragment).handleBackPress()) {
            super.onBackPressed();
        }
    }

}

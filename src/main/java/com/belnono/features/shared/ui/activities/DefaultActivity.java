/*
 * Hosts a single fragment in a container under a toolbar, with the fragment handed in through the
 * launching intent. newIntent packs the fragment into the extras, and onCreate restores and
 * commits it on first creation, then caches whatever the container holds in currentFragment.
 * Activity results, back presses and toast offsets are then routed through that cached fragment.
 * Bottom sheet fragments and Validatable fragments get special handling along the way.
 */
package com.belnono.features.shared.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.belnono.features.shared.ui.components.other.toolbar.ToolbarView;
import com.dralavik.belnono.app.R;

import org.koin.core.context.GlobalContext;

import app.fragments2.FragmentArgs;

import org.koin.core.Koin;

import ui.base.BaseBottomSheetFragment;

import app.toast.ToastOffsetProvider;

import filters3.Validatable;

public class DefaultActivity extends BaseActivity implements ToastOffsetProvider {

    /**
     * Set at the end of onCreate from the container, so it is null until then. After recreation it
     * holds the fragment the fragment manager restored.
     */
    private Fragment currentFragment;
    private Toolbar toolbar;
    private ToolbarView toolbarView;

    /**
     * Stores the fragment with FragmentArgs under the key "ARG_FRAGMENT", the same key onCreate
     * reads back from the extras.
     */
    public static Intent newIntent(Context context, Fragment fragment) {
        Intent result = new Intent(context, DefaultActivity.class);

        Bundle bundle = new Bundle();
        FragmentArgs.save(bundle, "ARG_FRAGMENT", fragment);
        result.putExtras(bundle);
        return result;
    }

    /**
     * Null unless the hosted fragment is a bottom sheet fragment; callers use the null check to
     * choose the delegating path.
     */
    private BaseBottomSheetFragment getCallbackFragment() {
        return currentFragment instanceof BaseBottomSheetFragment ? (BaseBottomSheetFragment) currentFragment : null;
    }

    public ToolbarView getToolbarView() {
        return toolbarView;
    }

    /**
     * Only usable after onCreate has looked up the toolbar view; before that the field is null.
     */
    public void setToolbarExpanded(boolean expanded) {
        if (expanded) {
            getToolbarView().showToolbar();
        } else {
            getToolbarView().hideToolbar();
        }
    }

    @Override
    public Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A bottom sheet fragment whose result flag is set is not sent the result; its flag is
        // cleared instead, so the next result is forwarded normally. Any other fragment always
        // receives the result.
        if(currentFragment != null) {
            if (getCallbackFragment() != null) {
                BaseBottomSheetFragment callbackFragment = getCallbackFragment();
                boolean sendedToChild = callbackFragment.hasActivityResult();
                if (!sendedToChild) {
                    currentFragment.onActivityResult(requestCode, resultCode, data);
                } else {
                    callbackFragment.setActivityResultFlag(false);
                }
            } else {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A Validatable fragment that reports valid consumes the back press, so the activity stays
        // open; otherwise default back handling runs.
        if(currentFragment instanceof Validatable) {
            if(((Validatable) currentFragment).isValid()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());

        // Skipped on recreation because the fragment manager restores the committed fragment
        // itself; replacing it again would add a second instance.
        if(savedInstanceState == null) {
            if(getIntent() != null && getIntent().getExtras() != null) {
                if(getIntent().getBooleanExtra("ARG_FRAGMENT", false)) {
                    Fragment fragment = FragmentArgs.restore(getIntent().getExtras(), "ARG_FRAGMENT");

                    if(fragment != null) {
                        // commitNow adds the fragment synchronously, so the findFragmentById call
                        // below already sees it.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.activity_container, fragment)
                                .setPrimaryNavigationFragment(fragment)
                                .commitNow();
                    }
                }
            }
        }

        currentFragment = getSupportFragmentManager().findFragmentById(R.id.activity_container);

        // The layout from getLayoutResId must contain views with the ids toolbar, toolbar_view and
        // activity_container.
        toolbar = findViewById(R.id.toolbar);
        // Zero content insets let the toolbar's content start flush with its edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbarView = findViewById(R.id.toolbar_view);
        toolbarView.setStatusBar(getStatusBar());
        setSupportActionBar(toolbar);
    }

    /**
     * Subclasses may return another layout, as long as it keeps the same view ids.
     */
    protected int getLayoutResId() {
        return R.layout.activity_default;
    }

    @Override
    public int getToastOffset() {
        // Bottom sheet fragments supply their own offset; every other case uses no offset.
        if(getCallbackFragment() != null) {
            return getCallbackFragment().getToastOffset();
        }
        return 0;
    }
}

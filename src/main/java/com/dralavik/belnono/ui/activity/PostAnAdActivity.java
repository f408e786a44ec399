/*
 * Hosts the ad posting screen. Callers build an Intent with newEditIntent (an existing listing
 * plus a flow type and step) or newCreateIntent (a category, always CREATION at STEP_1). onCreate
 * reads those extras back and builds a single PostAnAdFragment for post_an_ad_frame_container.
 * Enum values travel as ordinals, so the writer and the reader must index the same FlowType and
 * FlowStep constants. Back presses go first to that fragment when it implements BackPressHandler.
 */
package com.dralavik.belnono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.objects.MobileAdCategorySegment;
import com.dralavik.belnono.core.responses.GetListingResponse;
import com.dralavik.belnono.ui.fragment.PostAnAdFragment;
import com.dralavik.belnono.ui.listeners.BackPressHandler;
import com.dralavik.belnono.util.mapper.ListingRequestMapper;

public class PostAnAdActivity extends BaseActivity {
    public static String resultActionArg = "ARG_RESULT_ACTION";

    public static int requestCode = 654;

    public enum EntryPoint {
        OPEN_MY_PAC,
        OPEN_VERTICALS
    }

    /**
     * Both enums are stored by ordinal, and onCreate turns them back with values()[ordinal]. The
     * listing goes in as a Serializable extra and is mapped into a request only in onCreate.
     */
    public static Intent newEditIntent(Context context, GetListingResponse listingResponse, PostAnAdFragment.FlowType flowType, PostAnAdFragment.FlowStep flowStep) {
        Intent postAnAdIntent = new Intent(context, PostAnAdActivity.class);
        postAnAdIntent.putExtra("ARGS_LISTING_CREATE_REQUEST", listingResponse);
        postAnAdIntent.putExtra("ARGS_FLOW_TYPE", flowType.ordinal());
        postAnAdIntent.putExtra("ARGS_STEP", flowStep.ordinal());

        return postAnAdIntent;
    }

    public static Intent newCreateIntent(Context context, MobileAdCategorySegment category) {
        Intent postAnAdIntent = new Intent(context, PostAnAdActivity.class);
        postAnAdIntent.putExtra("ARGS_CATEGORY_SEGMENT_REQUEST", category);
        postAnAdIntent.putExtra("ARGS_FLOW_TYPE", PostAnAdFragment.FlowType.CREATION.ordinal());
        postAnAdIntent.putExtra("ARGS_STEP", PostAnAdFragment.FlowStep.STEP_1.ordinal());

        return postAnAdIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_an_ad);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        // A missing flow type extra defaults to EDIT and a missing step defaults to STEP_1. An
        // ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        PostAnAdFragment.FlowType flowType = PostAnAdFragment.FlowType.values()[getIntent().getIntExtra("ARGS_FLOW_TYPE", PostAnAdFragment.FlowType.EDIT.ordinal())];
        PostAnAdFragment.FlowStep step = PostAnAdFragment.FlowStep.values()[getIntent().getIntExtra("ARGS_STEP", PostAnAdFragment.FlowStep.STEP_1.ordinal())];

        PostAnAdFragment fragment = null;
        // Edit flow
        if (flowType == PostAnAdFragment.FlowType.EDIT) {
            GetListingResponse listing = (GetListingResponse) getIntent().getSerializableExtra("ARGS_LISTING_CREATE_REQUEST");
            // Only the edit path passes the step along, so an edit can resume at whatever step the
            // intent names. The fragment receives the mapped request, not the raw listing.
            fragment = PostAnAdFragment.newInstance(ListingRequestMapper.map(listing), flowType, step);
        }
        // Creating flow
        else {
            // Every flow type other than EDIT lands here and uses only the category, so the step
            // extra is ignored.
            MobileAdCategorySegment category = (MobileAdCategorySegment) getIntent().getSerializableExtra("ARGS_CATEGORY_SEGMENT_REQUEST");
            fragment = PostAnAdFragment.newInstance(category);
        }

        // The fragment manager receives the chosen fragment with the frame container id, which
        // getCurrentFragment later looks up.
        getSupportFragmentManager().a().b(R.id.post_an_ad_frame_container, fragment).c();
    }

    @Override
    public void onBackPressed() {
        // An empty container, or a fragment that doesn't implement BackPressHandler, gives null
        // here, so the default back behaviour runs.
        BackPressHandler fragment = (getCurrentFragment() instanceof BackPressHandler) ? (BackPressHandler) getCurrentFragment() : null;

        // handleBackPressed returning true means the fragment consumed the press and the activity
        // stays open.
        if (fragment == null || !fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().a(R.id.post_an_ad_frame_container);
    }

}

/*
 * Opens a listing detail screen that hosts a fragment saved under ARG_FRAGMENT and tags the launch
 * with an origin name under ARG_ORIGIN. When a child screen returns, the origin decides whether
 * result 3 from request 800 is passed up. A successful advertise flow always finishes this screen
 * with result 2.
 */
package com.belnono.features.listing_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.shared.ui.activities.DefaultActivity;

import app.fragments2.FragmentArgs;

public class ListingDetailActivity extends DefaultActivity {

    public static Intent newIntent(Context context, Fragment fragment) {
        Intent intent = new Intent(context, ListingDetailActivity.class);
        Bundle args = new Bundle();

        FragmentArgs.save(args, "ARG_FRAGMENT", fragment);
        // Normal is the default origin. The two factories below start from this intent and
        // overwrite the same key, so the last putExtra wins.
        intent.putExtra("ARG_ORIGIN", Origin.Normal.name());
        intent.putExtras(args);
        return intent;
    }

    public static Intent newListingDetailIntent(Context context, Fragment fragment) {
        Intent intent = ListingDetailActivity.newIntent(context, fragment);
        intent.putExtra("ARG_ORIGIN", Origin.ListingDetail.name());
        return intent;
    }

    public static Intent newOtherListingsIntent(Context context, Fragment fragment) {
        Intent intent = ListingDetailActivity.newIntent(context, fragment);
        intent.putExtra("ARG_ORIGIN", Origin.OtherListings.name());
        return intent;
    }

    private String getOrigin() {
        // This throws if the intent has no extras. Every factory here adds extras, so only an
        // intent built some other way would hit this.
        return getIntent().getExtras().getString("ARG_ORIGIN");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 800) {
            // Request 800 ignores any result code other than 3.
            if (resultCode != 3)
                return;

            String origin = getOrigin();
            boolean isFromListingDetail = java.util.Objects.equals(origin, Origin.ListingDetail.name());
            boolean isFromOtherListings = java.util.Objects.equals(origin, Origin.OtherListings.name());

            // Only a listing detail opened from another listing detail passes the result on
            if (!isFromListingDetail && !isFromOtherListings)
                return;

            setResult(3);
            finish();
        } else if (requestCode == AdvertiseBaseProcessFragment.ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(2);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public enum Origin {
        Normal,
        ListingDetail,
        OtherListings,
    }

}

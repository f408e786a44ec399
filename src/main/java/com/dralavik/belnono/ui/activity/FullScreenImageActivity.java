/*
 * Shows an ad's pictures full screen in a swipeable pager with an "n / total" counter. newIntent
 * packs the ad's id, its sold and intangible flags, the starting index and a copy of the picture
 * list. setupViewPager unpacks them, builds the adapter with the screen size, and keeps the
 * counter in step with page changes. Analytics record the screen on each start and a picture view
 * once per creation when an ad id is present.
 */
package com.dralavik.belnono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dralavik.android.util.DensityUtils;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.objects.Ad;
import com.dralavik.belnono.core.objects.Picture;
import com.dralavik.belnono.ui.adapters.FullScreenImagePagerAdapter;
import com.dralavik.belnono.ui.component.CustomViewPager;
import com.dralavik.belnono.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fullscreen image activity
 */
public class FullScreenImageActivity extends BaseActivity {

    /**
     * The view pager
     */
    private CustomViewPager viewPager;

    /**
     * Build intent
     *
     * @param context   The context
     * @param ad        The ad containing the image
     * @param position  The initial position
     * @param pictures  The pictures
     *
     * @return The intent to launch this activity
     */
    public static Intent newIntent(Context context, Ad ad, int position, List<Picture> pictures) {
        Intent intent = new Intent(context, FullScreenImageActivity.class);
        intent.putExtra("adId", ad.getAdId());
        intent.putExtra("isSold", ad.isSold());
        intent.putExtra("isIntangible", ad.isIntangible());
        intent.putExtra("position", position);
        // Copied into a new ArrayList, so the extra is an ArrayList whatever List type the caller
        // passed; setupViewPager reads it back with getSerializableExtra.
        intent.putExtra("adPictures", new ArrayList<>(pictures));
        intent.putExtra("useDiskCache", true);

        return intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart, so returning to this screen from another activity is tracked
        // again.
        AnalyticsTracker.getInstance(this).trackScreen("View fullscreen image");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_full_screen_image);

        this.setupViewPager();
    }

    /**
     * Sets up the view pager and its page counter
     */
    private void setupViewPager() {
        Bundle args = getIntent().getExtras();

        // Get args
        String adId = args.getString("adId");
        boolean isSold = args.getBoolean("isSold");
        boolean isIntangible = args.getBoolean("isIntangible");
        // Unchecked cast: the extra must be the ArrayList of Picture put there by newIntent.
        ArrayList<Picture> safePictures = (ArrayList<Picture>) getIntent().getSerializableExtra("adPictures");

        final TextView counterTextView = (TextView) findViewById(R.id.adDetails_vwp_adPhotos_counter);
        this.viewPager = (CustomViewPager) this.findViewById(R.id.viewFullScreenImage_vwp_Photos);
        // The adapter gets the application context rather than the activity, together with the
        // full display width and height in pixels.
        FullScreenImagePagerAdapter adapter = new FullScreenImagePagerAdapter(this.getApplicationContext(), adId, true, this.getResources().getDisplayMetrics().widthPixels,
                this.getResources().getDisplayMetrics().heightPixels, isSold, isIntangible);
        this.viewPager.setAdapter(adapter);
        // The pictures are set after the adapter is attached, so the page count read below comes
        // from the filled adapter.
        adapter.setPictures(safePictures);
        // Puts a 10 dp gap between pages, converted to pixels with the screen density; at density
        // 2.0 that is 20 px.
        this.viewPager.setPageMargin(DensityUtils.dpToPx(this.getResources().getDisplayMetrics().density, 10.0));
        this.viewPager.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void b(int position) {
                // The pager index is 0-based, so the counter adds 1; on the third of seven
                // pictures it shows "3 / 7".
                int currentPosition = FullScreenImageActivity.this.viewPager.getCurrentItem() + 1;
                String nbPos = currentPosition + " / " + FullScreenImageActivity.this.viewPager.getAdapter().getCount();
                counterTextView.setText(nbPos);
            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void a(int state) {
            }
        });

        // getInt gives 0 when the extra is absent, and the pager then opens on the first picture.
        Integer position = args.getInt("position");
        this.viewPager.setCurrentItem(position);

        // The counter for the starting page is filled here from the requested position rather than
        // left to the listener; position 0 of 5 pictures shows "1 / 5".
        String nbPos = (position + 1) + " / " + this.viewPager.getAdapter().getCount();
        counterTextView.setText(nbPos);

        // Ad view pic event
        if (adId != null && !adId.isEmpty()) {
            AnalyticsTracker.getInstance(this).trackEvent("Ad_Detail_Screen", "View Pic", adId);
        }
    }

}

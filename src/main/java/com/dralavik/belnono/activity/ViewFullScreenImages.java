/*
 * Shows an ad's pictures full screen in a swipeable pager, starting at the position passed in the
 * intent, with a counter text showing the page number over the adapter's b() value. It reports a
 * screen view on start and a View Pic event when an ad id is supplied.
 */
package com.dralavik.belnono.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dralavik.android.util.EmailValidator;
import com.dralavik.belnono.adapters.FullScreenImageAdapter;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.util.CustomViewPager;

import java.util.ArrayList;

public class ViewFullScreenImages extends LpcBaseActivity {
    private CustomViewPager viewPager;

    @Override
    protected void onStart() {
        super.onStart();
        trackScreen("View fullscreen image");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_full_screen_image);

        initHelpers();
    }

    private void initHelpers() {
        Bundle extras = getIntent().getExtras();

        String adId = extras.getString("adId");
        ArrayList pictures =  (ArrayList) getIntent().getSerializableExtra("adPictures");
        final TextView counter = (TextView) findViewById(R.id.adDetails_vwp_adPhotos_counter);

        viewPager = (CustomViewPager) findViewById(R.id.viewFullScreenImage_vwp_Photos);
        // The adapter receives the screen width and height in pixels; the page margin below is
        // dpToPx of 10 at the display density.
        FullScreenImageAdapter adapter =  new FullScreenImageAdapter(this.getApplicationContext(),  adId, true, this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels);

        viewPager.setAdapter(adapter);
        adapter.setPictures(pictures);
        viewPager.setPageMargin(EmailValidator.dpToPx(this.getResources().getDisplayMetrics().density, 10.0));

        viewPager.setOnPageChangeListener(new ViewPager.f() {

            @Override
            public void b(int i) {

            }

            @Override
            public void a(int i, float v, int i2) {

            }

            @Override
            public void a(int i) {
                // Reads getCurrentItem rather than the callback argument and adds 1, so the first
                // picture reads 1.
                counter.setText((viewPager.getCurrentItem() + 1) + " / " + viewPager.getAdapter().b());
            }
        });


        // getInt returns 0 when position is absent, so the pager then opens on the first picture;
        // position 2 shows 3 over the b() value.
        Integer position = extras.getInt("position");
        viewPager.setCurrentItem(position);
        counter.setText((position + 1) + " / " + viewPager.getAdapter().b());

        if (adId != null && !adId.isEmpty()) {
            trackEvent("Ad_Detail_Screen", "View Pic", adId);
        }
    }
}

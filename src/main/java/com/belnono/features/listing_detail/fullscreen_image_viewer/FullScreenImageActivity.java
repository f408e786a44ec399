/*
 * Shows listing pictures full screen in a horizontally paged ViewPager2, starting at the index
 * passed in through newIntent. init reads the pictures and the start index from the launching
 * intent, fills an ImageListingAdapter, and registers a page listener. On each page change the
 * listener refreshes the "current / total" counter and reports the visible index back as this
 * activity's result. A caller that started it for a result therefore gets the last index the user
 * paged to.
 */
package com.belnono.features.listing_detail.fullscreen_image_viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import compat.ColorCompat;
import app.listing.items.PictureItem;
import app.logging.Logger;
import app.pager.ImageListingAdapter;
import app.util.DeviceUtils;

import com.belnono.data.objects.ListingPicture;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ui.helpers.PageChangeListener;

public class FullScreenImageActivity extends DefaultActivity {
    /**
     * Gap between pages: 20dp converted to pixels once, when the class loads.
     */
    private static final int pageMargin = DeviceUtils.dpToPxInt(20);

    /**
     * Each position change overwrites both the activity result and the counter. The counter shows
     * a 1-based index, so position 0 in a list of 5 reads "1 / 5".
     */
    private void setupPageListener(final ViewPager2 pager, final ImageListingAdapter pagerAdapter, final TextView imageCounter) {
        pager.registerOnPageChangeCallback(new PageChangeListener() {
            @Override
            public void onPositionChanged(Integer state, int position) {
                sendCurrentIndex(position);
                updateCounter(imageCounter, position + 1, pagerAdapter.getItemCount());
            }
        });
    }

    /**
     * The list is copied into an ArrayList because it is put in the intent as a Serializable
     * extra, and init casts it back to ArrayList.
     */
    public static Intent newIntent(Context context, int position, List<ListingPicture> pictures) {
        Intent intent = new Intent(context, FullScreenImageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("adPictures", new ArrayList<>(pictures));
        return intent;
    }

    /**
     * The counter is hidden for zero or one picture, where it would add nothing. The fixed English
     * locale keeps the digits from following the device locale.
     */
    private void updateCounter(TextView imageCounter, int current, int all) {
        if (all <= 1) {
            imageCounter.setVisibility(View.GONE);
        } else {
            imageCounter.setVisibility(View.VISIBLE);
            imageCounter.setText(String.format(Locale.ENGLISH, "%d / %d", current, all));
        }
    }

    /**
     * Runs on every page change, so the result holds the latest index rather than the start index.
     */
    private void sendCurrentIndex(int position) {
        Intent intent = new Intent();
        intent.putExtra("REQUEST_CURRENT_INDEX", position);
        setResult(Activity.RESULT_OK, intent);
    }

    private void init() {
        Bundle data = getIntent().getExtras();

        // Without extras the pager never gets an adapter and the screen stays empty; the problem
        // is only recorded, not shown to the user.
        if (data == null) {
            Logger.recordException(new NullPointerException("No parameters provided to view images in fullscreen."));
            return;
        }

        ArrayList<ListingPicture> pictures = (ArrayList<ListingPicture>) getIntent().getSerializableExtra("adPictures");

        TextView imageCounter = findViewById(R.id.fragment_ad_details_listing_image_counter);
        ViewPager2 pager = findViewById(R.id.fragment_ad_details_listing_image_recycler_view);
        ImageListingAdapter pagerAdapter = new ImageListingAdapter(true, null);
        int position = data.getInt("position");

        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(new MarginPageTransformer(pageMargin));
        pagerAdapter.setItems(PictureItem.fromPictures(pictures));
        // The listener is registered before the jump to the start position, so it is already in
        // place when the pager moves there.
        setupPageListener(pager, pagerAdapter, imageCounter);
        // Passing false skips the scroll animation, so the pager opens directly on the chosen
        // picture.
        pager.setCurrentItem(position, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These colours are applied on each resume rather than once in onCreate, so the white bar
        // with black foreground is set again whenever the screen returns to the front.
        getToolbarView()
                .setBarColor(ColorCompat.getColor(this, R.color.white_default))
                .setForegroundColor(ColorCompat.getColor(this, R.color.black))
                .showToolbar();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_view_full_screen_image;
    }
}

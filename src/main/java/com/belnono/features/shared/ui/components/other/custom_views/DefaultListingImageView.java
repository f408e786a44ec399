/*
 * Shows a listing's image inside a ratio layout and hands the display work to a
 * DefaultNetworkImageView. init inflates the layout and looks up both children, so setListing and
 * refreshRatio need init to have run first.
 */
package com.belnono.features.shared.ui.components.other.custom_views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belnono.features.home.adapters.models.ListingWidgetListingModel;
import com.belnono.features.shared.ui.components.other.layouts.RatioLayout;
import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

public class DefaultListingImageView extends BaseTabLayout {
    private RatioLayout ratioLayout;
    private DefaultNetworkImageView networkImageView;

    public DefaultListingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any earlier request is cleared first. A null or empty URL falls back to the bundled default
     * drawable, center-cropped; any other URL is loaded from the network.
     */
    private void setImageUrl(String imageUrl) {
        networkImageView.clearImage();
        if (TextUtils.isEmpty(imageUrl)) {
            networkImageView.setLocalImage(getResources().getDrawable(R.drawable.ic_listing_image_default));
            networkImageView.setLocalImageScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            networkImageView.setImageUrl(imageUrl);
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_default_listing_image, this);

        ratioLayout = findViewById(R.id.view_default_listing_image_ratio_layout);
        networkImageView = findViewById(R.id.view_default_listing_image);
    }

    /**
     * listing must be non-null; only its image URL is used.
     */
    public void setListing(ListingWidgetListingModel listing) {
        setImageUrl(listing.getImageUrl());
    }

    public void refreshRatio() {
        ratioLayout.disableRatio();
    }
}

/*
 * Shows a preview card of the listing being created, with its primary picture, title, formatted
 * price and city. updatePreview pulls the ListingCreateRequest and primary picture from the
 * advertise fragment. It fills the views that init looked up, so init must have run first. Glide
 * loads the picture twice: a fit-centered copy for the main image and a small blurred copy for the
 * background.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnono.data.objects.Picture;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

import formatting.ListingTextFormatter;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import jp.wasabeef.glide.transformations.BlurTransformation;
import image.transform.PaddedResize;
import image.transform.RotateTransform;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class AdvertiseListingPreviewLayout extends BaseTabLayout {
    private ImageView imageView;
    private TextView titleView;
    private TextView priceView;
    private TextView cityView;
    private ImageView backgroundImageView;

    public AdvertiseListingPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both loads rotate by the picture's own rotation angle first, so foreground and background
     * show the same orientation. A null picture leaves both views unchanged.
     */
    private void setImage(Picture picture) {
        if (picture != null) {
            // Decodes at three quarters of the target size, then fits the rotated image inside the
            // view.
            Glide.with(getContext())
                    .load(picture.getUrl())
                    .sizeMultiplier(.75f)
                    .transform(new RotateTransform(picture.getRotationAngle()),
                            new FitCenter())
                    .into(imageView);

            // Decodes at a tenth of the target size, then pads, resizes and blurs with radius 10
            // and sampling 3. It cross-fades over whatever the background showed before.
            Glide.with(getContext())
                    .load(picture.getUrl())
                    .sizeMultiplier(.1f)
                    .transform(new RotateTransform(picture.getRotationAngle()),
                            new PaddedResize(),
                            new BlurTransformation(10, 3))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(backgroundImageView);
        }
    }

    /**
     * Inflates the preview layout into this view and caches its children; every other method reads
     * these fields.
     */
    @Override
    public void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_advertise_listing_preview, this);

        imageView = findViewById(R.id.preview_ad_image);
        backgroundImageView = findViewById(R.id.preview_ad_image_background);
        titleView = findViewById(R.id.preview_ad_title);
        priceView = findViewById(R.id.preview_ad_price);
        cityView = findViewById(R.id.preview_ad_city);
    }

    public void updatePreview(AdvertiseBaseProcessFragment advertiseFragment) {

        // The request and its detail must be non-null, since title, price and city are read from
        // the detail unconditionally.
        ListingCreateRequest request = advertiseFragment.getListingRequest();
        if (advertiseFragment.getPrimaryPicture() != null) {
            setImage(advertiseFragment.getPrimaryPicture());
        }

        imageView.setImageResource(2131231099);

        titleView.setText(request.getDetail().getTitle());

        // ListingTextFormatter builds the price text from the whole detail object, not from a
        // single price field.
        priceView.setText(ListingTextFormatter.formatPrice(request.getDetail()));

        // Without a city, the city view keeps whatever text it showed before.
        if (request.getDetail().getCity() != null) {
            cityView.setText(request.getDetail().getCity().getName());
        }
    }
}

/*
 * A preview card showing a listing's first picture, title, price and city, with a progress bar in
 * place of the picture while a local image is decoded. It is filled either by
 * setListingCreateRequest from the draft being posted, whose picture may be in internal storage or
 * at a URL, or by setListingCreateUpdateResponse from the server reply, whose picture is fetched
 * by URL through the shared Volley image loader. Every path ends with setLoading(false), which
 * cross-fades the spinner out and the image in.
 */
package com.dralavik.belnono.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavik.android.image.BitmapLoader;
import com.dralavik.android.util.ImageUtils;
import com.dralavik.android.volley.NetworkAndLocalImageView;
import com.dralavik.android.volley.VolleyManager;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.objects.ListingPicture;
import com.dralavik.belnono.core.objects.Picture;
import com.dralavik.belnono.core.request.ListingCreateRequest;
import com.dralavik.belnono.core.responses.ListingCreateUpdateResponse;

public class PostAnAdPreviewAdComponent extends RelativeLayout {

    private NetworkAndLocalImageView image;
    private TextView title;
    private TextView price;
    private TextView city;
    private ImageView upsell;
    private ProgressBar progressBar;

    public PostAnAdPreviewAdComponent(Context context) {
        super(context);
        initViews();
    }

    public PostAnAdPreviewAdComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PostAnAdPreviewAdComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.preview_ad_component, this);

        this.image = (NetworkAndLocalImageView)findViewById(R.id.preview_ad_image);
        this.title = (TextView)findViewById(R.id.preview_ad_title);
        this.price = (TextView)findViewById(R.id.preview_ad_price);
        this.city = (TextView)findViewById(R.id.preview_ad_city);
        this.upsell = (ImageView)findViewById(R.id.preview_ad_upsell);
        this.progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    }

    public void setListingCreateRequest(ListingCreateRequest request) {

        // Only the first picture is shown. With a null or empty list no image load starts and the
        // spinner fades out at once.
        if (request.getDetail().getPictures() != null && !request.getDetail().getPictures().isEmpty()) {

            Picture picture = request.getDetail().getPictures().get(0);
            setImage(picture);

        } else {
            setLoading(false);
        }

        this.image.setDefaultImageResId(R.drawable.no_photo);

        this.title.setText(request.getDetail().getTitle());

        // In the draft, price and city are left unchanged when null, whereas the response path
        // below sets them without these checks.
        if (request.getDetail().getPrice() != null) {
            this.price.setText(PriceFormatter.format(request.getDetail().getPrice()));
        }

        if (request.getDetail().getCity() != null) {
            this.city.setText(request.getDetail().getCity().getName());

        }


    }

    public void setListingCreateUpdateResponse(ListingCreateUpdateResponse response) {

        // This runs before the image request so the picture area is visible while the URL loads;
        // this method never calls setLoading(true).
        setLoading(false);

        if (response.getListingDetail().getPictures() != null && !response.getListingDetail().getPictures().isEmpty()) {

            ListingPicture picture = response.getListingDetail().getPictures().get(0);

            this.image.loadImageUrl(picture.getUrl(), VolleyManager.getInstance(getContext()).getImageLoader());
        }

        this.image.setDefaultImageResId(R.drawable.no_photo);

        this.title.setText(response.getListingDetail().getTitle());
        this.price.setText(PriceFormatter.format(response.getListingDetail().getPrice()));
        this.city.setText(response.getListingDetail().getCity());
    }


    private void setImage(Picture picture) {

        setLoading(true);

        if (picture != null) {

            if (picture.isInInternalStorage()) {

                // Decodes the file at the picture's URI with its stored rotation, sized to the
                // image view's layout width and height. Both the success and the failure callbacks
                // end the loading state.
                ImageUtils.loadBitmap(this.getContext(), Uri.parse(picture.getUrl()), picture.getRotationAngle(), this.image.getLayoutParams().width, this.image.getLayoutParams().height, new BitmapLoader.Listener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {

                        setLoading(false);
                        image.setLocalImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed() {
                        setLoading(false);
                    }
                });

            } else {
                // Remote pictures skip the spinner and leave loading to the Volley image loader.
                setLoading(false);
                this.image.loadImageUrl(picture.getUrl(), VolleyManager.getInstance(getContext()).getImageLoader());
            }

        } else {
            setLoading(false);
        }
    }

    private void setLoading(boolean value) {

        if (value) {

            this.image.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);

        } else {

            // Alpha is reset to 0 before the view becomes visible so the image does not flash at
            // full opacity before its fade starts.
            this.image.setAlpha(0f);
            this.image.setVisibility(View.VISIBLE);

            ValueAnimator visAnim = ObjectAnimator.ofFloat(this.image,"alpha",0f,1f);
            // The image fades in over 500 ms after a 100 ms delay while the spinner fades out over
            // 500 ms, so the two fades overlap for their last 400 ms.
            visAnim.setDuration(500).setStartDelay(100);

            ValueAnimator invAnim = ObjectAnimator.ofFloat(this.progressBar, "alpha", 1f, 0f);

            invAnim.setDuration(500).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The spinner is set GONE only after its fade finishes, so it stays laid out
                    // until then.
                    progressBar.setVisibility(GONE);
                }
            });

            AnimatorSet set = new AnimatorSet();
            set.playTogether(invAnim, visAnim);
            set.start();
        }

    }
}

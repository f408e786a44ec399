/*
 * Fills a preview card with a listing's first picture, title, price and city. The data comes
 * either from a create request before upload or from the server's create/update response. A
 * picture in internal storage is decoded while a progress bar shows; when loading ends, the bar
 * fades out as the image fades in. Other pictures go by URL to the image view through the shared
 * image loader, with no loading phase.
 */
package com.dralavik.belnono.ui.component;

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

import com.dralavik.android.imaging.RotatedImageLoader;
import com.dralavik.android.loading.ImageLoadCallbacks;
import com.dralavik.android.volley.ImageLoaderProvider;
import com.dralavik.android.volley.NetworkAndLocalImageView;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.objects.ListingPicture;
import com.dralavik.belnono.core.objects.Picture;
import com.dralavik.belnono.core.requestobjects.ListingCreateRequest;
import com.dralavik.belnono.core.responses.ListingCreateUpdateResponse;
import com.dralavik.belnono.util.formatting.PriceFormatter;
import com.dralavik.belnono.util.images.LocalImageLoader;

public class PostAnAdPreviewAdComponent extends RelativeLayout {

	private NetworkAndLocalImageView image;
	private TextView titleView;
	private TextView priceView;
	private TextView cityView;
	private ImageView upsellView;
	private ProgressBar progressBar;

	public PostAnAdPreviewAdComponent(Context context) {
		super(context);
		initViews();
	}

	public PostAnAdPreviewAdComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PostAnAdPreviewAdComponent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.preview_ad_component, this);
		image = (NetworkAndLocalImageView) findViewById(R.id.preview_ad_image);
		titleView = (TextView) findViewById(R.id.preview_ad_title);
		priceView = (TextView) findViewById(R.id.preview_ad_price);
		cityView = (TextView) findViewById(R.id.preview_ad_city);
		upsellView = (ImageView) findViewById(R.id.preview_ad_upsell);
		progressBar = (ProgressBar) findViewById(com.facebook.R.id.progress_bar);
	}

	/**
	 * isLocal only chooses which decoder loadPicture uses for pictures in internal storage; it has
	 * no effect on pictures loaded by URL.
	 */
	public void bindListing(ListingCreateRequest listing, boolean isLocal) {
		// Only the first picture is previewed. With no pictures the image is revealed at once, so
		// the no-photo default can show.
		if (listing.getDetail().getPictures() != null && !listing.getDetail().getPictures().isEmpty()) {
			loadPicture(listing.getDetail().getPictures().get(0), isLocal);
		}
		else {
			setLoading(false);
		}
		image.setDefaultImageResId(R.drawable.no_photo);
		titleView.setText(listing.getDetail().getTitle());
		priceView.setText(PriceFormatter.formatPrice(listing.getDetail()));
		// City is optional in the request and the city text is left unchanged when it is missing.
		if (listing.getDetail().getCity() != null) {
			cityView.setText(listing.getDetail().getCity().getName());
		}
	}

	public void setListingCreateUpdateResponse(ListingCreateUpdateResponse response) {

		// Response pictures are always loaded from their URL, so the progress bar is dismissed
		// before anything else.
		setLoading(false);
		// setup thumbnails
		if (response.getListingDetail().getPictures() != null && !response.getListingDetail().getPictures()
				.isEmpty()) {
			image.setImageUrl(response.getListingDetail().getPictures().get(0).getUrl(), ImageLoaderProvider.getInstance
					(getContext()).getImageLoader());
		}

		image.setDefaultImageResId(R.drawable.no_photo);

		titleView.setText(response.getListingDetail().getTitle());
		priceView.setText(PriceFormatter.formatPrice(response.getListingDetail()));
		cityView.setText(response.getListingDetail().getCity());
	}

	private void loadPicture(Picture picture, boolean isLocal) {

		// The branches below hide the bar again: at once for URL or null pictures, and from the
		// decoder callback otherwise.
		setLoading(true);

		if (picture != null) {
			if (picture.isInInternalStorage()) {
				// stored pictures are decoded at the size of the image view
				if (isLocal) {
					// The image view's layout-param width and height are passed as the decode
					// size, so the bitmap is scaled for the view rather than decoded at the file's
					// size.
					LocalImageLoader.loadBitmap(getContext(),
							Uri.parse(picture.getUrl()),
							image.getLayoutParams().width,
							image.getLayoutParams().height,
							new LocalImageLoader.BitmapLoadCallback() {
								@Override
								public void onBitmapLoad(Bitmap bitmap) {
									setLoading(false);
									image.setLocalImageBitmap(bitmap);
								}
							});
				}
				else {
					// applies the picture's rotation angle while loading
					RotatedImageLoader.loadBitmap(getContext(),
							Uri.parse(picture.getUrl()),
							picture.getRotationAngle(),
							image.getLayoutParams().width,
							image.getLayoutParams().height,
							new ImageLoadCallbacks.ImageLoadListener() {
								@Override
								public void onBitmapLoaded(Bitmap bitmap) {
									setLoading(false);
									image.setLocalImageBitmap(bitmap);
								}

								@Override
								public void onLoadFailed() {
									// On failure the bar is still dismissed, so the card does not
									// stay in the loading state.
									setLoading(false);
								}
							});
				}

			}
			else {
				// URL pictures skip the progress bar and are handed straight to the shared image
				// loader.
				setLoading(false);
				image.setImageUrl(picture.getUrl(), ImageLoaderProvider.getInstance(getContext()).getImageLoader());
			}

		}
		else {
			setLoading(false);
		}

	}

	/**
	 * true swaps the image for the progress bar at once, while false cross-fades them over 500 ms.
	 */
	private void setLoading(boolean isLoading) {
		if (isLoading) {
			image.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
		else {
			// Alpha is zeroed before the image becomes visible so it does not flash at full
			// opacity before the fade begins.
			image.setAlpha(0.0F);
			image.setVisibility(VISIBLE);
			ValueAnimator imageAnimator = ObjectAnimator.ofFloat(image, "alpha", 0, 1);
			// The 100 ms delay lets the bar start fading first. The image reaches full opacity at
			// 600 ms, 100 ms after the bar has finished.
			imageAnimator.setDuration(500).setStartDelay(100);

			ValueAnimator progressAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1, 0);
			progressAnimator.setDuration(500).addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The bar is made GONE only after it is fully transparent, so it leaves the
					// layout after the fade instead of vanishing mid-way.
					progressBar.setVisibility(View.GONE);
				}
			});

			AnimatorSet set = new AnimatorSet();
			set.playTogether(progressAnimator, imageAnimator);
			set.start();
		}
	}
}

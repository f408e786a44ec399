/*
 * Configures Glide for the whole app and offers static helpers that load a URL into an ImageView.
 * applyOptions sets defaults for every request: RGB_565 decoding, disk caching of source data
 * only, no memory cache, half-size loading, and a listener that leaves results to Glide. The
 * helpers all go through loadImageWithPlaceholders. It drops the call for a non-Activity context
 * or a destroyed Activity, shrinks the scale on low-RAM devices, and then either loads the URL
 * behind a placeholder thumbnail or shows a fixed image when the URL is empty.
 */
package com.belnono.features.shared.services.glide;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.dralavik.belnono.app.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.util.DeviceUtils;

@GlideModule
public class LightGlideModule extends AppGlideModule {

    /**
     * Prefers 2 bytes per pixel instead of 4 when decoding. The 0.5 multiplier is only a default,
     * and each helper replaces it with its own sizeMultiplier.
     */
    private static RequestOptions createRequestOptions() {
        return new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(true)
                .sizeMultiplier(0.5f);
    }

    public static void loadImage(final Context context,
                                 final ImageView imageView,
                                 final String imageUrl) {
        // Scale 0.5 with the default placeholders; on a low-RAM device this becomes 0.25.
        loadImageWithPlaceholders(context, imageView, imageUrl, R.drawable.ic_belnono_image_placeholder_small_160, R.drawable.dos_ico_menu, 0.5f);
    }

    public static void loadImageScaled(final Context context,
                                       final ImageView imageView,
                                       final String imageUrl,
                                       final float scaleFactor) {
        loadImageWithPlaceholders(context, imageView, imageUrl, R.drawable.ic_belnono_image_placeholder_small_160, R.drawable.dos_ico_menu, scaleFactor);
    }

    public static void loadImageWithPlaceholders(final Context context,
                                            final ImageView imageView,
                                            final String imageUrl,
                                            final int placeholderId,
                                            final int emptyImagePlaceholderId,
                                            final float scaleFactor) {
        // A non-Activity context, such as the application context, loads nothing, and the view
        // keeps what it already showed. This also keeps Glide.with away from destroyed Activities,
        // which Glide rejects.
        boolean isAlive = context instanceof Activity
                && !((Activity)context).isDestroyed();
        if (!isAlive) {
            return;
        }

        float actualScaleFactor = scaleFactor;
        // Low-RAM devices step the scale down one level: 1 becomes 0.5, 0.75 or 0.5 becomes 0.25,
        // and 0.25 becomes 0.1. Any other value, such as 0.6, is kept, because the checks use
        // exact float equality.
        if (DeviceUtils.isLowRamDevice()) {
            if (scaleFactor == 1f) {
                actualScaleFactor = 0.5f;
            } else if (scaleFactor == 0.75f || scaleFactor == 0.5f) {
                actualScaleFactor = 0.25f;
            } else if (scaleFactor == 0.25f) {
                actualScaleFactor = 0.1f;
            }
        }

        // The placeholder drawable loads as a thumbnail request, so it shows until the full image
        // decodes and then cross-fades into it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context)
                    .load(imageUrl)
                    .thumbnail(Glide.with(context)
                            .load(placeholderId)
                            .centerCrop())
                    .sizeMultiplier(actualScaleFactor)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            // Forces FIT_CENTER so the empty-state drawable is shown whole; the view keeps this
            // scale type for later loads.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(emptyImagePlaceholderId);
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        builder.setDefaultRequestOptions(createRequestOptions());
        // Both listener methods return false, so Glide still puts the resource or the error onto
        // the target itself.
        builder.addGlobalRequestListener(new NoOpListener());
    }

    /**
     * Global request listener that leaves every load to Glide's own handling.
     */
    private static class NoOpListener implements RequestListener<Object> {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }
}

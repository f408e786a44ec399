/*
 * Wraps one ImageView and loads remote images into it with Glide, center-cropped, with a
 * placeholder shown while loading. Both Glide calls go through isContextAlive, so they do nothing
 * unless the view's context is an Activity that has not been destroyed. Local drawables and scale
 * types are set directly, without that check.
 */
package com.belnono.features.shared.ui.components.other.custom_views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

public class DefaultNetworkImageView extends BaseTabLayout {
    private ImageView imageView;

    public DefaultNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_default_network_image, this);

        imageView = findViewById(R.id.view_default_network_image);
    }

    public void setImageUrl(String imageUrl) {
        // Requests the image at half the view's size: for a 400x300 target, Glide decodes at
        // 200x150.
        loadImage(imageUrl, 0.5f);
    }

    public void setLocalImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setLocalImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public void clearImage() {
        if (!isContextAlive()) {
            return;
        }

        Glide.with(getContext()).clear(imageView);
    }

    boolean isContextAlive() {
        return getContext() instanceof Activity && !((Activity) getContext()).isDestroyed();
    }

    /**
     * size is Glide's size multiplier, which scales the target dimensions before decoding.
     */
    public void loadImage(String imageUrl, float size) {
        if (!isContextAlive()) {
            return;
        }
        Glide.with(getContext())
                .load(imageUrl)
                .sizeMultiplier(size)
                .centerCrop()
                .placeholder(R.drawable.ic_image_placeholder)
                .into(imageView);
    }
}

package com.misanor.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * This class should be used instead of {@link com.android.volley.toolbox.NetworkImageView} if you can't ensure a valid image url, or wants to display one of your application's local drawable resource.
 * <p/>
 * You can use this class like the original {@code NetworkImageView}.
 */
@Deprecated
public class NetworkAndLocalImageView extends NetworkImageView {
    /**
     * True only while a local bitmap or non-zero resource should override the network image.
     */
    private boolean hasLocalImage;

    private Bitmap localBitmap;
    private int localResourceId;

    public NetworkAndLocalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkAndLocalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // A new url discards any local image so the network result is shown.
        hasLocalImage = false;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The local image is applied after the parent's layout so it overwrites whatever the
        // parent set during layout.
        super.onLayout(changed, left, top, right, bottom);

        if (hasLocalImage) {
            if (localBitmap != null) {
                setImageBitmap(this.localBitmap);
            } else if (localResourceId != 0) {
                setImageResource(this.localResourceId);
            }
        }
    }

    public void setLocalImageBitmap(Bitmap localBitmap) {
        this.localBitmap = localBitmap;

        // Show the local image only when a bitmap is set
        hasLocalImage = localBitmap != null;

        // Triggers onLayout, which is where the local image is actually applied.
        requestLayout();
    }

    public void setLocalImageResource(int resourceId) {
        this.localResourceId = resourceId;

        // A non-zero resource replaces any local bitmap
        if (resourceId != 0) {
            hasLocalImage = true;
            localBitmap = null;
        }
        requestLayout();
    }
}

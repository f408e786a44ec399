/*
 * Lets a locally supplied bitmap or drawable resource override the image loaded by the remote
 * image view. The setters store the local source and request a layout. onLayout runs the parent's
 * layout first and applies the local source afterwards. Setting a URL clears the override flag
 * while keeping the stored bitmap and resource id, so a later non-null bitmap or non-zero resource
 * turns it back on.
 */
package com.dralavik.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;

public class NetworkAndLocalImageView extends RemoteImageView {

    private boolean hasLocalImage;
    private Bitmap localImageBitmap;
    private int localImageResource;

    public void setLocalImageBitmap(Bitmap bitmap) {
        this.localImageBitmap = bitmap;
        // A null bitmap turns the local override off and leaves the stored resource id untouched.
        this.hasLocalImage = bitmap != null;
        requestLayout();
    }

    public void setLocalImageResource(int resId) {
        this.localImageResource = resId;
        // Id 0 only stores the value and leaves the flag and bitmap as they were. A non-zero id
        // drops the bitmap so that onLayout picks the resource.
        if (resId != 0) {
            this.hasLocalImage = true;
            this.localImageBitmap = null;
        }
        requestLayout();
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.hasLocalImage = false;
        super.setImageUrl(url, imageLoader);
    }

    public NetworkAndLocalImageView(Context context) {
        this(context, null);
    }

    public NetworkAndLocalImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NetworkAndLocalImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A local image, once set, replaces whatever the network load displayed
        if (this.hasLocalImage) {
            if (this.localImageBitmap != null) {
                setImageBitmap(this.localImageBitmap);
            } else if (this.localImageResource != 0) {
                setImageResource(this.localImageResource);
            }
        }
    }

    public boolean hasNoImageSource() {
        // True only when all three sources are unset: no bitmap, resource id 0, and a null or
        // empty URL from the parent.
        return this.localImageBitmap == null && this.localImageResource == 0 && TextUtils.isEmpty(getImageURL());
    }

    public void recycleLocalImageBitmap() {
        if (this.localImageBitmap != null) {
            this.localImageBitmap.recycle();
            this.localImageBitmap = null;
        }
    }
}

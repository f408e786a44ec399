/*
 * Caps the requested size at 1024 pixels wide for targets wider than tall, else 768 pixels high,
 * scaling both sides by one ratio, then scales the source bitmap to that size. All instances write
 * the same disk cache key and are equal to each other, so Glide caches them as one transformation.
 */
package image.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Resize the image to our server's supported size. Only proportions are preserved. */
public class ResizeToLimit extends BitmapTransformation {

    private static final byte[] cacheKey = "com.belnono.ResizeForApi".getBytes(Charset.forName("UTF-8"));

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKey);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        //down size to the supported limits
        double ratio = 1.0;

        // A square target takes the else branch, so its cap is 768.
        if(outWidth > outHeight){
            if(outWidth > 1024) ratio = 1024.0 / outWidth;
        }else{
            if(outHeight > 768) ratio = 768.0 / outHeight;
        }

        // E.g. a 2048x1536 target gives ratio 0.5 and so 1024x768; the int casts drop any
        // fraction.
        outWidth = (int) (outWidth * ratio);
        outHeight = (int) (outHeight * ratio);

        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) return toTransform;

        return Bitmap.createScaledBitmap(toTransform, (int)outWidth, (int)outHeight, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResizeToLimit;
    }

    @Override
    public int hashCode() {
        return 528202894;
    }
}

package image.transform;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Apply an exif transformation to a certain degree.
 */
public class RotateTransform extends BitmapTransformation {

    private final int degrees;

    public RotateTransform(int degrees){
        this.degrees = degrees;
    }

    /**
     * Only 0, 90, 180 and 270 map exactly; every other remainder is treated as 90. Negative inputs
     * keep their sign after %, so -90 also lands on 90.
     */
    private int getExifOrientation(int degrees) {
        degrees %= 360;

        if (degrees == 0) return ExifInterface.ORIENTATION_NORMAL;
        if (degrees == 270) return ExifInterface.ORIENTATION_ROTATE_270;
        if (degrees == 180) return ExifInterface.ORIENTATION_ROTATE_180;

        return ExifInterface.ORIENTATION_ROTATE_90;
    }

    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int orientation = getExifOrientation(degrees);
        return TransformationUtils.rotateImageExif(pool, toTransform, orientation);
    }

    /**
     * Writes nothing to the digest, so instances with different degrees share a cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}

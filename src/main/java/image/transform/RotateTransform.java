package image.transform;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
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
     * are brought into the range 0 to 359 first, so -90 lands on 270.
     */
    private int getExifOrientation(int degrees) {
        degrees = ((degrees % 360) + 360) % 360;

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
     * Writes the class name and degrees to the digest, so instances with different degrees get distinct cache keys.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("image.transform.RotateTransform" + degrees).getBytes(Charset.forName("UTF-8")));
    }
}

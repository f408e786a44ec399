package image.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/** Resize to two more pixels than requested in each dimension. */
public class PaddedResize extends CenterCrop {

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Asks the parent transform for two extra pixels per side total, e.g. 100x50 becomes
        // 102x52.
        return super.transform(pool, toTransform, outWidth + 2, outHeight + 2);
    }
}

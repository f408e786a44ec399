package image.transform;

import android.graphics.Bitmap;

import c2.e_2;

import i2.i_2;

/** Resize to two more pixels than requested in each dimension. */
public class PaddedResize extends i_2 {

    @Override
    protected Bitmap c(e_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Asks the parent transform for two extra pixels per side total, e.g. 100x50 becomes
        // 102x52.
        return super.c(pool, toTransform, outWidth + 2, outHeight + 2);
    }
}

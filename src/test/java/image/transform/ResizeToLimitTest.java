/*
 * Feeds blank bitmaps to ResizeToLimit's transform with a pass-through Glide pool and checks the
 * output size. Landscape images are capped by width, and portrait or square ones by height,
 * keeping the aspect ratio.
 */
package image.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResizeToLimitTest {

    private static Bitmap resize(int width, int height) {
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return new ResizeToLimit().transform(new BitmapPoolAdapter(), source, width, height);
    }

    @Test
    public void landscapeIsCappedAt1024WideAndPortraitAt768High() {
        // 2048x1536 halves to 1024x768; 1000x2000 scales by 768/2000 to 384x768; 900x900 becomes
        // 768x768.
        Bitmap landscape = resize(2048, 1536);
        assertEquals(1024, landscape.getWidth());
        assertEquals(768, landscape.getHeight());

        Bitmap portrait = resize(1000, 2000);
        assertEquals(384, portrait.getWidth());
        assertEquals(768, portrait.getHeight());

        // a square counts as portrait
        assertEquals(768, resize(900, 900).getWidth());
    }

    @Test
    public void aPictureWithinTheLimitsIsKept() {
        Bitmap source = Bitmap.createBitmap(1024, 700, Bitmap.Config.ARGB_8888);
        // 1024x700 is already at the width limit, so the very same bitmap object comes back.
        assertSame(source, new ResizeToLimit().transform(new BitmapPoolAdapter(), source, 1024, 700));
    }
}

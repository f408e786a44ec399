package com.misanor.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of bitmaps for the {@link ImageLoader}, sized in kilobytes.
 */
@Deprecated
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * Returns a cache size of a quarter of the maximum heap, in kilobytes.
     */
    public static int defaultCacheSize() {
        // Divided before narrowing to int so heaps above 2 GB still fit; 512 MB gives 524288 KB,
        // so 131072 KB of cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;
        return cacheSize;
    }

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Must use the same unit as the max size, kilobytes; a bitmap under 1 KB counts as 0 and
        // never adds to eviction pressure.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}

/*
 * LRU cache that Volley's ImageLoader reads and fills under its own keys. maxSize is a byte count,
 * and the least recently used bitmaps are evicted once the total goes past it.
 */
package com.renleria.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's in-memory image cache, bounded by the total byte size of the bitmaps it holds.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Counting bytes instead of entries is what makes maxSize a byte budget; for example, a
        // 100x100 ARGB_8888 bitmap counts 40000.
        return value.getByteCount();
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

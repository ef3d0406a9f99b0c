/*
 * Shares one LRU cache of bitmaps, keyed by path, across the process; BitmapLoader adds to it.
 */
package com.yy.only.base.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One shared cache of loaded bitmaps, kept by path.
 */
public class BitmapCache {
    private static final BitmapCache instance = new BitmapCache();

    /**
     * LruCache's default size of one per entry makes this 32 bitmaps, whatever their pixel size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

    public static BitmapCache getInstance() {
        return instance;
    }

    public Bitmap get(String path) {
        return cache.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        cache.put(path, bitmap);
    }
}

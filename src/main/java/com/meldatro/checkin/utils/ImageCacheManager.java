/*
 * A singleton, created on first use, that builds Volley's ImageLoader on the shared queue from
 * VolleyManager and also serves as that loader's memory cache. The loader looks a bitmap up here
 * before requesting it and stores it here after download.
 */
package com.meldatro.checkin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Loads images over the app's request queue and keeps recent bitmaps in memory.
 */
public class ImageCacheManager implements ImageLoader.ImageCache {

    private static ImageCacheManager sImageCacheManager;
    /**
     * The default sizeOf counts each entry as 1, so this holds at most 20 bitmaps whatever their
     * byte size; a 21st put evicts the least recently used. The keys are the ones ImageLoader
     * passes, which combine the URL with the requested size and scale type.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<>(20);
    private final ImageLoader mImageLoader;

    private ImageCacheManager(Context context) {
        // Passing this object as the cache is what routes the loader's lookups and stores to
        // getBitmap and putBitmap.
        mImageLoader = new ImageLoader(VolleyManager.getInstance(context).getRequestQueue(), this);
    }

    /**
     * The method is synchronized so two threads can't create two instances. The context is used
     * only on the first call; later calls ignore it.
     */
    public static synchronized ImageCacheManager getInstance(Context context) {
        if (sImageCacheManager == null) {
            sImageCacheManager = new ImageCacheManager(context);
        }
        return sImageCacheManager;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}

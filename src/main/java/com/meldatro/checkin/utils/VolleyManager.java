/*
 * A singleton, created on first use, that owns one RequestQueue. The queue uses a disk cache in
 * the app's "volley" cache directory and a network stack built on HttpURLConnection.
 * ImageCacheManager builds its ImageLoader on this queue.
 */
package com.meldatro.checkin.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

/**
 * Holds the app's one request queue, started on first use.
 */
public class VolleyManager {

    private static VolleyManager sVolleyManager;
    private final RequestQueue mRequestQueue;

    private VolleyManager(Context context) {
        mRequestQueue = new RequestQueue(new DiskBasedCache(FileUtility.getDiskCacheDir(context, "volley")), new BasicNetwork(new HurlStack()));
        // A RequestQueue sends nothing until start launches its cache and network dispatcher
        // threads, and that happens once, here.
        mRequestQueue.start();
    }

    public static synchronized VolleyManager getInstance(Context context) {
        if (sVolleyManager == null) {
            // Keeping the application context means the long-lived singleton never holds on to an
            // activity that was passed in.
            sVolleyManager = new VolleyManager(context.getApplicationContext());
        }
        return sVolleyManager;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}

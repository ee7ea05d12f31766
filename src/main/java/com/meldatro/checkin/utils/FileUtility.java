package com.meldatro.checkin.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Class consists of basic file utility methods
 */
public class FileUtility {

    private static final String TAG = FileUtility.class.getSimpleName();

    public static File getDiskCacheDir(Context context, String uniqueName) {

        // Check if media is mounted or storage is built-in, if so, try and use
        // external files dir
        // otherwise, or if that is unavailable, use internal cache dir
        final String cachePath = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()
                ? context.getCacheDir().getPath()
                : getExternalCacheDir(context) == null ? context.getCacheDir().getPath()
                : getExternalCacheDir(context).getAbsolutePath();

        return new File(cachePath + File.separator + uniqueName);
    }

    private static File getExternalCacheDir(Context context) {
        File file = context.getExternalFilesDir(null);
        if (file == null) {
            Log.v(TAG, "context.getExternalFilesDir(null) is null");
        }
        return file;
    }
}

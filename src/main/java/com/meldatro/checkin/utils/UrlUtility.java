/*
 * Builds full request URLs by prefixing the given path with the live base URL string resource.
 */
package com.meldatro.checkin.utils;

import android.content.Context;

import com.meldatro.checkin.R;

public class UrlUtility {

    private static final boolean STAGING_ENVIRONMENT = false;

    public static String getFinalUrl(Context context, String url) {

        String rawURL = context.getString(R.string.base_url_live);
        // No separator is inserted, so base "x/" plus path "y" gives "x/y".
        return String.format("%s%s",rawURL, url);
    }
}

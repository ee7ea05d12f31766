/*
 * Wraps a Volley error, keeping it in a private field with no accessor.
 */
package com.meldatro.checkin.utils;

import com.android.volley.VolleyError;

public class MeldatroError {

    private VolleyError mError;

    public MeldatroError(VolleyError error) {
        mError = error;
    }
}

/*
 * Two-way result contract: success gets the parsed response, error gets the VolleyError.
 */
package com.meldatro.checkin.manager.io;

import com.android.volley.VolleyError;

public interface Callback<T> {
    void success(T response);
    void error(VolleyError error);
}

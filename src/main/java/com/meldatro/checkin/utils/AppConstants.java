/*
 * Groups shared constants in nested interfaces: a barcode request code, a success status string
 * and venue intent-extra keys.
 */
package com.meldatro.checkin.utils;

public class AppConstants {

    public interface Barcode {
        int RC_BARCODE_CAPTURE = 9001;
    }

    public interface ResponseMessages {
        String STATUS = "success";
    }

    public interface IntentKeys {
        String VENUE_ID = "venue_id";
        String VENUE_NAME = "venue_name";
    }
}

/*
 * Request body for a scanned code, carrying the ids, code text and venue. Gson omits any field
 * left null.
 */
package com.meldatro.checkin.manager.io.dto;

import com.google.gson.annotations.SerializedName;

public class ScanCodeRequestDto {
    @SerializedName("appId")
    public String appId;

    @SerializedName("eventId")
    public String eventId;

    @SerializedName("code")
    public String code;

    @SerializedName("venueId")
    public String venueId;

    @SerializedName("venueName")
    public String venueName;

}

/*
 * Request body of appId and eventId, used for the attendee-list call.
 */
package com.meldatro.checkin.manager.io.dto;

import com.google.gson.annotations.SerializedName;

public class BaseRequestDto {
    @SerializedName("appId")
    public String appId;

    @SerializedName("eventId")
    public String eventId;

}

/*
 * Request body of appId and eventId for the configuration call.
 */
package com.meldatro.checkin.manager.io.dto;

import com.google.gson.annotations.SerializedName;

public class ConfigRequestDto {

    @SerializedName("appId")
    public String appId;

    @SerializedName("eventId")
    public String eventId;

}

/*
 * Scan reply with status and message strings, kept as the server sends them.
 */
package com.meldatro.checkin.manager.io.dto;

import com.google.gson.annotations.SerializedName;

public class ScanCodeResponseDto {
    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

}

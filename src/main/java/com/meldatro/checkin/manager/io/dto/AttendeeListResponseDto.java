/*
 * Gson target for the attendee-list reply, holding a top-level status and a list of attendee
 * entries. Every value is typed as String, including ids and createdOn, so any conversion is left
 * to the reader. attendeeList stays null if the key is missing.
 */
package com.meldatro.checkin.manager.io.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendeeListResponseDto {

    @SerializedName("status")
    public String status;

    @SerializedName("attendeeList")
    public List<AttendeeList> attendeeList;

    /**
     * One element of attendeeList. It repeats status, eventId and appId at the attendee level, and
     * any key missing from the JSON leaves its field null.
     */
    public static class AttendeeList {

        @SerializedName("id")
        public String id;

        @SerializedName("ticketTypeId")
        public String ticketTypeId;

        @SerializedName("emailId")
        public String emailId;

        @SerializedName("mobileNo")
        public String mobileNo;

        @SerializedName("venueName")
        public String venueName;

        @SerializedName("venueId")
        public String venueId;

        @SerializedName("name")
        public String name;

        @SerializedName("status")
        public String status;

        @SerializedName("createdOn")
        public String createdOn;

        @SerializedName("eventId")
        public String eventId;

        @SerializedName("appId")
        public String appId;

        @SerializedName("barcodeNo")
        public String barcodeNo;


    }
}

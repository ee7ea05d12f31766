/*
 * Gson target for the configuration reply, nested as root, then AppConfig, then Config. AppConfig
 * carries metadata and Config holds the splash screen, login, entry counters and tempEventId.
 * CheckInManager reads only appConfig.config.tempEventId and null-checks each level on the way.
 */
package com.meldatro.checkin.manager.io.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigResponseDto {
    @SerializedName("status")
    public String status;

    @SerializedName("appConfig")
    public AppConfig appConfig;

    public static class AppConfig{
        @SerializedName("status")
        public String status;

        @SerializedName("appId")
        public String appId;

        @SerializedName("createdOn")
        public String createdOn;

        @SerializedName("eventId")
        public String eventId;

        @SerializedName("config")
        public Config config;
    }

    public static class Config{
        @SerializedName("splashScreen")
        public SplashScreen splashScreen;

        @SerializedName("login")
        public Login login;

        @SerializedName("entryCounters")
        public List<EntryCounters> entryCounters;

        @SerializedName("tempEventId")
        public String tempEventId;
    }

    public static class SplashScreen{
        @SerializedName("imageUrl")
        public String imageUrl;

        /**
         * A primitive int, so a missing key leaves it 0 rather than null; the code does not state
         * its unit.
         */
        @SerializedName("delay")
        public int delay;

        @SerializedName("backgroundColor")
        public String backgroundColor;

        @SerializedName("screenType")
        public String screenType;

        @SerializedName("scaleType")
        public String scaleType;
    }

    public static class Login{
        /**
         * The field name differs from its JSON key: it is filled from "loginPasscode".
         */
        @SerializedName("loginPasscode")
        public String loginPassword;
    }

    /**
     * One entry of entryCounters, pairing a counter id with its display name.
     */
    public static class EntryCounters{
        @SerializedName("counterId")
        public String counterId;

        @SerializedName("counterName")
        public String counterName;
    }
}

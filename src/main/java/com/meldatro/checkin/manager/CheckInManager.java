/*
 * Process-wide singleton that builds JSON request bodies for three server calls (app
 * configuration, code scan and attendee list) and hands them to ConnectionManager. Each public
 * method builds a DTO and serializes it with Gson in an AsyncTask's doInBackground. Its
 * onPostExecute then creates a ConnectionManager and passes it the JSON together with Volley
 * listeners that forward to the caller's Callback. A successful configuration response is stored
 * in mConfigResponseDto, and the scan and attendee requests read tempEventId from it. A caller
 * should therefore wait for fetchAppConfiguration to succeed before the other two calls, or they
 * fall back to the fixed default event id.
 */
package com.meldatro.checkin.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meldatro.checkin.manager.io.Callback;
import com.meldatro.checkin.manager.io.ConnectionManager;
import com.meldatro.checkin.manager.io.dto.AttendeeListResponseDto;
import com.meldatro.checkin.manager.io.dto.BaseRequestDto;
import com.meldatro.checkin.manager.io.dto.ConfigRequestDto;
import com.meldatro.checkin.manager.io.dto.ConfigResponseDto;
import com.meldatro.checkin.manager.io.dto.ScanCodeRequestDto;
import com.meldatro.checkin.manager.io.dto.ScanCodeResponseDto;
import com.google.gson.Gson;

public class CheckInManager {

    /**
     * Log tag; each request body is logged under it.
     */
    public static final String TAG =CheckInManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; there is no declared constructor, so the default one stays
     * public.
     */
    private static CheckInManager sCheckInManager;
    /**
     * Last successful configuration response; null until the first success. A failed fetch leaves
     * the previous value in place.
     */
    public ConfigResponseDto mConfigResponseDto;

    /**
     * Synchronized, so concurrent first calls cannot create two instances with separate
     * configuration state.
     */
    public static synchronized CheckInManager getInstance(){
        if (sCheckInManager==null){
            sCheckInManager=new CheckInManager();
        }
        return sCheckInManager;
    }

    /**
     * Unlike the other two requests, this one never reads mConfigResponseDto. It always sends the
     * fixed appId and eventId below. The context is held by the task until onPostExecute hands it
     * to ConnectionManager.
     */
    @SuppressLint("StaticFieldLeak")
    public void fetchAppConfiguration(final Context context, final Callback<ConfigResponseDto> configResponseDtoCallback) {

        new AsyncTask<Void, String, String>(){

            @Override
            protected String doInBackground(Void... voids) {
                ConfigRequestDto configRequestDto=new ConfigRequestDto();

                configRequestDto.appId= "22";
                configRequestDto.eventId="8561";

                Gson gson=new Gson();
                // Gson's default serialization leaves out null fields; both fields are set here.
                String requestJson=gson.toJson(configRequestDto);
                Log.d(TAG,""+requestJson);
                return requestJson;
            }

            @Override
            protected void onPostExecute(String requestJson) {
                super.onPostExecute(requestJson);

                // onPostExecute runs on the main thread, so the request is enqueued from there.
                // ConnectionManager keeps no state, so a new one per call is enough.
                ConnectionManager connectionManager=new ConnectionManager();
                connectionManager.downloadConfigDataFromApi(context,requestJson,getConfigResponseDtoListener(configResponseDtoCallback), getConfigResponseErrorListener(configResponseDtoCallback));
            }
        }.execute();
    }

    private Response.Listener<ConfigResponseDto> getConfigResponseDtoListener(final Callback<ConfigResponseDto> configResponseDtoCallback) {
        return new Response.Listener<ConfigResponseDto>() {
            @Override
            public void onResponse(ConfigResponseDto response) {
                // Stored before the callback runs, so code inside success can already rely on
                // mConfigResponseDto holding this response.
                mConfigResponseDto=response;
                configResponseDtoCallback.success(response);
            }
        };
    }

    private Response.ErrorListener getConfigResponseErrorListener(final Callback<ConfigResponseDto> configResponseDtoCallback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error goes to the caller unchanged, and mConfigResponseDto is not cleared.
                configResponseDtoCallback.error(error);
            }
        };
    }

    /**
     * qrCode, venueId and venueName are copied into the body as given; a null one is dropped from
     * the JSON by Gson's default settings.
     */
    @SuppressLint("StaticFieldLeak")
    public void fetchScanCodeResponse(final Context context, final String qrCode,final  String venueId,final String venueName, final Callback<ScanCodeResponseDto> codeResponseDtoCallback) {

        new AsyncTask<Void, String, String>(){

            @Override
            protected String doInBackground(Void... voids) {
                ScanCodeRequestDto codeRequestDto=new ScanCodeRequestDto();

                codeRequestDto.appId= "22";
                // Every level is checked for null before tempEventId is read. For example, a
                // configuration response without a "config" object, or no configuration fetched
                // yet, gives eventId "8561".
                if (mConfigResponseDto!=null && mConfigResponseDto.appConfig!=null && mConfigResponseDto.appConfig.config!=null && mConfigResponseDto.appConfig.config.tempEventId!=null) {
                    codeRequestDto.eventId = mConfigResponseDto.appConfig.config.tempEventId;
                }else {
                    codeRequestDto.eventId = "8561";
                }
                codeRequestDto.code=qrCode;
                codeRequestDto.venueId=venueId;
                codeRequestDto.venueName=venueName;

                Gson gson=new Gson();
                String requestJson=gson.toJson(codeRequestDto);
                Log.d(TAG,""+requestJson);
                return requestJson;
            }

            @Override
            protected void onPostExecute(String requestJson) {
                super.onPostExecute(requestJson);
                Log.d(TAG,""+requestJson);

                ConnectionManager connectionManager=new ConnectionManager();
                connectionManager.fetchQrCodeResponseFromUrl(context,requestJson,getScanCodeResponseDtoListener(codeResponseDtoCallback), getScanCodeResponseErrorListener(codeResponseDtoCallback));
            }
        }.execute();
    }

    private Response.Listener<ScanCodeResponseDto> getScanCodeResponseDtoListener(final Callback<ScanCodeResponseDto> scanCodeResponseDtoCallback) {
        return new Response.Listener<ScanCodeResponseDto>() {
            @Override
            public void onResponse(ScanCodeResponseDto response) {
                // Unlike the configuration listener, this caches nothing; the response only
                // reaches the caller.
                scanCodeResponseDtoCallback.success(response);
            }
        };
    }

    private Response.ErrorListener getScanCodeResponseErrorListener(final Callback<ScanCodeResponseDto> scanCodeResponseDtoCallback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                scanCodeResponseDtoCallback.error(error);
            }
        };
    }

    /**
     * Sends only appId and eventId, using the same tempEventId-or-default rule as the scan
     * request.
     */
    @SuppressLint("StaticFieldLeak")
    public void downloadAttendeeList(final Context context, final Callback<AttendeeListResponseDto> attendeeListResponseDtoCallback) {

        new AsyncTask<Void, String, String>(){

            @Override
            protected String doInBackground(Void... voids) {
                BaseRequestDto baseRequestDto=new BaseRequestDto();
                baseRequestDto.appId= "22";
                // Same null chain as in fetchScanCodeResponse; if any level is missing, the fixed
                // default id is used.
                if (mConfigResponseDto!=null && mConfigResponseDto.appConfig!=null && mConfigResponseDto.appConfig.config!=null && mConfigResponseDto.appConfig.config.tempEventId!=null) {
                    baseRequestDto.eventId = mConfigResponseDto.appConfig.config.tempEventId;
                }else {
                    baseRequestDto.eventId = "8561";
                }

                Gson gson=new Gson();
                String requestJson=gson.toJson(baseRequestDto);
                Log.d(TAG,""+requestJson);
                return requestJson;
            }

            @Override
            protected void onPostExecute(String requestJson) {
                super.onPostExecute(requestJson);
                Log.d(TAG,""+requestJson);

                ConnectionManager connectionManager=new ConnectionManager();
                connectionManager.fetchAttendeeListResponseFromUrl(context,requestJson,getAttendeeListResponseDtoListener(attendeeListResponseDtoCallback), getAttendeeListResponseErrorListener(attendeeListResponseDtoCallback));
            }
        }.execute();
    }

    private Response.Listener<AttendeeListResponseDto> getAttendeeListResponseDtoListener(final Callback<AttendeeListResponseDto> attendeeListResponseDtoCallback) {
        return new Response.Listener<AttendeeListResponseDto>() {
            @Override
            public void onResponse(AttendeeListResponseDto response) {
                attendeeListResponseDtoCallback.success(response);
            }
        };
    }

    private Response.ErrorListener getAttendeeListResponseErrorListener(final Callback<AttendeeListResponseDto> attendeeListResponseDtoCallback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                attendeeListResponseDtoCallback.error(error);
            }
        };
    }
}

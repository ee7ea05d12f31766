/*
 * Stateless helper that turns a prepared JSON body into a POST request for one of three endpoints
 * and adds it to the shared Volley queue from VolleyManager. Each public method builds a
 * GsonRequest typed to the expected response DTO. Parsing into that class and delivery to the
 * given success or error listener are left to GsonRequest and Volley. Each endpoint URL is built
 * by UrlUtility.getFinalUrl from a string resource. The methods return right after enqueueing;
 * results arrive only through the listeners.
 */
package com.meldatro.checkin.manager.io;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.meldatro.checkin.R;
import com.meldatro.checkin.manager.io.dto.AttendeeListResponseDto;
import com.meldatro.checkin.manager.io.dto.ConfigResponseDto;
import com.meldatro.checkin.manager.io.dto.ScanCodeResponseDto;
import com.meldatro.checkin.utils.GsonRequest;
import com.meldatro.checkin.utils.UrlUtility;
import com.meldatro.checkin.utils.VolleyManager;

public class ConnectionManager extends BaseManager {

    public static final String TAG = ConnectionManager.class.getSimpleName();

    public ConnectionManager() {

    }

    /**
     * Left empty; it exists only to satisfy BaseManager.
     */
    @Override
    public void refresh() {

    }

    public void downloadConfigDataFromApi(Context context, String requestJson, Response.Listener<ConfigResponseDto> successResponse, Response.ErrorListener errorResponse) {
        // The context is used here for the URL lookup and again to reach the VolleyManager queue.
        GsonRequest<ConfigResponseDto> gsonRequest=new GsonRequest<>(context,Request.Method.POST,getUrl(context), ConfigResponseDto.class,null,requestJson,successResponse,errorResponse);
        // Adding the request to the queue is all this method does; no reference to it is kept, so
        // it cannot be cancelled from here.
        VolleyManager.getInstance(context).getRequestQueue().add(gsonRequest);
    }

    public void fetchQrCodeResponseFromUrl(Context context, String requestJson, Response.Listener<ScanCodeResponseDto> successResponse, Response.ErrorListener errorListener) {
        GsonRequest<ScanCodeResponseDto> gsonRequest=new GsonRequest<>(context,Request.Method.POST,getScanCodeUrl(context), ScanCodeResponseDto.class,null,requestJson,successResponse,errorListener);
        VolleyManager.getInstance(context).getRequestQueue().add(gsonRequest);
    }

    public void fetchAttendeeListResponseFromUrl(Context context, String requestJson, Response.Listener<AttendeeListResponseDto> attendeeListResponseDtoListener, Response.ErrorListener attendeeListResponseErrorListener) {
        GsonRequest<AttendeeListResponseDto> gsonRequest=new GsonRequest<>(context,Request.Method.POST,getAttendeeListUrl(context), AttendeeListResponseDto.class,null,requestJson,attendeeListResponseDtoListener,attendeeListResponseErrorListener);
        VolleyManager.getInstance(context).getRequestQueue().add(gsonRequest);
    }

    /**
     * The config string resource supplies the endpoint part, which getFinalUrl turns into the full
     * URL; the scan and attendee URLs below are built the same way.
     */
    private String getUrl(Context context){
        return UrlUtility.getFinalUrl(context, context.getResources().getString(R.string.config));
    }

    private String getScanCodeUrl(Context context){
        return UrlUtility.getFinalUrl(context, context.getResources().getString(R.string.scan_code));
    }

    private String getAttendeeListUrl(Context context){
        return UrlUtility.getFinalUrl(context, context.getResources().getString(R.string.attendee_list));
    }

}

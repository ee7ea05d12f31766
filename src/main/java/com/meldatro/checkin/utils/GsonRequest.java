/*
 * Volley's JsonRequest writes the body and hands the parsed result to the listener; this class
 * supplies the headers and the parsing step. parseNetworkResponse runs on a Volley worker thread.
 * It decodes the bytes with the charset named in Content-Type, or PROTOCOL_CHARSET (UTF-8) when
 * none is named, then converts the JSON into clazz with one Gson instance per request.
 */
package com.meldatro.checkin.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends requestJson as a JSON body and parses the reply into clazz with Gson; a reply that does
 * not parse reaches the error listener as a ParseError.
 */
public class GsonRequest<T> extends JsonRequest<T> {

    private final Gson mGson = new Gson();
    private final Class<T> mClazz;
    private final Map<String, String> mHeaders;

    public GsonRequest(Context context, int method, String url, Class<T> clazz, Map<String, String> headers, String requestJson, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, requestJson, listener, errorListener);
        mClazz = clazz;
        mHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to the parent's headers, which in Volley is an empty map, so
        // passing null adds no headers.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // An empty body makes fromJson return null, and the listener receives that null as its
            // result. parseCacheHeaders builds the cache entry from the reply's caching headers.
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            // A non-JSON body, such as an HTML page, makes Gson throw a JsonSyntaxException. That
            // is a subclass of JsonParseException, so it ends here as a ParseError rather than
            // crashing the worker thread.
            return Response.error(new ParseError(e));
        }
    }
}

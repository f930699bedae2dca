/*
 * Sends an optional JSON body and delivers a wrapper object holding the array and the response
 * headers instead of the bare array. The charset comes from the headers, falling back to
 * JsonRequest's UTF-8.
 */
package com.dorvolin.core.z;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;

/** A request for a JSON array whose listener gets {"data": the array, "headers": the response headers}. */
public class JsonHeaderRequest extends JsonRequest<JSONObject> {

    public JsonHeaderRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        // A null body sends no request body at all.
        super(method, url, body == null ? null : body.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET)));
            JSONObject result = new JSONObject();
            // Any body that is not a JSON array, an object included, throws here and reaches the
            // error listener as a ParseError.
            result.put("data", new JSONArray(json));
            result.put("headers", new JSONObject(response.headers));
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}

/*
 * Volley request that sends a string map as form parameters, POST unless another method is given,
 * and expects one JSON object back. Volley asks getParams for the body, parses the reply in
 * parseNetworkResponse and hands the object to deliverResponse, which passes it to the listener.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * The project's form request for Volley: sends params as a form body (POST by default) and reads
 * the answer as a JSON object.
 */
public class NormalPostRequest extends Request<JSONObject> {

	private Map<String, String> mMap;
	private Response.Listener<JSONObject> mListener;

	public NormalPostRequest(String url, Map<String, String> map, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		this(Method.POST, url, map, listener, errorListener);
	}

	public NormalPostRequest(int method, String url, Map<String, String> map,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mMap = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, and is UTF-8 when the header names
			// none.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			// The reply's cache headers go with the result. A body that is not a JSON object, such
			// as an array, fails as a ParseError and goes to the error listener.
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}

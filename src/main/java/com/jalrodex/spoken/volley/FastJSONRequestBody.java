/*
 * A Volley request that sends the given fastjson object as its UTF-8 JSON body and parses the
 * reply into a fastjson object. A successful reply reaches the listener along with the
 * executeMethod tag given at construction, so one listener can tell several calls apart. Parse
 * failures go to Volley's error listener instead.
 */
package com.jalrodex.spoken.volley;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalrodex.spoken.utils.SpokenLoger;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sibling of FastJSONRequest that sends a fastjson object as the JSON body of the request.
 */
public class FastJSONRequestBody extends Request<JSONObject> {
	private FastResponse.Listener<JSONObject> listener = null;
	private String executeMethod = "";
	private Map<String, String> headers = null;
	private JSONObject body = null;

	public FastJSONRequestBody(int method, String url, String executeMethod, JSONObject body,
							   FastResponse.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.executeMethod = executeMethod;
		this.body = body;
		// Logs with the URL as the tag; a null body is noted in the log, and getBody then sends no
		// body.
		SpokenLoger.d(url, url + "\n" + (body == null ? "body == null" : body.toJSONString()));
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		JSONObject jsonObject = null;
		try {
			// Decodes the reply with the charset from the Content-Type header; Volley's parser
			// falls back to ISO-8859-1 when the header names none.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			jsonObject = JSONObject.parseObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
		return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// The third argument is always true on this path.
		listener.onResponse(response, executeMethod, true);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Headers set through setHaders replace the default ones rather than merging with them.
		return headers == null ? super.getHeaders() : headers;
	}

	public void setHaders(Map<String, String> map) {
		this.headers = map;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=" + VolleyManager.UTF_8;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (body == null) {
			return null;
		}
		try {
			return body.toJSONString().getBytes(VolleyManager.UTF_8);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}

package com.jalrodex.spoken.volley;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalrodex.spoken.utils.SpokenLoger;

import java.util.Map;

/**
 * 一个解析JSON的普通接口
 * 
 */
public class FastJSONRequest extends Request<JSONObject> {
	private FastResponse.Listener<JSONObject> listener = null;
	private String executeMethod = "";
	private Map<String, String> headers = null;
	private boolean dialogFlag = true;// 每次的请求都会带有一个可控制的参数，来决定当请求的时候是否有对话框的显示
	private Map<String, String> params = null;// 请求参数

	/**
	 * 配合服务器请求 若是get请求，直接网络请求
	 * 
	 * @param url
	 *            对应的接口名称
	 * @param executeMethod
	 *            对象的唯一标示
	 * @param listener
	 * @param errorListener
	 */
	public FastJSONRequest(String url, String executeMethod,
						   FastResponse.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Without an executeMethod or dialogFlag, this is a GET request, and the listener later
		// receives the given executeMethod with dialogFlag true.
		this(Method.GET, url, executeMethod, null, listener, errorListener);
	}

	public FastJSONRequest(String url,
						   FastResponse.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The listener receives an empty executeMethod, so it cannot tell this request apart by
		// name.
		this(Method.GET, url, "", null, listener, errorListener);
	}

	public FastJSONRequest(String url, String executeMethod,
						   FastResponse.Listener<JSONObject> listener, Response.ErrorListener errorListener, boolean dialogFlag) {
		this(Method.GET, url, executeMethod, null, dialogFlag, listener, errorListener);
	}

	/**
	 * 配合服务器请求
	 * 
	 * @param method
	 *            请求方式
	 * @param url
	 *            对应的接口名称
	 * @param executeMethod
	 *            对象的唯一标示
	 * @param params
	 *            api请求参数
	 * @param listener
	 * @param errorListener
	 */
	public FastJSONRequest(int method, String url, String executeMethod,
						   Map<String, String> params,
						   FastResponse.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		this(method, url, executeMethod, params, true, listener, errorListener);
	}

	/**
	 * 这里主要是把dialogFlag设置为false(一般请求都为true)
	 * 
	 * @param method
	 * @param url
	 * @param executeMethod
	 * @param params
	 * @param dialogFlag
	 *            这个可以控制每次请求的时候我们走的有无 dialog的流程
	 * @param listener
	 * @param errorListener
	 */
	public FastJSONRequest(int method, String url, String executeMethod,
						   Map<String, String> params, boolean dialogFlag,
						   FastResponse.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The params map is kept as passed and logged once here under the url as tag.
		super(method, url, errorListener);
		this.listener = listener;
		this.executeMethod = executeMethod;
		this.dialogFlag = dialogFlag;
		this.params = params;
		if (params != null) {
			SpokenLoger.d(url, url + "\n" + params.toString());
		} else {
			SpokenLoger.d(url, url + "\n" + "params == null");
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		JSONObject jsonObject = null;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// If decoding or parsing throws, the trace is printed and the error listener
			// receives a parse error.
			jsonObject = JSONObject.parseObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
		return Response.success(jsonObject,
				HttpHeaderParser.parseCacheHeaders(response));

	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// executeMethod and dialogFlag go back with every response so one listener can tell
		// requests apart and decide whether to show a dialog.
		listener.onResponse(response, executeMethod, dialogFlag);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Until setHaders is called, the default empty headers are sent.
		return headers == null ? super.getHeaders() : headers;
	}

	public void setHaders(Map<String, String> map) {
		this.headers = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley encodes these into the body only for methods that send one; GET requests must
		// carry their values in the url.
		return params;
	}

}

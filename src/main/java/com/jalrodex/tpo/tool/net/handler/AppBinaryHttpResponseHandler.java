/*
 * Routes success and failure the same way as AppAsyncHttpResponseHandler, but on top of the binary
 * response handler. The body bytes are decoded, parsed as a JSON object and checked by
 * FlagHandle.parseResponse, then passed whole to Success or else routed to Failure.
 */
package com.jalrodex.tpo.tool.net.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tool.net.FlagHandle;

import org.apache.http.Header;

/**
 * descrip : 重写[Success && Failure] 方法做业务解析
 */
public abstract class AppBinaryHttpResponseHandler extends BinaryHttpResponseHandler {
	
	private static final String TAG = "AppBinaryHttpResponseHandler";
	
	public abstract void Success(String content);
	
	public abstract void Failure();
	
	public Context context;
	
	public AppBinaryHttpResponseHandler(Context context) {
		this(context, false);
	}
	
	public AppBinaryHttpResponseHandler(Context context, boolean showLoading) {
		this.context = context;
	}

	/**
	 * Transport failures are passed on to Failure().
	 */
	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		Failure();
	}
	
	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] res) {
		// Uses the platform default charset; onFailure here writes no log line for transport
		// errors, unlike the async variant.
		String content = new String(res);
		Logger.d(TAG, "onSuccess = " + content);
		JSONObject json = JSONObject.parseObject(content);
		if (FlagHandle.parseResponse(context, json)) {
			Success(content);
		} else {
			Failure();
		}
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
	}
	
}

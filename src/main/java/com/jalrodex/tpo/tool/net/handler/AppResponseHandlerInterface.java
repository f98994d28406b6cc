/*
 * Routes HTTP callbacks to abstract Success and Failure like the other handlers, but gives Success
 * only the payload under the content key rather than the whole body. Transport errors call Failure
 * without logging, while onProgress and onFinish just defer to the library.
 */
package com.jalrodex.tpo.tool.net.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tool.net.FlagHandle;
import com.jalrodex.tpo.tool.net.Protocol;

import org.apache.http.Header;

public abstract class AppResponseHandlerInterface extends AsyncHttpResponseHandler {
	
	private static final String TAG = "AppResponseHandlerInterface";
	
	public abstract void Success(String content);
	
	public abstract void Failure();
	
	public Context context;
	
	public AppResponseHandlerInterface(Context context) {
		this(context, false);
	}
	
	public AppResponseHandlerInterface(Context context, boolean showLoading) {
		this.context = context;
	}
	
	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		Failure();
	}
	
	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] res) {
		// Both decodes of the body use the platform default charset.
		Logger.d(TAG, "onSuccess = " + new String(res));
		JSONObject json = JSONObject.parseObject(new String(res));
		if (FlagHandle.parseResponse(context, json)) {
			// If the body has no content field, fastjson's getString yields null and Success
			// receives null.
			Success(json.getString(Protocol.KEY_CONTENT));
		} else {
			Failure();
		}
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
	}
	
}

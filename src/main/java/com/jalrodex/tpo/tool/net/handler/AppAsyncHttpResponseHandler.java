/*
 * Turns the HTTP library's raw callbacks into two business callbacks for subclasses. On success
 * the body bytes are decoded to text, parsed as a JSON object and checked by
 * FlagHandle.parseResponse, which picks Success with the full text or Failure. A transport error
 * logs its status code and goes straight to Failure.
 */
package com.jalrodex.tpo.tool.net.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tool.net.FlagHandle;

import org.apache.http.Header;

/**
 * descrip : 重写[Success && Failure] 方法做业务解析
 */
public abstract class AppAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    private static final String TAG = "AppAsyncHttpResponseHandler";

    public Context context;

    public AppAsyncHttpResponseHandler(Context context) {
        this(context, false);
    }

    public AppAsyncHttpResponseHandler(Context context, boolean showLoading) {
        this.context = context;
    }

    public abstract void Success(String content);

    public abstract void Failure();

    /**
     * Logs the status code and reports the transport error to subclasses through Failure().
     */
    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        Logger.i(TAG, "网络连接失败   code = " + arg0);
        Failure();
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] res) {
        // Decoding uses the platform default charset; malformed JSON makes parseObject throw, so
        // neither callback runs.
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

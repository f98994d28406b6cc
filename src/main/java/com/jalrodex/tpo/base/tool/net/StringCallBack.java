/*
 * Reads the whole response body as one String; under OKHttpUtils this runs on a background thread,
 * not the UI thread.
 */
package com.jalrodex.tpo.base.tool.net;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Description:默认的返回String类型的回调
 */
public class StringCallBack extends NetCallBack<String>{


    @Override
    public String parseNetResponse(Response response) throws IOException {
        return response.body().string();
    }
}

/*
 * Base callback whose subclasses turn a Response into T via parseNetResponse; onResponse and
 * onError default to doing nothing.
 */
package com.jalrodex.tpo.base.tool.net;

import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class NetCallBack<T>{

    /**
     * 对返回数据进行操作的回调， UI线程
     */
    public void onResponse(T response){

    }

    /**
     * 数据返回失败的回调 UI线程
     */
    public void onError(String errorMsg){

    }


    public abstract T parseNetResponse(Response response) throws IOException;

}

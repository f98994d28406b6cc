/*
 * Sends requests asynchronously on one shared OkHttpClient and hands the results back through
 * NetCallBack. get, downloadFile and postString all build a Request and pass it to executeRequest.
 * executeRequest checks connectivity and enqueues the call. The callback then parses the response
 * on OkHttp's worker thread, and onResponse or onError is posted to the main thread through one
 * shared Handler, which FileCallBack also uses for progress.
 */
package com.jalrodex.tpo.base.tool.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Set;

/**
 * Description:okHttp工具类
 */
public class OKHttpUtils {

    private static final int default_time_out = 10 * 1000;
    private static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Holder class: the instance is created on the first getInstance call, and class-loading rules
     * make that creation happen only once.
     */
    private static class OKHttpClass{
        private static final OKHttpUtils instance = new OKHttpUtils();
    }
    private OkHttpClient mHttpClient;
    private Handler mHandler;

    private OKHttpUtils(){
        mHttpClient = new OkHttpClient();
        // Cookies are kept in memory, accepted only from the server that set them, and sent on
        // later requests.
        mHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        // Bound to the main looper, so every posted callback runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static OKHttpUtils getInstance(){
        return OKHttpClass.instance;
    }

    public Handler getMainHandler(){
        return mHandler;
    }


    public void get(Context context, String url, final StringCallBack callBack){
        final Request request = new Request.Builder().url(url).build();
        executeRequest(context, request,callBack);
    }


    public void postAsync(Context context, String url, NetParams params, final StringCallBack callBack){
        postString(context,url,null,params,callBack);
    }


    public void postString(Context context, String url, String content, NetParams params, final StringCallBack callBack){
        Request.Builder requestBuilder = new Request.Builder();
        Headers header = buildHead(params);
        if(header!=null){
            requestBuilder.headers(header);
        }
        // A non-empty content string is sent as a UTF-8 JSON body and the form fields in params
        // are ignored; headers from params apply either way.
        if(TextUtils.isEmpty(content)){
            RequestBody body = buildBody(params);
            // With no params fields there is no body, so the builder keeps its default GET method.
            if(body!=null){
                requestBuilder.post(body);
            }
        }else{
            RequestBody body = RequestBody.create(TYPE_JSON,content);
            requestBuilder.post(body);
        }
        // Called only after buildHead and buildBody have read params.
        if(params!=null){
            params.clear();
        }
        Request request = requestBuilder.build();
        executeRequest(context, request,callBack);
    }


    public void downloadFile(Context context, String url, final FileCallBack callBack){
        final Request request = new Request.Builder().url(url).build();
        executeRequest(context, request,callBack);
    }

    private Headers buildHead(NetParams params){
        if(params!=null){
            HashMap<String, String> headerMap = params.getHeader();
            // A null or empty header map returns null, so no headers are set.
            if(headerMap!=null&&!headerMap.isEmpty()){
                Headers.Builder builder = new Headers.Builder();
                Set<String> keySet = headerMap.keySet();
                for(String key:keySet){
                    String value = headerMap.get(key);
                    builder.add(key,value);
                }
                return builder.build();
            }
        }
        return null;
    }

    private RequestBody buildBody(NetParams params){
        if(params!=null){
            HashMap<String, String> paramsMap = params.getParams();
            // Each map entry becomes one URL-encoded form field; a null or empty map gives a null
            // body.
            if(paramsMap!=null&&!paramsMap.isEmpty()){
                FormEncodingBuilder builder = new FormEncodingBuilder();
                Set<String> keySet = paramsMap.keySet();
                for(String key : keySet){
                    String value = paramsMap.get(key);
                    builder.add(key,value);
                }
                return builder.build();
            }
        }
        return null;
    }

    private <T> void executeRequest(Context context, Request request, final NetCallBack<T> callBack){
        // When NetUtils reports no connection, onError gets "Net error" and no call is made.
        if(!NetUtils.checkNetConnect(context)){
            sendFailResult(callBack,"Net error");
            return;
        }
        final NetCallBack<T> finalCallBack = callBack;
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailResult(finalCallBack,e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx code closes the body unread and reports a message such as "HTTP
                    // 404"; parseNetResponse is never called for it.
                    if(!response.isSuccessful()){
                        response.body().close();
                        sendFailResult(finalCallBack,"HTTP " + response.code());
                        return;
                    }
                    // Parsing runs here on OkHttp's worker thread; only the result is posted to
                    // the main thread.
                    T t = finalCallBack.parseNetResponse(response);
                    sendSuccessResult(finalCallBack,t);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendFailResult(finalCallBack,e.getMessage());
                }
            }
        });
    }

    /**
     * A null callback drops the result; otherwise onError runs later on the main thread.
     */
    private <T> void sendFailResult(final NetCallBack<T> callBack, final String errorMsg){
        if(callBack!=null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(errorMsg);
                }
            });
        }
    }

    private <T> void sendSuccessResult(final NetCallBack<T> callBack, final T t){
        if(callBack!=null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onResponse(t);
                }
            });
        }
    }


}

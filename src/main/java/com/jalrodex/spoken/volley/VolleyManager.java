/*
 * Submits Volley requests through a lazily created shared instance. Each submit method builds a
 * header map holding the current ConstantGloble.token, logs the request URL, tags the request with
 * that URL and adds it to the caller's queue. The body variant also sends an Accept header asking
 * for JSON.
 */
package com.jalrodex.spoken.volley;

import com.android.volley.RequestQueue;
import com.jalrodex.tpo.study.ui.activity.ConstantGloble;
import com.jalrodex.spoken.utils.SpokenLoger;

import java.util.HashMap;

public class VolleyManager {
    public static final String UTF_8 = "UTF-8";
    private static VolleyManager instance;

    private VolleyManager() {
        super();
    }

    public static VolleyManager getInstance() {
        if (instance == null) {
            synchronized (VolleyManager.class) {
                instance = new VolleyManager();
            }
        }
        return instance;
    }

    /**
     * 开始发送请求
     */
    public void beginSubmitRequest(RequestQueue queue, FastJSONRequest fastRequest) {
        // A new map is built on every call, so the token sent is the one held at submit time; a
        // later token change affects only requests submitted after it.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("token", ConstantGloble.token);
        fastRequest.setHaders(headers);

        if (fastRequest != null) {
            SpokenLoger.d("volley_getUrl", fastRequest.getUrl());
        } else {
            SpokenLoger.d("volley_getUrl", "null");
        }
        // Tagging with the URL lets a caller cancel every pending request for that URL through the
        // queue's cancelAll(tag).
        fastRequest.setTag(fastRequest.getUrl());
        queue.add(fastRequest);
    }

    public void beginSubmitRequestBody(RequestQueue queue, FastJSONRequestBody fastRequest) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("token", ConstantGloble.token);
        headers.put("Accept", "application/json");
        fastRequest.setHaders(headers);

        if (fastRequest != null) {
            SpokenLoger.d("volley_getUrl", fastRequest.getUrl());
        } else {
            SpokenLoger.d("volley_getUrl", "null");
        }
        fastRequest.setTag(fastRequest.getUrl());
        queue.add(fastRequest);
    }
}

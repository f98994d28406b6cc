/*
 * Builds a JSON body from a user name, organization id, nickname and portrait URI and posts it
 * asynchronously to the token endpoint. The post returns at once; the server reply reaches the
 * caller only through the given response handler, never as a return value.
 */
package com.jalrodex.tpo.chat.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.chat.config.Urls;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class Request {

    private Context context;

    public Request(Context context) {
        this.context = context;
    }

    public void getToken(String userName, int organizationId, String nikeName, String uri,
            AsyncHttpResponseHandler responseHandler) {
        JSONObject jsonObj = null;
        HttpEntity entity = null;
        String contentType = "application/json";
        try {
            jsonObj = new JSONObject();
            jsonObj.put("name", userName);
            jsonObj.put("organizationId", organizationId);
            jsonObj.put("nickname", nikeName);
            jsonObj.put("portraitUri", uri);

            // Encoding the body as UTF-8 keeps non-ASCII names and nicknames intact, and the JSON
            // content type is passed to post separately.
            entity = new StringEntity(jsonObj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(context, Urls.GET_TOKEN, entity, contentType, responseHandler);
    }

}

/*
 * Sends a JSON array of listening times to the listening-record URL and reads records back from
 * the same URL, through one lazily created shared instance. Each request first rebuilds the header
 * pair, so the token header carries the value UserDataInfo.token holds at the moment of the call.
 */
package com.jalrodex.tpo.requestData;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;

public class RequestLinstenRecord {
	private static final String TAG = "RequestLinstenRecord";
	private static RequestLinstenRecord mInstance = null;
	private String contentType;
	private Context context;
	private Header[] headers;
	
	private RequestLinstenRecord(Context context){
		this.context = context;
	}
	
	private void init(){
		headers = new BasicHeader[2];
		headers[0] = new BasicHeader("Accept", "application/json");
		headers[1] = new BasicHeader("token",UserDataInfo.token);
		contentType = "application/json";
	}
	
	/**
	 * The context is kept from the first call only; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static synchronized RequestLinstenRecord getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RequestLinstenRecord(context);
		}
		return mInstance;
	}
	
	public void postListenRecordTime(JSONArray timeArray,AsyncHttpResponseHandler responseHandler){
		String url = Constants.LISTENING_RECORD;
		HttpEntity httpEntity = null;
		try {
			// If building the entity throws, httpEntity stays null and the POST below is still
			// sent, with no body.
			httpEntity = new StringEntity(  
					timeArray.toString(),"UTF-8");
			Logger.v(TAG, "json String = " + timeArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();
		HttpTools.getClient().post(context, url,headers,httpEntity,contentType, responseHandler);
	}
	
	public void getListenRecordTime(AsyncHttpResponseHandler responseHandler){
		String url = Constants.LISTENING_RECORD;
		init();
		HttpTools.getClient().get(context, url,headers,null, responseHandler);
	}
}

/*
 * Sends authenticated calls to the practice service: GETs for a paged audio list, a bonus board
 * and a friends list, and a POST that adds a friend by name. Every call uses one shared header
 * array built by init, holding a JSON Accept header and a token header taken from
 * UserDataInfo.token. getInstance reruns init on every call, so a token changed since the last
 * call is sent with the next request.
 */
package com.jalrodex.tpo.requestData;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tool.net.HttpTools;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestCorrectInfo {
	private final static String TAG = "RequestCorrectInfo";
	/**
	 * Shared instance; it keeps the context from the first getInstance call and ignores contexts
	 * passed later.
	 */
	private static RequestCorrectInfo mInstance;
	private String contentType;
	private Header[] headers;
	private Context context;
	
	public RequestCorrectInfo(Context context) {
		this.context = context;
		init();
	}
	
	private void init() {
		headers = new BasicHeader[2];
		headers[0] = new BasicHeader("Accept", "application/json");
		headers[1] = new BasicHeader("token", UserDataInfo.token);
		// Logs only whether a token is present, never its value.
		Logger.v(TAG, "token set = " + (UserDataInfo.token != null));
		contentType = "application/json";
	}


	public synchronized static RequestCorrectInfo getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RequestCorrectInfo(context);
		}
		mInstance.init();
		return mInstance;
	}
	
	
	public void getMyCorrectInfo(int pageIndex, int pageSize, final AsyncHttpResponseHandler responseHandler) {
		// The paging values are appended as given, e.g. (1, 20) yields
		// ...list?pageNo=1&pageSize=20.
		String url = "http://tpo-service.example/service/practice/audio/list?pageNo=" + pageIndex + "&pageSize=" + pageSize;
		Logger.v(TAG, "url = " + url);
		HttpTools.getClient().get(context, url, headers, null, responseHandler);
	}
	
	public void getMyAchievementInfo(final AsyncHttpResponseHandler responseHandler) {
		String url = "http://tpo-service.example/service/bonus/board";
		Logger.v("getAchievementInfo", "url = " + url);
		HttpTools.getClient().get(context, url, headers, null, responseHandler);
	}
	
	public void getMyFriendsInfo (final AsyncHttpResponseHandler responseHandler) {
		String url = "http://tpo-service.example/service/user/friends";
		Logger.v("GetFriendInfo", "url = " + url);
		HttpTools.getClient().get(context, url, headers, null, responseHandler);
	}
	
	public void addFriend(String name, final AsyncHttpResponseHandler responseHandler) {
		String url = "http://tpo-service.example/service/user/friend/add";
		// The body wraps the one name in an array, e.g. "bob" becomes {"names":["bob"]}.
		JSONArray ja = new JSONArray();
		ja.put(name);
		try{
			JSONObject jo = new JSONObject();
			jo.put("names", ja);
			Logger.v("addFriendInfo", "url = " + url);
			HttpEntity httpEntity=new StringEntity(jo.toString(),"UTF-8");
			HttpTools.getClient().post(context, url, headers, httpEntity, contentType, responseHandler);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Fetches the user's practice list, audio list, achievements and friends, and adds friends,
 * through one lazily created instance. The constructor and each request call init, so the token
 * header is rebuilt from UserDataInfo.token before every call, and a login that happens after the
 * instance exists is still picked up.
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
import org.apache.http.message.BasicHeader;

public class RequestPersonalCenterInfo {
	private static final String TAG = "RequestCorrectInfo";
	private static RequestPersonalCenterInfo mInstance = null;
	private String contentType;
	private Context context;
	private Header[] headers;
	
	private RequestPersonalCenterInfo(Context context){
		this.context = context;
		init();
	}
	
	private void init(){
		headers = new BasicHeader[2];
		headers[0] = new BasicHeader("Accept", "application/json");
		headers[1] = new BasicHeader("token",UserDataInfo.token);
		contentType = "application/json";
	}
	
	/**
	 * Only the first caller's context is kept.
	 */
	public static synchronized RequestPersonalCenterInfo getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RequestPersonalCenterInfo(context);
		}
		return mInstance;
	}
	
	public void getMyCorrectInfo(int pageNo , int pageSize,AsyncHttpResponseHandler responseHandler){
		// pageNo 1 and pageSize 10 give GETMYPRACTICE_LIST?pageNo=1&pageSize=10; both values are
		// appended unchecked.
		String url = Constants.GETMYPRACTICE_LIST + "?pageNo=" + pageNo + "&pageSize=" + pageSize;
		init();
		HttpTools.getClient().get(context, url,headers,null, responseHandler);
	}
	
	/**
	 * Same base URL as RequestSpoken.getTCorrect, but without the questionId filter.
	 */
	public void getTCorrectAudioList(AsyncHttpResponseHandler responseHandler){
		String url = Constants.GET_MYAUDIO_LIST;
		init();
		HttpTools.getClient().get(context, url,headers,null, responseHandler);
	}
	
	public void getMyAchievementInfo(AsyncHttpResponseHandler responseHandler){
		String url = Constants.GETACHIEVEMENT_LIST;
		// Logs under a literal tag, not TAG.
		Logger.v("getAchievementInfo", "url = " + url);
		init();
		HttpTools.getClient().get(context, url,headers,null, responseHandler);
	}
	
	public void getMyFriendsInfo(AsyncHttpResponseHandler responseHandler){
		String url = Constants.GETFRIEND_LIST;
		Logger.v("GetFriendInfo", "url = " + url);
		init();
		HttpTools.getClient().get(context, url,headers,null, responseHandler);
	}
	
	public void addFriend(int userId , AsyncHttpResponseHandler responseHandler){
		// The id is a path segment: userId 42 gives ADDFRIEND_LIST/42, posted with a null body.
		String url = Constants.ADDFRIEND_LIST + "/" + userId ;
		init();
		HttpEntity httpEntity = null;
		HttpTools.getClient().post(context,url,headers,httpEntity,contentType,responseHandler);
	}
}

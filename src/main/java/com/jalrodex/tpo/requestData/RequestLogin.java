/*
 * Builds JSON bodies for the login, register, sendCode, account check, bind and password requests,
 * and posts each to its own Constants URL through the shared HTTP client; the caller's handler
 * receives the response. One lazily created instance holds the context and a single Accept header,
 * set up once in the constructor. None of these requests carries a token except checkToken, which
 * builds its own header pair. In every builder, if JSON or entity creation throws, the body stays
 * null and the request is still sent.
 */
package com.jalrodex.tpo.requestData;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.Utils;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class RequestLogin {
	private String TAG = "RequestLogin";
	private static RequestLogin mInstance = null;
	public static int TYPE_APPBIND_JALRODEX = 1;
	public static int TYPE_XIAOMABIND_APP = 2;
	private String contentType;
	private Context context;
	private Header[] headers;
	/**
	 * init runs only here, so headers and contentType stay fixed for the life of the singleton;
	 * they hold no token, so nothing needs refreshing per call.
	 */
	private RequestLogin(Context context){
		this.context = context;
		init();
	}
	
	private void init(){
		headers = new BasicHeader[1];
		headers[0] = new BasicHeader("Accept", "application/json");
		contentType = "application/json";
	}
	
	/**
	 * Only the first caller's context is stored; later arguments are ignored.
	 */
	public static synchronized RequestLogin getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RequestLogin(context);
		}
		return mInstance;
	}
	
	public void login(String userName,String password,AsyncHttpResponseHandler responseHandler){
		HttpEntity httpEntity = null;
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("name", userName);
			jObject.put("password", password);
			// device comes from the static Constants.DeviceIMEI as it stands when login is called;
			// loginFrom and platform are fixed values.
			jObject.put("device", Constants.DeviceIMEI);
			jObject.put("loginFrom", "MOBILE");
			String channelId = Utils.getChannelId(context);
			// channelId is added only when non-empty, so the key is left out of the body rather
			// than sent as an empty string.
			if(!channelId.isEmpty()){
				jObject.put("channelId", channelId);
			}
			jObject.put("platform", 1);
			String content = jObject.toString();
			httpEntity = new StringEntity(  
					content,"UTF-8");
		} catch (Exception e) {}
		// Errors in the try block above are dropped without logging; the post goes ahead with
		// whatever httpEntity holds, which is null on failure.
		HttpTools.getClient().post(context, Constants.LOGIN,headers,httpEntity,contentType, responseHandler);
	}
	/**
	 * Differs from registerApp only by the code field and the REGISTER URL; both tag the body with
	 * registerFrom MOBILE.
	 */
	public void register(String userName,String password,String code,AsyncHttpResponseHandler responseHandler){
		HttpEntity httpEntity = null;
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("name", userName);
			jObject.put("password", password);
			jObject.put("registerFrom", "MOBILE");
			jObject.put("code", code);
			String content = jObject.toString();
			httpEntity = new StringEntity(  
					content,"UTF-8");
		} catch (Exception e) {}
		HttpTools.getClient().post(context, Constants.REGISTER,headers,httpEntity,contentType, responseHandler);
	}
	
	public void registerApp(String userName,String password,AsyncHttpResponseHandler responseHandler){
		HttpEntity httpEntity = null;
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("name", userName);
			jObject.put("password", password);
			jObject.put("registerFrom", "MOBILE");
			String content = jObject.toString();
			httpEntity = new StringEntity(  
					content,"UTF-8");
		} catch (Exception e) {}
		HttpTools.getClient().post(context, Constants.REGISTERAPP,headers,httpEntity,contentType, responseHandler);
	}
	
	/**
	 * The user is keyed as userName here, unlike name in login and register; type is passed
	 * through as given.
	 */
	public void sendCode(String userName,String type,AsyncHttpResponseHandler responseHandler){
		HttpEntity httpEntity = null;
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("userName", userName);
			jObject.put("type", type);
			String content = jObject.toString();
			httpEntity = new StringEntity(  
					content,"UTF-8");
		} catch (Exception e) {
			Logger.v(TAG, "sendCode Exception e = " + e.toString());
		}
		HttpTools.getClient().post(context, Constants.SENDCODE,headers,httpEntity,contentType, responseHandler);
	}
	
	/**
	 * Sends only the user name, in a body like {"userName":"x"}.
	 */
	public void checkPassPort(String userName,AsyncHttpResponseHandler responseHandler){
		HttpEntity httpEntity = null;
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("userName", userName);
			String content = jObject.toString();
			httpEntity = new StringEntity(  
					content,"UTF-8");
		} catch (Exception e) {
			Logger.v(TAG, "checkPassPort Exception e = " + e.toString());
		}
		HttpTools.getClient().post(context, Constants.CHECK_JALRODEX_PASSPORT,headers,httpEntity,contentType, responseHandler);
	}
	
	/**
	 * Shares the BIND_JALRODEX URL with bindJalroDexApp; only this body carries exist and code.
	 */
	public void bindAppJalroDex(boolean exist,String name,String passport,String passportPwd,String code,AsyncHttpResponseHandler responseHandler){
		HttpEntity httpEntity = null;
		try {
			JSONObject jObject = new JSONObject();
			// exist is written as a JSON boolean; passport and passportPwd sit alongside the local
			// name.
			jObject.put("exist", exist);
			jObject.put("name", name);
			jObject.put("passport", passport);
			jObject.put("passportPwd", passportPwd);
			jObject.put("code", code);
			String content = jObject.toString();
			httpEntity = new StringEntity(  
					content,"UTF-8");
		} catch (Exception e) {
			Logger.v(TAG, "bindApp Exception e = " + e.toString());
		}
		HttpTools.getClient().post(context, Constants.BIND_JALRODEX,headers,httpEntity,contentType, responseHandler);
	}
	
	/**
	 * Same URL as bindAppJalroDex, with account name and password instead of exist and code.
	 */
	public void bindJalroDexApp(String passport,String passportPwd,String name,String password,AsyncHttpResponseHandler responseHandler){
		HttpEntity httpEntity = null;
		try {
			JSONObject jObject = new JSONObject();
			// Field order differs from bindAppJalroDex, but JSON keys are unordered; only the set
			// of keys tells the two bodies apart.
			jObject.put("passport", passport);
			jObject.put("passportPwd", passportPwd);
			jObject.put("name", name);
			jObject.put("password", password);
			String content = jObject.toString();
			httpEntity = new StringEntity(  
					content,"UTF-8");
		} catch (Exception e) {
			Logger.v(TAG, "bindApp Exception e = " + e.toString());
		}
		HttpTools.getClient().post(context, Constants.BIND_JALRODEX,headers,httpEntity,contentType, responseHandler);
	}
	
	/**
	 * Unlike changePassWord, this proves the user with a code instead of the old password, and
	 * posts to RETRIEVE_PASSWORD.
	 */
	public void resetPassWord(String userName,String password,String code,AsyncHttpResponseHandler responseHandler){
		HttpEntity httpEntity = null;
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("userName", userName);
			jObject.put("password", password);
			jObject.put("code", code);
			String content = jObject.toString();
			httpEntity = new StringEntity(  
					content,"UTF-8");
		} catch (Exception e) {
			Logger.v(TAG, "resetPassWord Exception e = " + e.toString());
		}
		HttpTools.getClient().post(context, Constants.RETRIEVE_PASSWORD,headers,httpEntity,contentType, responseHandler);
	}
	
	/**
	 * The new password goes under the key password, next to oldPassword.
	 */
	public void changePassWord(String userName,String oldPassWord,String newPassWord,AsyncHttpResponseHandler responseHandler){
		HttpEntity httpEntity = null;
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("userName", userName);
			jObject.put("oldPassword", oldPassWord);
			jObject.put("password", newPassWord);
			String content = jObject.toString();
			httpEntity = new StringEntity(  
					content,"UTF-8");
		} catch (Exception e) {
			Logger.v(TAG, "changePassWord Exception e = " + e.toString());
		}
		HttpTools.getClient().post(context, Constants.CHANGE_PASSWORD,headers,httpEntity,contentType, responseHandler);
	}
	
	/**
	 * Builds local headers with the current UserDataInfo.token, shadowing the token-free field,
	 * and sends a GET with no parameters.
	 */
	public void checkToken(AsyncHttpResponseHandler responseHandler){
		Header[] headers = new BasicHeader[2];
		headers[0] = new BasicHeader("Accept", "application/json");
		headers[1] = new BasicHeader("token",UserDataInfo.token);
		HttpTools.getClient().get(context, Constants.TOKEN_EXPIRED,headers,null, responseHandler);
	}
}

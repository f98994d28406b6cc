/*
 * Parses two server replies: the user's listening summary, and a top-level status that flags an
 * error.
 */
package com.jalrodex.tpo.tools;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.UserListeningData;

import org.json.JSONObject;

public class JsonParseUser {
	private static final String TAG = "JsonParseUser";
	private static JsonParseUser instance = null;

	public JsonParseUser() {

	}

	/**
	 * Lazily creates the shared instance with double-checked locking. Both parse methods are
	 * static and do not use it.
	 */
	public static JsonParseUser getInstance() {
		if (instance == null) {
			synchronized (JsonParseUser.class) {
				if (instance == null) {
					instance = new JsonParseUser();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Fills a new UserListeningData from the "userListening" object, turning the integer userId
	 * into a string. The object is returned even when the key is absent or parsing fails, with
	 * fields set up to the failing step, so callers never get null.
	 */
	public static UserListeningData parseUserListen(String json){
		UserListeningData ud = new UserListeningData();;
		try {
			JSONObject object = new JSONObject(json);
			if(object.has("userListening") && !object.isNull("userListening")){
				JSONObject obj_task = object.getJSONObject("userListening");
				ud.setUserId(obj_task.getInt("userId") +"");
				ud.setTodayListenCount(obj_task.getInt("listeningCount"));
				ud.setDate(obj_task.getString("date"));
				ud.setRanking(obj_task.getString("ranking"));
				ud.setRating(obj_task.getString("rating"));
				ud.setTotalListenCount(obj_task.getInt("totalCount"));
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseUserListen e = " + e.toString());
		}
		return ud;
	}
	
	/**
	 * Returns true only when "status" is present, non-null and reads exactly "-1". Any other
	 * value, a missing status or unparseable JSON gives false.
	 */
	public static boolean parseError(String json){
		UserListeningData ud = new UserListeningData();;
		try {
			JSONObject object = new JSONObject(json);
			if(object.has("status") && !object.isNull("status")){
				String status = object.getString("status");
				if(status.equals("-1")){
					return true;
				}else{
					return false;
				}
			}
			return false;
		} catch (Exception e) {
			Logger.v(TAG, "parseUserListen e = " + e.toString());
			return false;
		}
	}
}

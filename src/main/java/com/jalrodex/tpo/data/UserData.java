/*
 * Builds a UserData from the JSON text stored under the shared-preferences key "USERDATA", parses
 * it with fastjson and hands the result to init. getUserData makes a new instance on each call, so
 * the preferences are read again every time.
 */
package com.jalrodex.tpo.data;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

public class UserData {

	public static UserData getUserData(Context context) {
		return  new UserData(context);
	}

	public void init(JSONObject userData) {
		
	}
	
	public void saveUserData() {
	}
	
	private UserData(Context context){
		String savedUserData =SharedPreferencesTools.ReadString(context, "USERDATA");
		JSONObject userData = JSONObject.parseObject(savedUserData);
		init(userData);
	}
	
}

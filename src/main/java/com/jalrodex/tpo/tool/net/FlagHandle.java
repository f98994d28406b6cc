/*
 * Gatekeeper each response handler consults before calling Success; it returns true for any input.
 */
package com.jalrodex.tpo.tool.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class FlagHandle {
	
	private static final String TAG = "FlagHandle";
	
	public static boolean parseResponse(Context context, JSONObject json) {
		
		return true;
	}

}

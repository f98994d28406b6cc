/*
 * Reads one top-level field from a JSON object string, returning null for empty input, text that
 * is not a JSON object, or a missing field.
 */
package com.jalrodex.tpo.tools;

import android.text.TextUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @description JSON 工具类
 */
public class JsonUtil {
	private JsonUtil() {
	}

	public static String getNodeJson(String json,String node) {
		try {
			if(TextUtils.isEmpty(json)){
				// Caught below, so empty input yields null.
				throw new IllegalArgumentException("argument is not null");
			}
			JSONTokener tokener = new JSONTokener(json);
			JSONObject jobj = (JSONObject) tokener.nextValue();
			if(jobj.has(node)){
				try {
					return jobj.getString(node);
				} catch (Exception e) {
					return jobj.optInt(node)+"";
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}

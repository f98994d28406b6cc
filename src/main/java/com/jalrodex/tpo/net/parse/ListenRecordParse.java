/*
 * Parses a listening and recording history response into one entry per record and copies the two
 * top-level totals into every entry. Any exception is logged, and the list gathered so far is
 * returned.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ListenRecordSevenDayInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListenRecordParse {

	private static String TAG = "ListenRecordParse";

	/**
	 * 解析信息
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<ListenRecordSevenDayInfo> parseInfo(String content) {
		ArrayList<ListenRecordSevenDayInfo> list = new ArrayList<ListenRecordSevenDayInfo>();
		try {
			JSONObject jsonObj = new JSONObject(content);
			// Both totals are required; if either is missing, the method returns an empty list
			// before any record is read.
			long listenTotal = jsonObj.getLong("listeningTotal");
			long recordTotal = jsonObj.getLong("recordingTotal");
			if (jsonObj.has("listeningRecording")) {
				JSONArray jsonArray = jsonObj.getJSONArray("listeningRecording");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					ListenRecordSevenDayInfo info = new ListenRecordSevenDayInfo();
					info.setId(json.getInt("id"));
					info.setListenTotal(listenTotal);
					info.setRecordTotal(recordTotal);
					info.setUserId(json.getString("userId"));
					info.setCount(json.getInt("count"));
					info.setType(json.getInt("type"));
					// date and createdAt are kept as strings without being parsed.
					info.setDate(json.getString("date"));
					info.setCreateAt(json.getString("createdAt"));
					list.add(info);
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseInfo list failed: e = " + e.toString());
		}
		return list;
	}
}

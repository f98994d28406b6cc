/*
 * Turns a JSON response string into a list of SpokenJJInfo forecasts, each with its questions and
 * each question with its tags, read level by level with opt getters so missing fields become 0 or
 * empty strings. Parsing only runs when the top-level "content" object has hasUpdate true and a
 * "forecasts" key. Otherwise the list comes back empty, and on a JSONException the forecasts
 * completed so far are returned, so the result is never null.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.entiy.SpokenJJInfo;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.entiy.SpokenTagInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSpoken {
	public static ArrayList<SpokenJJInfo> parseSpokenJJ(String content) {
		ArrayList<SpokenJJInfo> SpokenJJInfoList = new ArrayList<SpokenJJInfo>();
        try {
			JSONObject jObj = new JSONObject(content);
			JSONObject json = jObj.optJSONObject("content");
			// optBoolean gives false when hasUpdate is missing or not a boolean, so such a
			// response yields an empty list.
			if(json != null && json.optBoolean("hasUpdate") == true) {
				if(json.has("forecasts")) {
					JSONArray array = json.optJSONArray("forecasts");
					for(int i = 0; i < array.length(); i++) {
						// getJSONObject throws JSONException for a non-object element, ending the
						// parse with only the earlier forecasts kept.
						JSONObject object = array.getJSONObject(i);
						SpokenJJInfo spokenJjInfo = new SpokenJJInfo(); 
						spokenJjInfo.setId(object.optInt("id"));
						spokenJjInfo.setTitle(object.optString("title"));
						// setQuestion is not called when the key is absent, so such a forecast
						// keeps whatever SpokenJJInfo holds by default.
						if(object.has("questions")) {
							ArrayList<SpokenQuestionInfo> spokenQuestionInfoList = new ArrayList<SpokenQuestionInfo>();
							JSONArray subArray = object.optJSONArray("questions");
							for(int j = 0; j < subArray.length(); j++) {  
								JSONObject subObject = subArray.getJSONObject(j);
								SpokenQuestionInfo spokenQuestionInfo = new SpokenQuestionInfo();
								spokenQuestionInfo.setId(subObject.optInt("id"));
								spokenQuestionInfo.setContent(subObject.optString("content"));
								spokenQuestionInfo.setTranslation(subObject.optString("translation"));
								spokenQuestionInfo.setTimeLimit(subObject.optInt("timeLimit"));
								spokenQuestionInfo.setUuid(subObject.optString("uuid"));
								if(subObject.has("tags")) {
									ArrayList<SpokenTagInfo> spokenTagInfoList = new ArrayList<SpokenTagInfo>();
									JSONArray subSubArray = subObject.optJSONArray("tags");
									// The null check makes a tags key that holds a non-array value
									// give an empty tag list rather than an error.
									for(int k = 0; subSubArray != null && k < subSubArray.length(); k++) {  
										JSONObject subSubObject = subSubArray.getJSONObject(k);
										SpokenTagInfo spokenTagInfo = new SpokenTagInfo();
										spokenTagInfo.setTagId(subSubObject.optInt("tagId"));
										spokenTagInfo.setTagText(subSubObject.optString("tagText"));
										spokenTagInfoList.add(spokenTagInfo);
									}
									spokenQuestionInfo.setTags(spokenTagInfoList);
								}
								spokenQuestionInfoList.add(spokenQuestionInfo);
							}
							spokenJjInfo.setQuestion(spokenQuestionInfoList);
						}
						SpokenJJInfoList.add(spokenJjInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return SpokenJJInfoList;
	}
}

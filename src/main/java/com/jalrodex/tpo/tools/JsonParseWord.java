/*
 * Turns word-study server replies into entity lists at three levels. Plans come from "wordPlans",
 * groups from "wordGroups", and words from "words". Each word is stamped with the reply's
 * top-level groupId. Nothing is stored. Each method logs any exception and returns what it had
 * built before it, and an absent or null array gives an empty list.
 */
package com.jalrodex.tpo.tools;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.QuestionTitleInfo;
import com.jalrodex.tpo.entiy.TpoWord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParseWord {
	private static final String TAG = "JsonParseWord";
	private static JsonParseWord instance = null;

	public JsonParseWord() {

	}

	/**
	 * 返回JsonParseWord单例
	 * @return
	 */
	public static JsonParseWord getInstance() {
		// Double-checked lazy creation of the shared instance. The parse methods are static and
		// never read it.
		if (instance == null) {
			synchronized (JsonParseWord.class) {
				if (instance == null) {
					instance = new JsonParseWord();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Each plan's id is read as an int, while groupCount, planDesc and planNo are kept as strings.
	 * A missing key in any element stops the loop, keeping the plans before it.
	 */
	public static ArrayList<QuestionTitleInfo> parseTitleList(String json){
		ArrayList<QuestionTitleInfo> titleList = new ArrayList<QuestionTitleInfo>();
		QuestionTitleInfo title;
		try {
			JSONObject object = new JSONObject(json);
			if(object.has("wordPlans") && !object.isNull("wordPlans")){
				JSONArray array = object.getJSONArray("wordPlans");
				for (int i = 0; i < array.length(); i++) {
					title = new QuestionTitleInfo();
					JSONObject obj = array.getJSONObject(i);
					title.setId(obj.getInt("id"));
					title.setName(obj.getString("name"));
					title.setGroup_count(obj.getString("groupCount"));
					title.setPlan_desc(obj.getString("planDesc"));
					title.setPlanNo(obj.getString("planNo"));
					titleList.add(title);
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseTitleList e = " + e.toString());
		}
		return titleList;
	}
	
	/**
	 * Builds one QuestionGroupInfo per element of "wordGroups". planId stays a string and
	 * wordCount is read as an int. A wordCount that cannot be read as a number ends parsing at
	 * that element.
	 */
	public static ArrayList<QuestionGroupInfo> parseGroupList(String json){
		ArrayList<QuestionGroupInfo> groupList = new ArrayList<QuestionGroupInfo>();
		QuestionGroupInfo group;
		try {
			JSONObject object = new JSONObject(json);
			if(object.has("wordGroups") && !object.isNull("wordGroups")){
				JSONArray array = object.getJSONArray("wordGroups");
				for (int i = 0; i < array.length(); i++) {
					group = new QuestionGroupInfo();
					JSONObject obj = array.getJSONObject(i);
					group.setId(obj.getInt("id"));
					group.setName(obj.getString("name"));
					group.setSeqNum(obj.getString("seqNum"));
					group.setPlanId(obj.getString("planId"));
					group.setWord_count(obj.getInt("wordCount"));
					group.setAudioZip(obj.getString("audioZip"));
					
					groupList.add(group);
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseGroupList e = " + e.toString());
		}
		return groupList;
	}
	
	public static ArrayList<TpoWord> parseWordList(String json){
		ArrayList<TpoWord> wordList = new ArrayList<TpoWord>();
		TpoWord info;
		try {
			// Defaults to 0 when the reply has no usable groupId, so every word in such a reply is
			// tagged with group 0.
			int groupId = 0;
			JSONObject object = new JSONObject(json);
			if(object.has("groupId") && !object.isNull("groupId")) {
				groupId = object.getInt("groupId");
				Logger.v(TAG, "groupId = " + groupId);
			}
			
			// Every one of the fourteen keys read per word must be present. One missing key drops
			// that word and all words after it.
			if(object.has("words") && !object.isNull("words")){
				JSONArray array = object.getJSONArray("words");
				for (int i = 0; i < array.length(); i++) {
					
					JSONObject obj = array.getJSONObject(i);
					info = new TpoWord();
					info.setGroup_id(groupId);
					info.setId(obj.getInt("id"));
					info.setSpelling(obj.getString("spelling"));
					info.setPs_origin(obj.getString("psOrigin"));
					info.setSoundCode(obj.getString("soundCode"));
					info.setCnSoundCode(obj.getString("cnSoundCode"));
					info.setImage_url(obj.getString("imageUrl"));
					info.setWord_type(obj.getString("wordType"));
					info.setExplanation(obj.getString("explanation"));
					info.setSample(obj.getString("sample"));
					info.setSample_explan(obj.getString("sampleExplan"));
					info.setFrequency_tpo(obj.getString("frequencyTpo"));
					info.setWordRoot(obj.getString("wordRoot"));
					info.setWordAffix(obj.getString("wordAffix"));
					info.setExtTemp(obj.getString("extTemp"));
					
					wordList.add(info);
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "QuestionWordInfo e = " + e.toString());
		}
		return wordList;
	}
}

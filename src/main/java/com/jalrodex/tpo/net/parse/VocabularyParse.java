/*
 * Turns JSON response text into lists of vocabulary group entries and word entries. Each static
 * method creates an empty list, parses the content as one JSON object and copies each element of a
 * single array into a new model object. On a parse error it logs and returns whatever was
 * collected before the error.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.VocabularyData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocabularyParse {
	
	private static final String TAG = "VocabularyParse";

	public VocabularyParse() {
		// ignore
	}

	/**
	 * 解析获取词汇计划列表
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<QuestionGroupInfo> parseVocabularyGroupList(String content) {
		// The list is created before parsing, so callers get a list rather than null even when the
		// key is missing or parsing fails.
		ArrayList<QuestionGroupInfo> plans = new ArrayList<QuestionGroupInfo>();
		try {
			JSONObject obj = new JSONObject(content);
			// Both checks are needed, so a missing "groups" key and an explicit JSON null both
			// leave the list empty.
			if (obj.has("groups") && !obj.isNull("groups")) {
				JSONArray recordsArray = obj.getJSONArray("groups");
				for (int i = 0; i < recordsArray.length(); i++) {
					QuestionGroupInfo plan = new QuestionGroupInfo();
					JSONObject objChild = recordsArray.getJSONObject(i);
					// getInt and getString throw when a field is missing, which jumps to the
					// catch. That drops this group and all later ones, while earlier groups stay
					// in the returned list.
					plan.setId(objChild.getInt("id"));
					plan.setName(objChild.getString("name"));
					// seqNum is read as an int and stored as text, so 3 becomes "3".
					plan.setSeqNum(objChild.getInt("seqNum") + "");
					plan.setPlan_desc(objChild.getString("desc"));
					plans.add(plan);
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseGroupList e = " + e.toString());
		}
		return plans;
	}

	/**
	 * 获取所有词汇
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<VocabularyData> parseVocabularys(String content) {
		ArrayList<VocabularyData> vocabularyList = new ArrayList<VocabularyData>();
		try {
			JSONObject jsObject = new JSONObject(content);
			// Only presence is checked here: a JSON null under "words" makes getJSONArray throw,
			// and the method returns an empty list.
			if (jsObject.has("words")) {
				JSONArray vocabularyArray = jsObject.getJSONArray("words");

				for (int i = 0; i < vocabularyArray.length(); i++) {
					JSONObject temp = vocabularyArray.getJSONObject(i);
					VocabularyData vData = new VocabularyData();
					// The opt getters return defaults (0 for numbers) instead of throwing, so one
					// incomplete word does not stop the others from being parsed.
					vData.setId(temp.optInt("id"));
					vData.setWord(temp.optString("word"));
					vData.setWordCn(temp.optString("wordCn"));
					vData.setWordType(temp.optString("wordType"));
					vData.setSeqNum(temp.optInt("seqNum"));
					vData.setAnswer(temp.optString("answer"));
					vData.setOptionA(temp.optString("optionA"));
					vData.setOptionB(temp.optString("optionB"));
					vData.setOptionC(temp.optString("optionC"));
					vData.setOptionD(temp.optString("optionD"));
					// The group id comes from the "reciteWordGroupId" key and is kept as text.
					vData.setGroup_id(temp.optString("reciteWordGroupId"));
					vocabularyList.add(vData);
				}
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parse all VocabularyData list failed: e = " + e.toString());
			e.printStackTrace();
		}
		return vocabularyList;
	}

}

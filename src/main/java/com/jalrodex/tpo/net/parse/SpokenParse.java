/*
 * Turns JSON response strings from the spoken-practice endpoints into entity objects, lists,
 * strings and status values. Each parser is a static method that builds its JSON tree from the
 * string, copies fields with defaulting opt getters, and logs the parse exception instead of
 * throwing it. Forecast, TPO task and gold-question parsers go three levels deep: parent,
 * questions, then tags. Each question and tag is stamped with its parent's id so the levels can be
 * rejoined later. On failure, list parsers return what they built so far, and single-object
 * parsers return null or a sentinel.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.FreeCorrectInfo;
import com.jalrodex.tpo.entiy.HighScoreInfo;
import com.jalrodex.tpo.entiy.SpokenJJInfo;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.entiy.SpokenTagInfo;
import com.jalrodex.tpo.entiy.TpoSpokenInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口语解析json数据
 */
public class SpokenParse {

	/**
	 * Used only by the upload-result parser when the server code is not 200.
	 */
	private static final String TAG = "SpokenParse";
	
	/**
	 * 解析口语预测数据
	 */
	public static ArrayList<SpokenJJInfo> parseSpokenJJ(String content) {
		// Created before parsing so callers get an empty list rather than null when the response
		// is rejected or malformed.
		ArrayList<SpokenJJInfo> result = new ArrayList<SpokenJJInfo>();

		try {
			JSONObject jObj = new JSONObject(content);
			JSONObject json = jObj.optJSONObject("content");
			// A missing "content" object or a false or missing "hasUpdate" flag skips all parsing,
			// so an unchanged response yields an empty list.
			boolean requestStatus = json != null && json.optBoolean("hasUpdate");
			if (requestStatus && json.has("forecasts")) {
				JSONArray array = json.optJSONArray("forecasts");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
						SpokenJJInfo info = new SpokenJJInfo();
						info.setId(obj.optInt("id"));
						info.setTitle(obj.optString("title"));
						info.setRangeTime(obj.optLong("timeRange1"));
						// Read from the outer "content" object, not from the forecast, so every
						// forecast in one response gets the same update time.
						info.setUpdateTime(json.optLong("updateTime"));
						//问题
						if(obj.has("questions")){
							ArrayList<SpokenQuestionInfo> quests = new ArrayList<SpokenQuestionInfo>();
							JSONArray questArray = obj.optJSONArray("questions");
							for(int j = 0; j < questArray.length(); j++){
								JSONObject questObj = questArray.getJSONObject(j);
								SpokenQuestionInfo quest = new SpokenQuestionInfo();
								quest.setId(questObj.optInt("id"));
								quest.setContent(questObj.optString("content"));
								quest.setTranslation(questObj.optString("translation"));
								quest.setTimeLimit(questObj.optInt("timeLimit"));
								quest.setUuid(questObj.optString("uuid"));
								quest.setQuestionNum(questObj.optString("questionNum"));
								// Links the question back to its forecast, whose id was set above.
								quest.setSpokenId(info.getId());
								//tag
								if(questObj.has("tags")){
									ArrayList<SpokenTagInfo> tags = new ArrayList<SpokenTagInfo>();
									JSONArray tagArray = questObj.optJSONArray("tags");
									// The null check covers a "tags" key whose value is not an
									// array; such a question gets an empty tag list rather than no
									// list.
									for(int k = 0; tagArray != null && k < tagArray.length(); k++){
										JSONObject tagObj = tagArray.getJSONObject(k);
										SpokenTagInfo tag = new SpokenTagInfo();
										tag.setTagId(tagObj.optInt("tagId"));
										tag.setTagText(tagObj.optString("tagText"));
										tag.setQuestionId(quest.getId());
										// Tags carry both the question id and the forecast id, so
										// they can be matched without their parent objects.
										tag.setSpokenId(info.getId());
										
										tags.add(tag);
									}
									quest.setTags(tags);
								}
								quests.add(quest);
							}
							info.setQuestion(quests);
						}
						result.add(info);
				}
			}
		} catch (JSONException e) {
			// A JSONException partway through, such as a non-object array element, keeps the
			// forecasts already added and drops the rest.
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 解析TPO口语数据
	 */
	public static ArrayList<TpoSpokenInfo> parseTpoSpoken(String content) {
		ArrayList<TpoSpokenInfo> result = new ArrayList<TpoSpokenInfo>();

		try {
			JSONObject jObj = new JSONObject(content);
			JSONObject json = jObj.optJSONObject("content");
			boolean requestStatus = json != null && json.optBoolean("hasUpdate");
			// The response key is spelled "taks" here, so a response that uses "tasks" yields an
			// empty list.
			if (requestStatus && json.has("taks")) {
				JSONArray array = json.optJSONArray("taks");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
						TpoSpokenInfo info = new TpoSpokenInfo();
						// The task number doubles as this entry's id, and questions and tags below
						// use it as their spoken id.
						info.setId(obj.optInt("taskNum"));
						info.setUpdateTime(json.optLong("updateTime"));
						//问题
						if(obj.has("questions")){
							ArrayList<SpokenQuestionInfo> quests = new ArrayList<SpokenQuestionInfo>();
							JSONArray questArray = obj.optJSONArray("questions");
							for(int j = 0; j < questArray.length(); j++){
								JSONObject questObj = questArray.getJSONObject(j);
								SpokenQuestionInfo quest = new SpokenQuestionInfo();
								quest.setId(questObj.optInt("id"));
								quest.setContent(questObj.optString("content"));
								quest.setTranslation(questObj.optString("translation"));
								quest.setTimeLimit(questObj.optInt("timeLimit"));
								quest.setUuid(questObj.optString("uuid"));
								quest.setQuestionNum(questObj.optString("questionNum"));
								quest.setTpoNum(questObj.optInt("tpoNum"));
								quest.setTaskNum(questObj.optInt("taskNum"));
								quest.setSpokenId(info.getId());
								// Overwritten for every question, so the entry ends with the last
								// question's create time, or the default if it has no questions.
								info.setCreateTime(questObj.optLong("createTime"));
								//tag
								if(questObj.has("tags")){
									ArrayList<SpokenTagInfo> tags = new ArrayList<SpokenTagInfo>();
									JSONArray tagArray = questObj.optJSONArray("tags");
									if(tagArray != null){
										for(int k = 0; k < tagArray.length(); k++){
											JSONObject tagObj = tagArray.getJSONObject(k);
											SpokenTagInfo tag = new SpokenTagInfo();
											tag.setTagId(tagObj.optInt("tagId"));
											tag.setTagText(tagObj.optString("tagText"));
											tag.setQuestionId(quest.getId());
											tag.setSpokenId(info.getId());
											
											tags.add(tag);
										}
									}
									quest.setTags(tags);
								}
								quests.add(quest);
							}
							info.setQuestion(quests);
						}
						result.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 解析单次纠正结果数据
	 */
	public static FreeCorrectInfo parseSpokenCorrect(String content) {

		try {
			JSONObject obj = new JSONObject(content);
			// isNull is true both for an absent key and for an explicit JSON null, and either case
			// returns null.
			if(!obj.isNull("content")){
				// Each score is taken from its text form, so both a JSON number such as 3.5 and a
				// numeric string such as "3.5" are accepted. A missing or non-numeric score throws
				// an unchecked exception, which is caught below so the method returns null.
				FreeCorrectInfo info = new FreeCorrectInfo();
				JSONObject json = obj.optJSONObject("content");
				info.setAudioUrl(json.optString("audioUrl"));
				//状态
				info.setStatus(json.optInt("status"));
				//表达分
				info.setExpressScore(Float.valueOf(json.opt("deliveryScore").toString()));
				//语言分
				info.setLanguageScore(Float.valueOf(json.opt("languageScore").toString()));
				//内容分
				info.setContentScore(Float.valueOf(json.opt("topicScore").toString()));
				//总分
				info.setTotalScore(Float.valueOf(json.opt("comprehensiveScore").toString()));
				//建议
				info.setCorrectAdvice(json.optString("comment"));
				info.setQuestionId(json.optInt("questionId"));
				//创建时间
				info.setCreatAt(json.getLong("createTime"));
				return info;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	/**
	 * 排行榜数据
	 */
	public static ArrayList<HighScoreInfo> parseRecordRank(String content){
		
		ArrayList<HighScoreInfo> result = new ArrayList<HighScoreInfo>();
		
		try {
			// This response is a bare JSON array, not an object wrapping one.
			JSONArray array = new JSONArray(content);
			for(int i = 0; i < array.length(); i++){
				HighScoreInfo info = new HighScoreInfo();
				JSONObject json = array.getJSONObject(i);
				
				info.setId(json.optInt("id"));
				// A missing score makes opt return null, and toString then throws; the catch below
				// returns the entries parsed before that record.
				info.setScore(Float.valueOf(json.opt("score").toString()));
				info.setQuestionNum(json.optString("questionNum"));
				info.setHeadImg(json.optString("headImg"));
				info.setCreatTime(json.optLong("creatTime"));
				info.setAudioUrl(json.optString("audioUrl"));
				info.setAudioLength(json.optInt("audioLength"));
				info.setUserName(json.optString("userName"));
				
				
				result.add(info);
			}
		} catch (JSONException | NullPointerException | NumberFormatException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 好声音数据
	 */
	public static ArrayList<HighScoreInfo> parseGoodVoice(String content){
		
		ArrayList<HighScoreInfo> result = new ArrayList<HighScoreInfo>();
		
		try {
			JSONObject obj = new JSONObject(content);
			if(obj.has("records")){
				// Entries use the same text-to-float score conversion as the rank list, and the
				// same partial result on failure.
				JSONArray array = obj.optJSONArray("records");
				for(int i = 0; i < array.length(); i++){
					HighScoreInfo info = new HighScoreInfo();
					JSONObject json = array.getJSONObject(i);
					
					info.setId(json.optInt("id"));
					info.setContent(json.optString("content"));
					info.setScore(Float.valueOf(json.opt("score").toString()));
					info.setQuestionNum(json.optString("questionNum"));
					info.setHeadImg(json.optString("headImg"));
					info.setCreatTime(json.optLong("creatTime"));
					info.setAudioUrl(json.optString("audioUrl"));
					info.setAudioLength(json.optInt("audioLength"));
					info.setUserName(json.optString("userName"));
					info.setLikeNum(json.optInt("likeCount"));
					info.setPlayNum(json.optInt("playCount"));
					// Set only when the key is present, so a record without "isLike" keeps the
					// entity's default value.
					if(json.has("isLike")){
						info.setIsLike(json.optInt("isLike"));
					}
					
					result.add(info);
				}
			}
		} catch (JSONException | NullPointerException | NumberFormatException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * 标准语音文稿
	 */
	public static String parseAnswerModel(String content){
		StringBuffer buffer = new StringBuffer();
		
		try {
			JSONArray array = new JSONArray(content);
			for(int i = 0; i < array.length(); i++){
				JSONObject json = array.getJSONObject(i);
				// Pieces are joined with no separator, e.g. [{"audioContent":"Hi
				// "},{"audioContent":"there"}] gives "Hi there"; an element without the key adds
				// "".
				buffer.append(json.optString("audioContent"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// On a parse failure this returns whatever text was appended before it, or "" if nothing
		// was.
		return buffer.toString();
	}
	/**
	 * 解析录音上传结果
	 */
	public static String parseUpLoadResult(String content){
		
		try {
			JSONObject obj = new JSONObject(content);
			int code = obj.optInt("code");
			// Only code 200 returns the path; any other code, a missing code (read as 0), or
			// unparseable input returns null.
			if (code == 200) {
				return obj.optString("path");
			} else {
				Logger.e(TAG, "parse upload result, code:" + code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	/**
	 * 解析单次纠正状态
	 */
	public static FreeCorrectInfo parseFreeCorrect(String content) {

		// Stays null unless a non-null "content" key is present.
		FreeCorrectInfo info = null;
		try {
			JSONObject obj = new JSONObject(content);
			if(!obj.isNull("content")){
				info = new FreeCorrectInfo();
				JSONObject json = obj.optJSONObject("content");
				info.setAudioUrl(json.optString("audioUrl"));
				//状态
				info.setStatus(json.optInt("status"));
				// optLong makes this field optional here, defaulting to 0.
				info.setCreatAt(json.optLong("createTime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * 验证票数据解析
	 */
	public static int parseCheckTicket(String content){
		// -1 means no "payOrder" object or unparseable input, while a "payOrder" without an "id"
		// yields 0.
		int result = -1;
		try {
			JSONObject obj = new JSONObject(content);
			if(!obj.isNull("payOrder")){
				JSONObject json = obj.optJSONObject("payOrder");
				result = json.optInt("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return result;
	}
	/**
	 * 解析状态码
	 */
	public static boolean parseStatus(String content){
		try {
			JSONObject json = new JSONObject(content);
			int status = json.optInt("status");
			// Only a status of exactly 1 counts as success; a missing status reads as 0 and
			// returns false.
			if(status == 1){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	/**
	 * 解析黄金题目
	 */
	public static ArrayList<SpokenQuestionInfo> parseGoldSpoken(String content){
		ArrayList<SpokenQuestionInfo> questions = new ArrayList<SpokenQuestionInfo>();
		SpokenQuestionInfo info;
		SpokenTagInfo tagInfo;
		try {
			JSONObject jo = new JSONObject(content);
			if(jo.has("content")){
				JSONObject contentObj = jo.optJSONObject("content");
				
				// A missing or non-object "content", or a missing "questions" array, leaves the
				// loop with no iterations and returns an empty list.
				JSONArray array = contentObj == null ? null : contentObj.optJSONArray("questions");
				for(int i = 0; array != null && i < array.length(); i++){
					JSONObject json = array.optJSONObject(i);
					info = new SpokenQuestionInfo();
					// Gold questions belong to no forecast or task, so -1 stands in the spoken id
					// for both the question and its tags.
					info.setSpokenId(-1);
					info.setId(json.optInt("id"));
					info.setContent(json.optString("content"));
					info.setTranslation(json.optString("translation"));
					info.setQuestionNum(json.optString("questionNum"));
					info.setUuid(json.optString("uuid"));
					info.setTimeLimit(json.optInt("timeLimit"));
					
					if(json.has("tags")){
						JSONArray tagArray = json.optJSONArray("tags");
						ArrayList<SpokenTagInfo> tags = new ArrayList<SpokenTagInfo>();
						for(int j = 0; tagArray != null && j < tagArray.length(); j++){
							JSONObject tagObj = tagArray.getJSONObject(j);
							tagInfo = new SpokenTagInfo();
							tagInfo.setTagId(tagObj.optInt("tagId"));
							tagInfo.setQuestionId(info.getId());
							tagInfo.setSpokenId(-1);
							tagInfo.setTagText(tagObj.optString("tagText"));
							
							tags.add(tagInfo);
						}
						info.setTags(tags);
					}
					questions.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return questions;
	}
}

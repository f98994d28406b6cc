/*
 * Turns JSON response text into lists of personal-center entities: correction records, free
 * corrections, achievements, friends and paid audio entries. Each static method builds a
 * JSONObject from the text, finds one array (under content.list, a top-level key, or a key the
 * caller passes in), copies each element's fields onto a new entity and appends it. The methods
 * share no state except the log tag and can be called in any order. Parse errors are caught inside
 * each method, so the caller gets back the entries built before the failure, or an empty list.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.AchievementInfo;
import com.jalrodex.tpo.entiy.FreeCorrectInfo;
import com.jalrodex.tpo.entiy.FriendDataInfo;
import com.jalrodex.tpo.entiy.PayAudioDto;
import com.jalrodex.tpo.entiy.UploadBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterParse {

	/**
	 * Log tag for the Logger calls in this class.
	 */
	private static String TAG = "PersonalCenterParse";

    /**
     * Expects {"content":{"list":[...]}}, and a missing content or list key gives an empty list.
     * Fields read with getString or getInt are required: a missing key throws JSONException, which
     * stops the loop and returns only the records added so far.
     */
    public static ArrayList<UploadBean> parseCorrectList(String content) {
		ArrayList<UploadBean> list = new ArrayList<UploadBean>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			if (jsonObj.has("content")) {
				JSONObject obj = jsonObj.getJSONObject("content");	
				
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					for (int i = 0; i < array.length(); ++i) {
						JSONObject json = array.getJSONObject(i);
                        UploadBean info = new UploadBean();

						info.setUserId(json.getString("userId"));
						info.setRecordType(json.getInt("recordType"));
						info.setAudioUrl(json.getString("audioUrl"));
						info.setQuestionNum(json.getString("questionNum"));
						info.setStatus(json.getInt("status"));
						info.setCreateTime(json.getString("createTime"));
						info.setUpdateTime(json.getString("updateTime"));
						info.setUuid(json.getString("uuid"));

                        //转float需要判断空
                        float dScore = 0;
                        // A JSON null reaches here as the string "null", so it is checked along
                        // with "" and mapped to 0. Any other non-numeric text throws
                        // NumberFormatException, which is caught below.
                        String strD = json.getString("deliveryScore");
                        if (!(strD.isEmpty() || strD.equals("null"))) {
                            dScore = Float.parseFloat(strD);
                        }
						info.setDeliveryScore(dScore);

                        float lScore = 0;
                        String strL = json.getString("languageScore");
                        if (!(strL.isEmpty() || strL.equals("null"))) {
                            lScore = Float.parseFloat(strL);
                        }
						info.setLanguageScore(lScore);

                        // topicScore alone among the four scores uses optString, so a missing key
                        // gives "" and a score of 0 instead of aborting the parse.
                        float tScore = 0;
                        String strT = json.optString("topicScore");
                        if (!(strT.isEmpty() || strT.equals("null"))) {
                            tScore = Float.parseFloat(strT);
                        }
						info.setTopicScore(tScore);

                        float cScore = 0;
                        String strC = json.getString("comprehensiveScore");
                        if (!(strC.isEmpty() || strC.equals("null"))) {
                            cScore = Float.parseFloat(strC);
                        }
						info.setComprehensiveScore(cScore);

						info.setComment(json.getString("comment"));
						info.setFinishTime(json.getString("finishTime"));
						info.setContent(json.getString("content"));
						// The element's questionId is what becomes this record's id.
						info.setId(json.getInt("questionId"));
						info.setLength(json.getString("length"));
						info.setClassName(json.getString("className"));

						list.add(info);
					}	
				}
						
			}	
		} catch (JSONException | NumberFormatException e) {
		   // The catch sits outside the loop, so a bad element drops itself and every element
		   // after it; if the third of five fails, two records are returned.
		   Logger.v(TAG,"parse all Correct list failed: e = "+ e.toString());
		   e.printStackTrace();
		}

		return list;
	}

    /**
     * Uses the same content.list layout as parseCorrectList, but most fields use opt getters, so a
     * missing text field becomes "" and a missing questionId becomes 0. status is still required
     * through getInt. The whole raw response is logged before parsing.
     */
    public static ArrayList<FreeCorrectInfo> parseFreeCorrectList(String content) {
        ArrayList<FreeCorrectInfo> list = new ArrayList<FreeCorrectInfo>();
        try {
            Logger.v(TAG, "content  = "+content);
            JSONObject jsonObj = new JSONObject(content);

            if (jsonObj.has("content")) {
                JSONObject obj = jsonObj.getJSONObject("content");

                if (obj.has("list")) {
                    JSONArray array = obj.getJSONArray("list");
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject json = array.getJSONObject(i);
                        FreeCorrectInfo info = new FreeCorrectInfo();

                        info.setAudioUrl(json.optString("audioUrl"));
                        info.setStatus(json.getInt("status"));
                        // optLong yields 0 when createTime is missing or not numeric.
                        info.setCreatAt(json.optLong("createTime"));
                        // Each score must be present and numeric (a number or a numeric string). A
                        // missing key makes opt return null and throws NullPointerException. A
                        // JSON null gives the text "null", which Float.valueOf rejects. Both
                        // exceptions are caught below and end the loop with the entries parsed so far.
                        info.setExpressScore(Float.valueOf(json.opt("deliveryScore").toString()));
                        info.setLanguageScore(Float.valueOf(json.opt("languageScore").toString()));
                        info.setContentScore(Float.valueOf(json.opt("topicScore").toString()));

                        info.setTotalScore(Float.valueOf(json.opt("comprehensiveScore").toString()));
                        info.setCorrectAdvice(json.optString("comment"));
                        info.setQuestionContent(json.optString("content"));
                        info.setQuestionId(json.optInt("questionId"));
                        // The className field is stored as the forecast time.
                        info.setForecastTime(json.optString("className"));

                        list.add(info);
                    }
                }

            }
        } catch (JSONException | NumberFormatException | NullPointerException e) {
            // As above, the failing element and all later ones are lost while earlier ones are
            // kept.
            Logger.v(TAG,"parse all Correct list failed: e = "+ e.toString());
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Reads the array from the top-level "list" key, and only when the top-level status is 1. Any
     * other status, including a missing one (optInt gives 0), returns an empty list. Every field
     * uses optString, so missing fields become "".
     */
    public static ArrayList<AchievementInfo> parseAchievementList(String content) {
        ArrayList<AchievementInfo> list = new ArrayList<AchievementInfo>();
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (jsonObj.optInt("status") == 1) {
                if (jsonObj.has("list")) {
                    JSONArray array = jsonObj.getJSONArray("list");
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject json = array.getJSONObject(i);
                        AchievementInfo info = new AchievementInfo();
                        info.setUserId(json.optString("userId"));
                        info.setTitle(json.optString("title"));
                        info.setImgUrl(json.optString("img"));
                        info.setBonusPoint(json.optString("bonusPoint"));
                        list.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.v(TAG,"parse all Achievement list failed: e = "+ e.toString());
            e.printStackTrace();
        }

        return list;
    }

    /**
     * tag names the array key, so one response can hold several friend arrays and each is read by
     * passing its key. status must be 1, as in parseAchievementList.
     */
    public static ArrayList<FriendDataInfo> parseFriendInfo(String content, String tag){
        ArrayList<FriendDataInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.optInt("status") == 1){
                if (jsonObject.has(tag)){
                    JSONArray myArray = jsonObject.getJSONArray(tag);
                    for (int index = 0; index < myArray.length(); index++){
                        JSONObject jsonObj = myArray.getJSONObject(index);
                        FriendDataInfo info = new FriendDataInfo();
                        // The element's "id" becomes the friend's userId.
                        info.setUserId(jsonObj.optString("id"));
                        info.setName(jsonObj.optString("name"));
                        info.setNickname(jsonObj.optString("nickname"));
                        info.setPassword(jsonObj.optString("password"));
                        info.setToken(jsonObj.optString("token"));
                        info.setLoginCount(jsonObj.optString("loginCount"));
                        info.setRegisterFrom(jsonObj.optString("registerFrom"));
                        info.setLoginFrom(jsonObj.optString("loginFrom"));
                        info.setCreatAt(jsonObj.optString("createdAt"));
                        info.setLastVisit(jsonObj.optString("lastVisit"));
                        info.setAvatar(jsonObj.optString("avatar"));
                        info.setEmail(jsonObj.optString("email"));
                        info.setPhone(jsonObj.optString("phone"));
                        info.setExamDate(jsonObj.optString("examDate"));
                        info.setBonusPoint(jsonObj.optString("bonusPoint"));
                        // Every parsed friend starts out marked as not addable.
                        info.setCanAdd(false);
                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            // Catches every exception and only logs it, with no stack trace; entries parsed before
            // the failure are still returned.
            Logger.v(TAG,"parse all friend list failed: e = "+ e.toString());
        }
        return list;
    }

    /**
     * No status check is made. optJSONArray returns null when "payAudios" is missing or not an
     * array; the length call then throws, the catch below handles it, and an empty list comes
     * back.
     */
    public static ArrayList<PayAudioDto> parseTeacherCorrects(String content){
        ArrayList<PayAudioDto> result = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(content);
            JSONArray array = json.optJSONArray("payAudios");
            for (int i = 0; i < array.length(); i++) {
                // The outer json variable is reused for each element. A non-object element gives
                // null here, the next field read throws, and the entries built so far are
                // returned.
                json = array.optJSONObject(i);
                PayAudioDto audio = new PayAudioDto();
                audio.setId(json.optInt("id"));
                audio.setAudioUrl(json.optString("audioUrl"));
                audio.setAudioLength(json.optInt("audioLength"));
                audio.setQuestionId(json.optInt("questionId"));
                audio.setUploaded(json.optBoolean("uploaded"));
                audio.setStatus(json.optInt("status"));
                // The orderId field is stored through setOrderNum.
                audio.setOrderNum(json.optInt("orderId"));
                audio.setCreatAt(json.optLong("createdAt"));
                audio.setForecastTime(json.optString("forecastTime"));
                result.add(audio);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

/*
 * Turns server JSON text into model lists: forecast entries grouped by question group, forecast
 * sentence entries, and score entries. It can also copy scores from the server into an existing
 * score list. Each parser reads the top-level "items" array and catches exceptions, so a malformed
 * entry ends parsing and the entries built before it are returned. parseForcastInfo also refills
 * the public group lists on the shared instance, so they show only the most recent call.
 */
package com.jalrodex.tpo.jj.jsonParse;

import com.jalrodex.tpo.jj.model.JJForcastInfo;
import com.jalrodex.tpo.jj.model.JJForcastQuestion;
import com.jalrodex.tpo.jj.model.JJScoreQuestion;
import com.jalrodex.tpo.tool.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JJJsonParse {
	
	private static final String TAG = "JJJsonParse";
	
	/**
	 * Created on the first getInstance call, with a second null check under the class lock so only
	 * one instance is built.
	 */
	private static JJJsonParse instance;
	
	/**
	 * Filled by parseForcastInfo; entry i here matches entry i in groupNameStrList. Both stay null
	 * until that method runs.
	 */
	public ArrayList<String> groupIndexStrList;		//	用来存储 list中的组编号
	public ArrayList<String> groupNameStrList;		//	用来存储 list中的组名称
	
	public static JJJsonParse getInstance(){
		if(instance == null){
			synchronized (JJJsonParse.class) {
				if(instance == null){
					instance = new JJJsonParse();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 	解析出 mefour 预测数据 
	 * @param json
	 */
	public ArrayList<JJForcastInfo> parseForcastInfo(String json){
		ArrayList<JJForcastInfo> forcastList = new ArrayList<JJForcastInfo>();
		groupIndexStrList = new ArrayList<String>();
		groupNameStrList = new ArrayList<String>();
		int int_groupIndex;
		String str_groupName;
		try {
			JSONObject jsonObj = new JSONObject(json);
			// A missing or null "items" key yields an empty list. The group lists are left empty,
			// so both joined strings become "".
			if(jsonObj.has("items") && ! jsonObj.isNull("items")){
				JSONArray items = jsonObj.getJSONArray("items");
				for(int i=0; i<items.length(); i++){
					JSONObject obj = items.getJSONObject(i);
					int_groupIndex = obj.getInt("groupIndex");
					str_groupName = obj.getString("groupName");
					// Groups are kept unique by index as text, and the first name seen for an
					// index is kept. For items with groupIndex 1, 1, 2 the list becomes ["1","2"].
					if(!groupIndexStrList.contains(int_groupIndex  + "")){
						// 解析所有的组编号和组名称
						groupIndexStrList.add(int_groupIndex  + "");
						groupNameStrList.add(str_groupName + "");
					}
					// A missing "forcastQuestions" key or question field throws JSONException,
					// which ends parsing for all later items.
					JSONArray qs = obj.getJSONArray("forcastQuestions");
					for(int j =0 ;j<qs.length(); j++){
						JJForcastInfo info = new JJForcastInfo();
						JSONObject q = qs.getJSONObject(j);
						info.setQuestionId(q.getInt("questionId"));
						info.setQuestionTitle(q.getString("questionTitle"));
						info.setAudioZip(q.getString("audioZip"));
						info.setGroupIndex(int_groupIndex);
						info.setGroupName(str_groupName);
						forcastList.add(info);
					}
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseForcastInfo Exception e = " + e.toString());
		}
		// 组装其他字段
		Logger.v(TAG, "list size = " + forcastList.size());
		// Joins the lists with commas and no trailing comma. ["1","2"] and ["A","B"] give "1,2"
		// and "A,B".
		String groupIndex = "";
		String groupName = "";
		for(int i =0; i<groupIndexStrList.size(); i++){
			if(i == groupIndexStrList.size() -1){
				groupIndex = groupIndex + groupIndexStrList.get(i);
				groupName = groupName + groupNameStrList.get(i);
			}else{
				groupIndex = groupIndex + groupIndexStrList.get(i) + ",";
				groupName =  groupName + groupNameStrList.get(i) + ",";
			}
		}
		Logger.v(TAG, "groupIndexStrList size = " + groupIndexStrList.size() );
		Logger.v(TAG, "groupNameStrList size = " + groupNameStrList.size() );
		// Every entry gets the same joined strings, which cover all groups and not only its own.
		for(int i =0 ; i<forcastList.size(); i++){
			forcastList.get(i).setGroupIndexStr(groupIndex);
			forcastList.get(i).setGroupNameStr(groupName);
		}
		return forcastList;
	}
	
	/**
	 * 	解析出 mefour 预测试题列表 
	 * @param json
	 */
	public ArrayList<JJForcastQuestion> parseForcastQuestion(String json){
		ArrayList<JJForcastQuestion> forcastList = new ArrayList<JJForcastQuestion>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if(jsonObj.has("items")&& !jsonObj.isNull("items")){
				JSONArray qs = jsonObj.getJSONArray("items");
				for(int i =0; i<qs.length(); i++){
					JJForcastQuestion info = new JJForcastQuestion();
					JSONObject q = qs.getJSONObject(i);
					// The sentence id comes from the item's "id" key, separate from "questionId".
					info.setSentenceId(q.getInt("id"));
					info.setQuestionId(q.getInt("questionId"));
					info.setSentenceContent(q.getString("audioContent"));
					info.setAudioCode(q.getString("audioCode"));
					info.setSentenceSquNum(q.getString("audioSeqNum"));

					forcastList.add(info);
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseForcastInfo Exception e = " + e.toString());
		}
		if(forcastList == null || forcastList.size() ==0){
			Logger.v(TAG, "list is Empty");
		}
		
		return forcastList;
	}
	
	/**
	 * 	解析从服务器获取到的分数信息
	 */
	public ArrayList<JJScoreQuestion> parseScoreData(String json){
		ArrayList<JJScoreQuestion> scoreDataList = new ArrayList<JJScoreQuestion>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if(jsonObj.has("items")&& !jsonObj.isNull("items")){
				JSONArray qs = jsonObj.getJSONArray("items");
				for(int i =0; i<qs.length(); i++){
					JJScoreQuestion info = new JJScoreQuestion();
					JSONObject q = qs.getJSONObject(i);
					// Score items use the key "question_id", unlike the "questionId" key in the
					// forecast JSON.
					info.setQuestionId(q.getInt("question_id"));
					if(i == 0){
						Logger.v(TAG, "question_id  = " + q.getInt("question_id"));
					}
					info.setScore1(q.getInt("score1"));
					info.setScore2(q.getInt("score2"));
					info.setScore3(q.getInt("score3"));
					// Every parsed score is marked 1; the status field is never set here.
					info.setIsLocal(1);
					scoreDataList.add(info);
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseScoreData Exception e = " + e.toString());
		}
		return scoreDataList;
	}
	
	/**
	 * 	用服务器返回的分数更新列表中对应问题的分数
	 */
	public ArrayList<JJScoreQuestion> parseScore(String json, ArrayList<JJScoreQuestion> list){
		try {
			JSONObject jsonObj = new JSONObject(json);
			if(jsonObj.has("items")&& !jsonObj.isNull("items")){
				JSONArray qs = jsonObj.getJSONArray("items");
				for(int i =0; i<qs.length(); i++){
					JSONObject q = qs.getJSONObject(i);
					for(JJScoreQuestion info:list){
						// Only the first entry with the matching id is updated, then the search
						// stops. Items that match no entry are ignored, and entries with no item
						// keep their scores.
						if(q.getInt("question_id") == info.getQuestionId()){
							info.setScore1(q.getInt("score1"));
							info.setScore2(q.getInt("score2"));
							info.setScore3(q.getInt("score3"));
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			Logger.v(TAG, "Parse the score of course list failed: e = " + e.toString());
			e.printStackTrace();
		}
		return list;
	}
}

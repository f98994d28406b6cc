/*
 * Parses forecast course and question responses. parseCourseList yields class entries that hold a
 * class id and a question id. parseScore takes that list and a second response and attaches score
 * triples to the matching entries in place, so it must run after the list exists.
 * parseForcastQuestion reads a list of sentence-level question data, and parseForecastInfo reads
 * the same kind of list together with the question's header fields. Failures are logged and
 * partial results returned.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.JJClassInfo;
import com.jalrodex.tpo.entiy.JJForecastInfo;
import com.jalrodex.tpo.entiy.JJForecastQuestion;
import com.jalrodex.tpo.entiy.JJForecastScore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JJForecastParse {

	private static String TAG = "JJForecastParse";

	/**
	 * 获取全部的课程列表
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<JJClassInfo> parseCourseList(String content) {
		ArrayList<JJClassInfo> datas = new ArrayList<JJClassInfo>();
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("items")) {
				JSONArray array = obj.getJSONArray("items");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					JJClassInfo info = new JJClassInfo();
					// The class id comes from the key clsClassId; an entry lacking either key gets
					// 0 for it.
					info.setClassId(json.optInt("clsClassId"));
					info.setQuestionId(json.optInt("questionId"));
					datas.add(info);
				}
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parse all JJClassInfo list failed: e = " + e.toString());
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * 获取各个课程的分数
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<JJClassInfo> parseScore(ArrayList<JJClassInfo> datas, String content) {
		// Mutates and returns the same list it is given; entries with no matching score item keep
		// their previous scores.
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("items")) {
				JSONArray array = obj.getJSONArray("items");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					for (JJClassInfo info : datas) {
						// Matches the snake_case question_id against the questionId stored by
						// parseCourseList; the break means only the first entry with that id
						// receives the score, so later duplicates are skipped for this item.
						if (json.getInt("question_id") == info.getQuestionId()) {
							// All three scores are required; a missing one throws, which stops
							// processing of the remaining items, while matches made earlier stay
							// attached.
							int score1 = json.getInt("score1");
							int score2 = json.getInt("score2");
							int score3 = json.getInt("score3");
							int questionId = json.getInt("question_id");
							JJForecastScore score = new JJForecastScore();
							score.setScore1(score1);
							score.setScore2(score2);
							score.setScore3(score3);
							score.setQuestionId(questionId);
							info.setScores(score);
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			Logger.e(TAG, "Parse the score of course list failed: e = " + e.toString());
			e.printStackTrace();
		}
		return datas;
	}

	public static ArrayList<JJForecastQuestion> parseForcastQuestion(String content) {

		ArrayList<JJForecastQuestion> list = new ArrayList<JJForecastQuestion>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonArray = null;
			if (jsonObject.has("items")) {
				// isNull guards against an explicit JSON null, which getJSONArray would reject.
				if (!jsonObject.isNull("items")) {
					jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						JJForecastQuestion info = new JJForecastQuestion();
						JSONObject forcastObj = jsonArray.getJSONObject(i);
						info.setSentenceId(forcastObj.getInt("id"));
						info.setQuestionId(forcastObj.getInt("questionId"));
						info.setAudioContent(forcastObj.getString("audioContent"));
						info.setAudioCode(forcastObj.getString("audioCode"));
						info.setAudioSeqNum(forcastObj.getInt("audioSeqNum"));
						list.add(info);
					}
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseForcastInfo Exception e = " + e.toString());
		}

		// An empty result is logged, whether it comes from a missing items key or from a failure
		// on the first element.
		if (list == null || list.size() == 0) {
			Logger.v(TAG, "list is Empty");
		}
		return list;
	}

	/**
	 * 解析预测听力题
	 * 
	 * @param content
	 * @return
	 */
	public static JJForecastInfo parseForecastInfo(String content) {
		// The returned info is never null; header fields keep their defaults when question is
		// absent, and a failure keeps the fields set before it.
		JJForecastInfo info = new JJForecastInfo();
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("question")) {
				JSONObject json = obj.getJSONObject("question");
				info.setQuestionId(json.getInt("id"));
				info.setQuestionType(json.getInt("questionType"));
				info.setContent(json.getString("content"));
				info.setTranslation(json.getString("translation"));
				info.setQuestionNum(json.getString("questionNum"));
				info.setAudioZip(json.getString("audioZip"));
				info.setTimeLimit(json.getInt("timeLimit"));
			}
			// The answer list is attached only after every element parses, so one bad element
			// leaves questions unset.
			if (obj.has("answer")) {
				ArrayList<JJForecastQuestion> answerList = new ArrayList<JJForecastQuestion>();
				JSONArray array = obj.getJSONArray("answer");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					JJForecastQuestion question = new JJForecastQuestion();
					question.setSentenceId(json.getInt("id"));
					question.setQuestionId(json.getInt("questionId"));
					question.setAudioSeqNum(json.getInt("audioSeqNum"));
					question.setAudioCode(json.getString("audioCode"));
					question.setAudioContent(json.getString("audioContent"));
					// code is optional and becomes the judge code; without it the judge code stays
					// unset.
					if (json.has("code")) {
						question.setJudgeCode(json.getString("code"));
					}
					answerList.add(question);
				}
				info.setQuestions(answerList);
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parseForecastInfo failed: e = " + e.toString());
			e.printStackTrace();
		}
		return info;
	}
}

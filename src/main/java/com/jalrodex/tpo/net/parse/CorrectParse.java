/*
 * Turns JSON response strings for the teacher-correction feature into entity objects: teacher
 * lists and details, a correction result with its marked comments, a question's text, and student
 * feedback lists and details. Each method is static and builds its own JSONObject from the given
 * string; the methods share only the log tag. Methods that check a top-level status field accept
 * only the value 1. On a JSONException the list parsers return whatever they had collected so far,
 * while the single-object parsers return null.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.CommentInfo;
import com.jalrodex.tpo.entiy.FeedBackStudent;
import com.jalrodex.tpo.entiy.SpokenTeacherInfo;
import com.jalrodex.tpo.entiy.TeacherCorrectInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectParse {

	/**
	 * Tag passed to Logger; only parseTeacher logs through it.
	 */
	private static String TAG = "CorrectParse";

	/**
	 * 解析老师列表
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<SpokenTeacherInfo> parseTeacher(String content) {
		ArrayList<SpokenTeacherInfo> datas = new ArrayList<SpokenTeacherInfo>();
		try {
			JSONObject jsonObj = new JSONObject(content);
			int status = jsonObj.optInt("status");
			// Any status other than 1 yields an empty list, including a missing status, which
			// optInt reads as 0.
			if (status == 1) {
				if (jsonObj.has("teachers")) {
					JSONArray array = jsonObj.getJSONArray("teachers");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						SpokenTeacherInfo info = new SpokenTeacherInfo();
						info.setTeacherId(json.optInt("teacherId"));
						info.setType(json.optInt("type"));
						info.setPhone(json.optString("phone"));
						info.setAvatar(json.optString("avatar"));
						info.setComment(json.optString("comment"));
						info.setNickName(json.optString("nickName"));
						// optDouble yields NaN when scoreFinal is absent, while the optInt fields
						// fall back to 0.
						info.setScoreFinal(json.optDouble("scoreFinal"));
						info.setCorrectTotal(json.optInt("correctTotal"));
						datas.add(info);
					}
				}
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parse all Achievement list failed: e = " + e.toString());
			e.printStackTrace();
		}
		// If an element fails partway through the array, the teachers parsed before it stay in the
		// returned list.
		return datas;
	}

	/**
	 * 解析老师批改结果
	 * 
	 * @param content
	 * @return
	 */
	public static TeacherCorrectInfo parseTeacherCorrectResult(String content) {
		TeacherCorrectInfo info = new TeacherCorrectInfo();
		try {
			JSONObject obj = new JSONObject(content);
			// Without a pgResult object the returned info keeps its default fields but is still
			// non-null.
			if (obj.optJSONObject("pgResult") != null) {
				JSONObject json = obj.optJSONObject("pgResult");
				info.setAudioId(json.optInt("audioId"));
				info.setTeacherld(json.optInt("teacherId"));
				info.setStatus(json.optInt("status"));
				info.setScore(json.optInt("score"));
				info.setConvertText(json.optString("convertText"));
			}
			if (obj.has("marktips")) {
				JSONArray array = obj.optJSONArray("marktips");
				ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					CommentInfo comment = new CommentInfo();
					// startIndex and endIndex are copied as given; nothing checks that start comes
					// before end.
					comment.setStartIndex(json.optInt("startIndex"));
					comment.setEndIndex(json.optInt("endIndex"));
					comment.setAudioUrl(json.optString("audioUrl"));
					comment.setTextContent(json.optString("textContent"));
					comments.add(comment);
				}
				info.setComments(comments);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure discards the partly filled info, so callers get null rather than a
			// half-built result.
			info = null;
		}
		return info;
	}

	/**
	 * 获取题目内容
	 * 
	 * @param content
	 * @return
	 */
	public static String parseQuestionContent(String content) {
		String result;
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONObject json = jsonObject.optJSONObject("question");
			// Null when the question object is absent; an absent content field inside it gives the
			// empty string instead.
			result = json != null ? json.optString("content") : null;
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取反馈列表
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<FeedBackStudent> parseFeedBackList(String content) {
		ArrayList<FeedBackStudent> result = new ArrayList<FeedBackStudent>();
		try {
			JSONObject obj = new JSONObject(content);
			// Only status 1 is read; any other value returns the empty list.
			if (obj.optInt("status") == 1) {
				JSONArray array = obj.optJSONArray("result");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					FeedBackStudent student = new FeedBackStudent();
					student.setAvatar(json.optString("studentAvatar"));
					student.setNickName(json.optString("studentNickName"));
					// scoreFinal is read with optInt here, so a fractional score such as 4.5
					// becomes 4, whereas parseTeacher keeps it as a double.
					student.setScore(json.optInt("scoreFinal"));
					student.setCreateTime(json.optLong("createdTime"));
					result.add(student);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取老师的信息
	 * 
	 * @param content
	 * @return
	 */
	public static SpokenTeacherInfo parseTeacherInfo(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			// Null is returned for any status other than 1, as well as on a parse error.
			if (obj.optInt("status") == 1) {
				JSONObject json = obj.optJSONObject("result");
				SpokenTeacherInfo info = new SpokenTeacherInfo();
				info.setTeacherId(json.optInt("teacherId"));
				info.setScoreFinal(json.optDouble("scoreFinal"));
				info.setCorrectTotal(json.optInt("correctTotal"));
				info.setPhone(json.optString("phone"));
				info.setNickName(json.optString("nickName"));
				info.setType(json.optInt("type"));
				info.setAvatar(json.optString("avatar"));
				info.setComment(json.optString("comment"));
				return info;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取学生反馈详情数据
	 * @param content
	 * @return
	 */
	public static FeedBackStudent parseFeedBackDetail(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			// isNull is true both when result is missing and when it is JSON null, so either case
			// returns null.
			if (!obj.isNull("result")) {
				JSONObject json = obj.optJSONObject("result");
				FeedBackStudent student = new FeedBackStudent();
				student.setSpeed(json.optInt("scoreSpeed"));
				student.setCareful(json.optInt("scoreCareful"));
				student.setHelp(json.optInt("scoreHelp"));
				student.setWhole(json.optInt("scoreWhole"));
				student.setComment(json.optString("comment"));
				return student;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Parses TPO catalogue, listening and reading responses into entity lists, one static method per
 * response key. Each method builds a JSONObject from the string, reads its array under a fixed
 * key, and maps every element's fields with defaulting opt getters. Parse errors are logged, and
 * the list built so far is returned. The reading parser also turns numbered paragraph objects into
 * ordered string lists.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.entiy.TpoReadInfo;
import com.jalrodex.tpo.entiy.TpoReadQuestionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tpo解析json数据
 */
public class TpoParse {

	private static final String TAG = "TpoParse";
	
	public static ArrayList<TpoInfo> parseAllTpos(String content) {

		ArrayList<TpoInfo> result = new ArrayList<TpoInfo>();

		try {
			JSONObject obj = new JSONObject(content);
			// A missing "tpos" key yields an empty list, while a non-array value makes
			// getJSONArray throw into the catch.
			if (obj.has("tpos")) {
				JSONArray array = obj.getJSONArray("tpos");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					TpoInfo info = new TpoInfo();

					info.setId(json.optInt("id"));
					info.setName(json.optString("name"));
					info.setSeqNum(json.optInt("seqNum"));
					info.setExamCount(json.optInt("examCount"));
					info.setSupportPart(json.optInt("supportPart"));
					result.add(info);
				}
			}
		} catch (JSONException e) {
			// The list keeps any TPOs added before the failing element.
			Logger.v(TAG, "parse all post list failed: e = " + e.toString());
			e.printStackTrace();

		}

		return result;
	}

	public static ArrayList<TpoListening> parseListens(String content) {

		ArrayList<TpoListening> result = new ArrayList<TpoListening>();

		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("listenings")) {
				JSONArray array = obj.getJSONArray("listenings");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					TpoListening info = new TpoListening();

					info.setId(json.optInt("id"));
					info.setMkTpoId(json.optInt("mkTpoId"));
					info.setSectionCode(json.optInt("sectionCode"));
					info.setSubjectType(json.optInt("subjectType"));
					info.setSubjectCode(json.optInt("subjectCode"));
					info.setImgUrls(json.optString("imgs"));
					info.setAudioUrl(json.optString("audio"));
					info.setOriginalText(json.optString("originalText"));
					info.setOriginalTitle(json.optString("originalTitle"));
					info.setVideoId(json.optString("videoId"));

					result.add(info);
				}
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parse all TpoListening list failed: e = " + e.toString());
			e.printStackTrace();

		}


		return result;
	}

	/**
	 * Reads the "formatListenings" array instead of "listenings", and it also keeps the script and
	 * its Chinese text, which parseListens does not.
	 */
	public static ArrayList<TpoListening> parseListenList(String content) {
		ArrayList<TpoListening> list = new ArrayList<TpoListening>();
		try {
			JSONObject obj = new JSONObject(content);
			// The isNull check also skips an explicit null value, which getJSONArray would
			// otherwise reject.
			if (obj.has("formatListenings") && (!obj.isNull("formatListenings"))) {
				JSONArray array = obj.getJSONArray("formatListenings");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					TpoListening info = new TpoListening();

					info.setId(json.optInt("id"));
					info.setMkTpoId(json.optInt("mkTpoId"));
					info.setSectionCode(json.optInt("sectionCode"));
					info.setSubjectType(json.optInt("subjectType"));
					info.setSubjectCode(json.optInt("subjectCode"));
					info.setImgUrls(json.optString("imgs"));
					info.setAudioUrl(json.optString("audio"));
					// 剧本
					info.setAudioTextStr("{ audioText :" + json.optString("audioText") + "}");
					info.setAudioTextCnStr(json.optString("audioTextCn"));
					info.setOriginalTitle(json.optString("originalTitle"));
					info.setVideoId(json.optString("videoId"));

					list.add(info);
				}
			}
		} catch (Exception e) {

			Logger.v(TAG, "parseListenList Exception e = " + e.toString());
		}
		return list;
	}
	
	public static ArrayList<TpoListeningQuestion> parseListeningQuestions(
			String content) {

		ArrayList<TpoListeningQuestion> result = new ArrayList<TpoListeningQuestion>();

		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("listeningQuestions")) {
				JSONArray array = obj.getJSONArray("listeningQuestions");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					TpoListeningQuestion info = new TpoListeningQuestion();
					info.setId(json.optInt("id"));
					info.setMkListeningId(json.optInt("mkListeningId"));
					info.setQuestionType(json.optInt("questionType"));
					// Type 3 questions only get extra log lines with their id, and they are parsed
					// the same as all the others.
					if(info.getQuestionType() == 3){
						Logger.v(TAG, "info.QuestionType = " + info.getQuestionType());
						Logger.v(TAG, "info.getId = " + info.getId());
					}
					
					info.setCategory(json.optString("category"));
					info.setSeqNum(json.optInt("seqNum"));
					info.setQuestion(json.optString("question"));
					info.setAnswer(json.optString("answer"));
					info.setAnalysis(json.optString("analysis"));
					info.setOptionA(json.optString("optionA"));
					info.setOptionB(json.optString("optionB"));
					info.setOptionC(json.optString("optionC"));
					info.setOptionD(json.optString("optionD"));
					info.setOptionE(json.optString("optionE"));
					info.setOptionF(json.optString("optionF"));

					info.setAudioUrl(json.optString("audio"));
					info.setReAudioUrl(json.optString("reAudio"));
					info.setAnalysisAudioUrl(json.optString("analysisAudio"));
					info.setAnalysisVideo(json.optString("analysisVideo"));
					result.add(info);
				}
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parse all TpoListeningQuestion failed: e = " + e.toString());
			e.printStackTrace();

		}

		return result;
	}


	
	public static ArrayList<TpoReadInfo> parseReadContent(String content) {
		
		ArrayList<TpoReadInfo> result = new ArrayList<TpoReadInfo>();
		
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("readings")) {
				JSONArray array = obj.getJSONArray("readings");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					TpoReadInfo info = new TpoReadInfo();
					info.setId(json.optInt("id"));
					info.setMkId(json.optInt("mkTpoId"));
					info.setTitle(json.optString("title"));
					info.setPassageNum(json.optInt("passageNum"));
					info.setCategory(json.optString("category"));
					info.setTitleCn(json.optString("titleCn"));
					
					// A "paragraphs" value that is not an object leaves the questions field unset.
					if(json.optJSONObject("paragraphs") != null){
						JSONObject json1 = json.optJSONObject("paragraphs");
						ArrayList<String> questions = new ArrayList<String>();
						// Keys are read as "1" up to the key count, so {"1":"a","2":"b"} gives [a,
						// b], while {"1":"a","3":"c"} gives [a, ""] and never reads "3".
						for (int j = 1; j < json1.length() + 1; j++) {
							questions.add(json1.optString(String.valueOf(j)));
						}
						info.setQuestions(questions);
					}
					
					if(json.optJSONObject("paragraphCns") != null){
						JSONObject json1 = json.optJSONObject("paragraphCns");
						ArrayList<String> questionCns = new ArrayList<String>();
						// The Chinese paragraphs use the same numbering rule, so their list lines
						// up index by index with the English one when both use the same keys.
						for (int j = 1; j < json1.length() + 1; j++) {
							questionCns.add(json1.optString(String.valueOf(j)));
						}
						info.setQuestionCns(questionCns);
					}
					
					result.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		return result;
	}

	
	
	
	public static ArrayList<TpoReadQuestionInfo> parseReadQuestionContent(String content) {

		ArrayList<TpoReadQuestionInfo> result = new ArrayList<TpoReadQuestionInfo>();

		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("readingQuestions")) {
				JSONArray array = obj.getJSONArray("readingQuestions");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					TpoReadQuestionInfo info = new TpoReadQuestionInfo();

					info.setId(json.optInt("id"));
					info.setMkTpoId(json.optInt("mkTpoId"));
					info.setPassageNum(json.optInt("passageNum"));
					info.setQuestionNum(json.optInt("questionNum"));
					info.setQuestion(json.optString("question"));
					info.setAnswerType(json.optInt("answerType"));
					// Question type is kept as a string here, unlike the integer type in the
					// listening questions.
					info.setQuestionType(json.optString("questionType"));
					info.setReplaceParts(json.optString("replacePart"));
					info.setInsertSentence(json.optString("insertSentence"));
					
					info.setAnalysis(json.optString("analysis"));
					info.setAnswer(json.optString("answer"));
					info.setOptionA(json.optString("optionA"));
					info.setOptionB(json.optString("optionB"));
					info.setOptionC(json.optString("optionC"));
					info.setOptionD(json.optString("optionD"));
					info.setOptionE(json.optString("optionE"));
					info.setOptionF(json.optString("optionF"));
					// Reading questions go up to option G, one more than the listening questions.
					info.setOptionG(json.optString("optionG"));
					info.setVideoId(json.optString("videoId"));
					
					result.add(info);
				}
			}
		} catch (JSONException e) {
			// Logged at error level, unlike the verbose logging in the other parsers here.
			Logger.e(TAG, "parseReadQuestionContent failed: e = " + e.toString());
			e.printStackTrace();

		}

		return result;
	}
}

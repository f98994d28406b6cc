/*
 * Parses JSON response text into lists of TPO entities: practice sets, listening passages and
 * listening questions. Each method reads one top-level array, copies every field with opt getters
 * so missing keys become 0 or "", and returns the list. When the array key is absent the result is
 * empty. A JSONException partway through, for example an element that is not an object, returns
 * only the entries built before it.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingParse {
	private static final String TAG = "ListeningParse";

	/**
	 * Reads the top-level "tpos" array. Each entry gets its id, name, sequence number and exam
	 * count.
	 */
	public static ArrayList<TpoInfo> parseAllTpos(String content) {
		ArrayList<TpoInfo> result = new ArrayList<TpoInfo>();
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("tpos")) {
				JSONArray array = obj.getJSONArray("tpos");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					TpoInfo info = new TpoInfo();

					// optInt yields 0 for a missing or non-numeric value, so a set without an id
					// still gets added with id 0.
					info.setId(json.optInt("id"));
					info.setName(json.optString("name"));
					info.setSeqNum(json.optInt("seqNum"));
					info.setExamCount(json.optInt("examCount"));
					result.add(info);
				}
			}

		} catch (JSONException e) {
			Logger.v(TAG, "parse all post list failed: e = " + e.toString());
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Reads the top-level "listenings" array into passages, each with its numeric codes, image,
	 * audio and transcript.
	 */
	public static ArrayList<TpoListening> parseListenings(String content) {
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
					// The "img" value is stored whole as one string through setImgUrls; it is not
					// split here.
					info.setImgUrls(json.optString("img"));
					info.setAudioUrl(json.optString("audio"));
					info.setOriginalText(json.optString("originalText"));
					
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
	 * Reads the top-level "listeningQuestions" array. Each question gets its text, answer,
	 * analysis and media URLs.
	 */
	public static ArrayList<TpoListeningQuestion> parseListeningQuestions(String content) {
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
					info.setCategory(json.optString("category"));
					info.setSeqNum(json.optInt("seqNum"));
					info.setQuestion(json.optString("question"));
					info.setAnswer(json.optString("answer"));
					info.setAnalysis(json.optString("analysis"));
					// All six options A to F are always set; an option the question does not have
					// becomes "".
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
}

/*
 * Turns JSON response strings into lists of entity objects: each static method looks up one array
 * key in the top-level object and copies the fields of every element into a new entity through its
 * setters. Keys missing inside an element become 0 or empty strings through optInt and optString.
 * Any JSONException is logged and swallowed, and the method returns whatever list it had built so
 * far.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.tool.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListeningParse {

	private static final String TAG = "ListeningParse";

	// 解析tpo列表
	public static ArrayList<TpoInfo> parseAllTpos(String responseContent) {
		// Example: {"tpos":[{"id":3,"name":"T3"}]} yields one TpoInfo with id 3, name "T3", seqNum
		// 0 and examCount 0; without a "tpos" key the list comes back empty.
		ArrayList<TpoInfo> tempList = new ArrayList<TpoInfo>();
		try {
			JSONObject responseJO = new JSONObject(responseContent);

			if (responseJO.has("tpos")) {
				JSONArray postArry = responseJO.getJSONArray("tpos");
				// If an element is not an object, getJSONObject throws and the loop stops, leaving
				// the entries before it in the returned list.
				for (int i = 0; i < postArry.length(); i++) {
					JSONObject post = postArry.getJSONObject(i);
					TpoInfo temp = new TpoInfo();
					temp.setId(post.optInt("id"));
					temp.setName(post.optString("name"));
					temp.setSeqNum(post.optInt("seqNum"));
					temp.setExamCount(post.optInt("examCount"));

					tempList.add(temp);
				}
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parse all post list failed: e = " + e.toString());
			e.printStackTrace();
		}
		return tempList;
	}

	// 解析听力列表
	public static ArrayList<TpoListening> parseListenings(
			String responseContent) {
		// Same pattern as parseAllTpos under the "listenings" key; a malformed top-level string
		// gives an empty list.
		ArrayList<TpoListening> tempList = new ArrayList<TpoListening>();
		try {
			JSONObject responseJO = new JSONObject(responseContent);

			if (responseJO.has("listenings")) {
				JSONArray postArry = responseJO
						.getJSONArray("listenings");
				for (int i = 0; i < postArry.length(); i++) {
					JSONObject post = postArry.getJSONObject(i);
					TpoListening temp = new TpoListening();
					// optInt gives 0 when the key is missing or not numeric, so an absent id
					// cannot be told apart from id 0.
					temp.setId(post.optInt("id"));
					temp.setMkTpoId(post.optInt("mkTpoId"));
					temp.setSectionCode(post.optInt("sectionCode"));
					temp.setSubjectType(post.optInt("subjectType"));
					temp.setSubjectCode(post.optInt("subjectCode"));
					// The JSON keys differ from the setter names: "img" fills imgUrls and "audio"
					// fills audioUrl.
					temp.setImgUrls(post.optString("img"));
					temp.setAudioUrl(post.optString("audio"));
					temp.setOriginalText(post
							.optString("originalText"));

					tempList.add(temp);
				}
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parse all TpoListening list failed: e = "
					+ e.toString());
			e.printStackTrace();
		}
		return tempList;
	}

	// 解析听力问题
	public static ArrayList<TpoListeningQuestion> parseListeningQuestions(
			String responseContent) {
		// Reads the "listeningQuestions" array; all six option fields A to F are copied, and they
		// come back as empty strings for questions with fewer options.
		ArrayList<TpoListeningQuestion> tempList = new ArrayList<TpoListeningQuestion>();
		try {
			JSONObject responseJO = new JSONObject(responseContent);

			if (responseJO.has("listeningQuestions")) {
				JSONArray postArry = responseJO
						.getJSONArray("listeningQuestions");
				for (int i = 0; i < postArry.length(); i++) {
					JSONObject post = postArry.getJSONObject(i);
					TpoListeningQuestion temp = new TpoListeningQuestion();
					temp.setId(post.optInt("id"));
					temp.setMkListeningId(post.optInt("mkListeningId"));
					temp.setQuestionType(post.optInt("questionType"));
					temp.setCategory(post.optString("category"));
					temp.setSeqNum(post.optInt("seqNum"));
					temp.setQuestion(post.optString("question"));
					temp.setAnswer(post.optString("answer"));
					temp.setAnalysis(post.optString("analysis"));
					temp.setOptionA(post.optString("optionA"));
					temp.setOptionB(post.optString("optionB"));
					temp.setOptionC(post.optString("optionC"));
					temp.setOptionD(post.optString("optionD"));
					temp.setOptionE(post.optString("optionE"));
					temp.setOptionF(post.optString("optionF"));
					// As in the listening parser, the audio keys drop the Url suffix: "audio",
					// "reAudio" and "analysisAudio" fill audioUrl, reAudioUrl and
					// analysisAudioUrl, while "analysisVideo" keeps its name.
					temp.setAudioUrl(post.optString("audio"));
					temp.setReAudioUrl(post.optString("reAudio"));
					temp.setAnalysisAudioUrl(post
							.optString("analysisAudio"));
					temp.setAnalysisVideo(post
							.optString("analysisVideo"));

					tempList.add(temp);
				}
			}
		} catch (JSONException e) {
			Logger.v(TAG, "parse all TpoListeningQuestion failed: e = "
					+ e.toString());
			e.printStackTrace();
		}
		return tempList;
	}
}

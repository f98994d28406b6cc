/*
 * Parses server JSON for the TPO listings into entity lists. The three chapter parsers also write
 * each parsed entity to its DAO inside the same loop, so the database and the returned list fill
 * together. parseChapterList stores chapter rows with zeroed counters. The sentence and word
 * parsers then store their own rows and write the parsed count back to a chapter. parseTpoList
 * only builds objects and stores nothing. Each parser logs and swallows any exception and returns
 * what it had built before it.
 */
package com.jalrodex.tpo.tools;

import android.content.Context;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.ChapterDao;
import com.jalrodex.tpo.data.database.ChapterInfoDao;
import com.jalrodex.tpo.data.database.WordInfoDao;
import com.jalrodex.tpo.entiy.ArticleSentenceData;
import com.jalrodex.tpo.entiy.ArticleWordData;
import com.jalrodex.tpo.entiy.ChapterData;
import com.jalrodex.tpo.entiy.TpoType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParseChapter {
private static final String TAG = "JsonParse";
	

	/**
	 * Each element of "chapters" is tagged with the given tpoID and given fresh local state: no
	 * sentences or words, load state -1, study state 10, no progress and no recordings. It is then
	 * added through ChapterDao before it joins the list; context is not used. A missing key or
	 * malformed element throws and ends the loop, so earlier chapters stay stored and returned
	 * while later ones are dropped. An absent or null array gives an empty list.
	 */
	public static ArrayList<ChapterData> parseChapterList(Context context, String json, String tpoID) {
		ArrayList<ChapterData> chapterList = new ArrayList<ChapterData>();
		ChapterData ch;
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("chapters") && !object.isNull("chapters")) {
				JSONArray array = object.getJSONArray("chapters");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					ch = new ChapterData();
					ch.setId(obj.getString("id"));
					ch.setTpoID(tpoID);
					ch.setChapterName(obj.getString("name"));
					ch.setChapterCode(obj.getString("code"));
					ch.setSubjectType(obj.getString("subjectType"));
					ch.setSubjectCode(obj.getString("subjectCode"));
					ch.setSectionCode(obj.getString("sectionCode"));
					ch.setCategory(obj.getString("category"));
					ch.setAudioZip(obj.getString("audioZip"));
					ch.setSentenceCount(0);
					ch.setWordCount(0);
					ch.setLoadState(-1);
					ch.setStudyState(10);
					ch.setProgress(0);
					ch.setRecorderCount(0);
					
					// Stored before being listed, so every returned chapter has already gone
					// through addChapter.
					ChapterDao.getInstance().addChapter(ch);
					
					chapterList.add(ch);
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseChapter e = " + e.toString());
			e.printStackTrace();
		}
		return chapterList;
	}
	
	/**
	 * Parses "chapterSentences" and stores each sentence with study state and download progress
	 * "0". It then records the list size as the sentence count of one chapter. Only the first
	 * sentence's chChapterId picks that chapter, so three sentences give a count of 3 on that
	 * chapter alone.
	 */
	public static ArrayList<ArticleSentenceData> parseChapterSentenceInfo(Context context, String json) {

		ArrayList<ArticleSentenceData> senList = new ArrayList<ArticleSentenceData>();
		ArticleSentenceData as;
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("chapterSentences") && !object.isNull("chapterSentences")) {
				JSONArray array_doc = object.getJSONArray("chapterSentences");
				for (int i = 0; i < array_doc.length(); i++) {
					JSONObject obj = array_doc.getJSONObject(i);
					as = new ArticleSentenceData();
					as.setId(obj.getString("id"));
					as.setSentenceContent(obj.getString("content"));
					as.setSentenctTrans(obj.getString("contentCn"));
					as.setSentenceCode(obj.getString("code"));
					as.setAudioCode(obj.getString("audioCode"));
					as.setChapterCode(obj.getString("chChapterId"));

					as.setStudyState("0");
					as.setDownProgress("0");
					ChapterInfoDao.getInstance().addChapterSentenceInfo(as);

					senList.add(as);
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseChapterSentenceInfo e = " + e.toString());
			e.printStackTrace();
		}
		// An empty result returns null instead of an empty list, and no count is written. This
		// includes a failure before the first sentence was parsed.
		if (senList != null && senList.size() > 0){
			Logger.v(TAG, "parseChapterSentenceInfo  list size  = " + senList.size());
			ChapterDao.getInstance().updateSentenceCount(senList.size(), senList.get(0).getChapterCode());
		}else{
			senList = null;
		}
		return senList;
	}
	
	/**
	 * Same flow as the sentence parser, for "chapterWords". Each word is stored through
	 * WordInfoDao. When any were parsed, the list size is written as the word count of the first
	 * word's chapter. Unlike the sentence parser, an empty result returns an empty list, not null.
	 */
	public static ArrayList<ArticleWordData> parseChapterWordInfo(Context context, String json) {
		ArticleWordData wo;
		ArrayList<ArticleWordData> wordList = new ArrayList<ArticleWordData>();
		try {
			JSONObject json_t = new JSONObject(json);
			if (json_t.has("chapterWords") && !json_t.isNull("chapterWords")) {
				JSONArray array = json_t.getJSONArray("chapterWords");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					wo = new ArticleWordData();
					wo.setId(obj.getString("id"));
					wo.setWordContent(obj.getString("word"));
					wo.setWordTrans(obj.getString("wordCn"));
					wo.setAudioCode(obj.getString("audioCode"));
					wo.setAudioCnCode(obj.getString("audioCnCode"));
					wo.setWordType(obj.getString("wordType"));
					wo.setChapterCode(obj.getString("chChapterId"));
					WordInfoDao.getInstance().addWordInfo(wo);
					
					wordList.add(wo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.v(TAG, "parseArticleWordInfo e = " + e.toString());
		}
		Logger.v(TAG, "parseArticleWordInfo size = " + wordList.size());
		if (wordList.size() > 0) {
			ChapterDao.getInstance().updateWordCount(wordList.size(), wordList.get(0).getChapterCode());
		}
		return wordList;
		
	}
	
	/**
	 * Builds TpoType entries from the "tpos" array without touching the database. A bad element
	 * ends the loop and keeps the entries parsed so far.
	 */
	public static ArrayList<TpoType> parseTpoList(String json) {
		ArrayList<TpoType> classList = new ArrayList<TpoType>();
		TpoType cl;
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("tpos") && !object.isNull("tpos")) {
				JSONArray array = object.getJSONArray("tpos");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					cl = new TpoType();
					cl.setId(obj.getString("id"));
					cl.setName(obj.getString("name"));
					cl.setTypeCode(obj.getString("typeCode"));
					cl.setTypeName(obj.getString("typeName"));
					
					classList.add(cl);
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseTpoList e = " + e.toString());
			e.printStackTrace();
		}
		return classList;
	}
}

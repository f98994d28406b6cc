/*
 * Fills in local audio file paths for a chapter's sentences and words. The chapter comes from the
 * first sentence and is used for both lists. The chapter folder is made or found through
 * FileOperate.createAudioFolder and then listed; its first entry is taken as the sentence folder
 * and its second as the word folder. Each item's path is that folder, "/", its audio code and
 * ".mp3".
 */
package com.jalrodex.tpo.ui.home.practice;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ArticleSentenceData;
import com.jalrodex.tpo.entiy.ArticleWordData;
import com.jalrodex.tpo.tools.FileOperate;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ReadyData {
	public static String TAG = "readyData";

	public void setList(ArrayList<ArticleSentenceData> list, ArrayList<ArticleWordData> wordList) {
		// The sentence list must not be empty; its first item's chapter code also decides the word
		// folder.
		String chapterNo = list.get(0).getChapterCode();
		// 句子音频文件夹中的音频跳转,根据存储好的路径,创建其中的音随路径
		String sentenceHead = getUnzipSentenceFilePath(chapterNo) + "/";
		int sentenceSize = list.size();
		for (int index = 0; index < sentenceSize; index++) {
			String sentenceName = list.get(index).getAudioCode() + ".mp3";
			list.get(index).setNativeEnAudio(sentenceHead + sentenceName);
		}
		// 单词音频文件的音频跳转，根据存储好的路径，创建其中的音随路径
		int wordSize = wordList.size();
		String wordHead = getUnzipWordFilePath(chapterNo) + "/";
		for (int index = 0; index < wordSize; index++) {
			String wordName = wordList.get(index).getAudioCode() + ".mp3";
			wordList.get(index).setNativeEnAudio(wordHead + wordName);
		}
	}

	/**
	 * 根据存储的路径获取存储的句子文件的绝对路径
	 * 
	 * @param chapter_no
	 * @return
	 */
	private String getUnzipSentenceFilePath(String chapter_no) {
		ArrayList<File> list = new ArrayList<File>();
		try {
			list = FileOperate.readFileDirectory(getUnzipFilePath(chapter_no));
			if (list == null) {
				return "";
			}
		} catch (Exception e) {
			Logger.v(TAG, "getUnzipSentenceFilePath e = " + e.toString());
			e.printStackTrace();
		}
		// Takes the first entry in the order readFileDirectory returns; an empty listing gives "".
		return (list.size() <= 0) ? ("") : (list.get(0).getAbsolutePath());
	}

	/**
	 * 根据存储的路径获取存储的单词文件的绝对路径
	 * 
	 * @param chapter_no
	 * @return
	 */
	private String getUnzipWordFilePath(String chapter_no) {
		ArrayList<File> list = new ArrayList<File>();
		try {
			list = FileOperate.readFileDirectory(getUnzipFilePath(chapter_no));
			if (list == null) {
				return "";
			}
		} catch (Exception e) {
			Logger.v(TAG, "getUnzipWordFilePath e = " + e.toString());
			e.printStackTrace();
		}
		// Needs at least two entries and takes the second; with one or none it returns "".
		return (list.size() <= 1) ? ("") : (list.get(1).getAbsolutePath());
	}

	/**
	 * 根据学习号获取文件夹存储路径
	 * 
	 * @param chapter_no
	 * @return
	 */
	private String getUnzipFilePath(String chapter_no) {

		String filePath = FileOperate.createAudioFolder("article/chapterNo_" + chapter_no);

		return filePath;

	}

	public boolean StringisNotEmpty(String string) {
		// True only for a string that is non-null, non-empty and not the literal text "null"; for
		// example "null" gives false, while a single space gives true.
		return (string != null && !StringUtils.isEmpty(string) && !string.equals("null")) ? (true)
				: (false);
	}

}

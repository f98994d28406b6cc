/*
 * Serializable holder for one sentence within a plan and group. It holds the ids, the sentence
 * body and explanation, the Chinese and sentence audio addresses, a word list with a word count,
 * and a local audio path. Setters write fields directly. Two of them are named differently from
 * their getters.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

public class SentenceData implements Serializable {
	private String planId;
	private String groupId; //分组id
	private String sentenceId; // 句子id
	private String ch_audio; // 汉字音频地址
	private String sentence_audio; // 句子音频地址
	private String ext_temp1;
	private String sentence_body; // 句子主体,题干
	private String sentence_explan;//句子解释
	private ArrayList<String> wordList; //单词列表
	/**
	 * Kept separately from wordList; setting the list does not update the count, so callers must
	 * keep the two in step.
	 */
	private int wordCount; // 单词数量
	
	private String nativeAudio; //本地音频地址
	
	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getCh_audio() {
		return ch_audio;
	}

	/**
	 * Writes ch_audio, which getCh_audio returns.
	 */
	public void setChAudioCode(String chAudio) {
		this.ch_audio = chAudio;
	}

	public ArrayList<String> getWordList() {
		return wordList;
	}

	/**
	 * Stores the list reference as passed, so later changes to the caller's list show through
	 * getWordList.
	 */
	public void setWordList(ArrayList<String> wordList) {
		this.wordList = wordList;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSentence_audio() {
		return sentence_audio;
	}

	/**
	 * Writes sentence_audio, which getSentence_audio returns.
	 */
	public void setEnAudioCode(String sentence_audio) {
		this.sentence_audio = sentence_audio;
	}

	public String getSentenceId() {
		return sentenceId;
	}

	public void setSentenceId(String sentenceId) {
		this.sentenceId = sentenceId;
	}

	public String getExt_temp1() {
		return ext_temp1;
	}

	public void setExt_temp1(String ext_temp1) {
		this.ext_temp1 = ext_temp1;
	}

	public String getSentence_body() {
		return sentence_body;
	}

	public void setSentence_body(String sentence_body) {
		this.sentence_body = sentence_body;
	}

	public String getSentence_explan() {
		return sentence_explan;
	}

	public void setSentence_explan(String sentence_explan) {
		this.sentence_explan = sentence_explan;
	}

	public String getNativeAudio() {
		return nativeAudio;
	}

	public void setNativeAudio(String nativeAudio) {
		this.nativeAudio = nativeAudio;
	}
}

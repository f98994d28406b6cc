/*
 * Serializable holder for one word taken from a passage. It keeps the word content, translation
 * and type, and the chapter it belongs to. It also keeps English and Chinese audio codes and URLs,
 * and native audio values. All fields are Strings behind plain getters and setters with no
 * validation, so anything not yet set reads as null.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

//原文单词
public class ArticleWordData implements Serializable{
	/**
	 * id and wordId are two independent fields; each has its own accessor pair.
	 */
	private String id;
	private String audioCode;
	private String audioCnCode;
	private String audioEnUrl;
	private String audioChUrl;
	private String chapterCode;
	private String wordId;
	private String wordContent;
	private String wordTrans;
	private String wordType;
	private String nativeEnAudio;
	private String nativeChAudio;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAudioCode() {
		return audioCode;
	}
	public void setAudioCode(String audioCode) {
		this.audioCode = audioCode;
	}
	public String getAudioCnCode() {
		return audioCnCode;
	}
	public void setAudioCnCode(String audioCnCode) {
		this.audioCnCode = audioCnCode;
	}
	public String getAudioEnUrl() {
		return audioEnUrl;
	}
	public void setAudioEnUrl(String audioEnUrl) {
		this.audioEnUrl = audioEnUrl;
	}
	public String getAudioChUrl() {
		return audioChUrl;
	}
	public void setAudioChUrl(String audioChUrl) {
		this.audioChUrl = audioChUrl;
	}
	public String getChapterCode() {
		return chapterCode;
	}
	public void setChapterCode(String chapterCode) {
		this.chapterCode = chapterCode;
	}
	public String getWordId() {
		return wordId;
	}
	/**
	 * Although its parameter is named id, this writes wordId and leaves the id field untouched.
	 */
	public void setWordId(String id) {
		this.wordId = id;
	}
	public String getWordContent() {
		return wordContent;
	}
	public void setWordContent(String wordContent) {
		this.wordContent = wordContent;
	}
	public String getWordTrans() {
		return wordTrans;
	}
	public void setWordTrans(String wordTrans) {
		this.wordTrans = wordTrans;
	}
	public String getWordType() {
		return wordType;
	}
	public void setWordType(String wordType) {
		this.wordType = wordType;
	}
	public String getNativeEnAudio() {
		return nativeEnAudio;
	}
	public void setNativeEnAudio(String nativeEnAudio) {
		this.nativeEnAudio = nativeEnAudio;
	}
	public String getNativeChAudio() {
		return nativeChAudio;
	}
	public void setNativeChAudio(String nativeChAudio) {
		this.nativeChAudio = nativeChAudio;
	}
	

	
	
	
	
}

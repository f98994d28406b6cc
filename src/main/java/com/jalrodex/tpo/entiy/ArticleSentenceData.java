/*
 * Serializable holder for one sentence of a passage. It keeps the sentence text and its
 * translation, plus codes that tie it to an audio, chapter, subject and test. It also keeps a
 * study state, a download progress, native audio values and the address of the sentence audio zip.
 * Every field is a String reached through plain getters and setters with no checks, so unset
 * fields read as null. Callers must convert values such as the progress themselves.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

//句子类
public class ArticleSentenceData implements Serializable{
	private String audioCode;
	private String chapterCode;
	private String chapterTitle;
	private String sentenceContent;
	/**
	 * The getter and setter keep this exact spelling, so anything that maps fields by accessor
	 * name must use it as it stands.
	 */
	private String sentenctTrans;
	private String sentenceCode;
	private String subjectNum;
	private String subjectType;
	private String tpoCode;
	private String studyState;
	/**
	 * id is a separate field from sentenceCode and audioCode; nothing here ties them together.
	 */
	private String id;
	private String downProgress;
	private String nativeChAudio;
	private String nativeEnAudio;
	private String chapterSentenceAudioZip;//句子音频zip包地址


	public String getChapterSentenceAudioZip() {
		return chapterSentenceAudioZip;
	}
	public void setChapterSentenceAudioZip(String chapterSentenceAudioZip) {
		this.chapterSentenceAudioZip = chapterSentenceAudioZip;
	}
	public String getNativeEnAudio() {
		return nativeEnAudio;
	}
	public void setNativeEnAudio(String nativeEnAudio) {
		this.nativeEnAudio = nativeEnAudio;
	}
	public String getAudioCode() {
		return audioCode;
	}
	public void setAudioCode(String audioCode) {
		this.audioCode = audioCode;
	}
	public String getChapterCode() {
		return chapterCode;
	}
	public void setChapterCode(String chapterCode) {
		this.chapterCode = chapterCode;
	}
	public String getChapterTitle() {
		return chapterTitle;
	}
	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}
	public String getSentenceContent() {
		return sentenceContent;
	}
	public void setSentenceContent(String sentenceContent) {
		this.sentenceContent = sentenceContent;
	}
	public String getSentenctTrans() {
		return sentenctTrans;
	}
	public void setSentenctTrans(String sentenctTrans) {
		this.sentenctTrans = sentenctTrans;
	}
	public String getSentenceCode() {
		return sentenceCode;
	}
	public void setSentenceCode(String sentenceCode) {
		this.sentenceCode = sentenceCode;
	}
	public String getSubjectNum() {
		return subjectNum;
	}
	public void setSubjectNum(String subjectNum) {
		this.subjectNum = subjectNum;
	}
	public String getSubjectType() {
		return subjectType;
	}
	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}
	public String getTpoCode() {
		return tpoCode;
	}
	public void setTpoCode(String tpoCode) {
		this.tpoCode = tpoCode;
	}
	public String getStudyState() {
		return studyState;
	}
	public void setStudyState(String studyState) {
		this.studyState = studyState;
	}
	public String getDownProgress() {
		return downProgress;
	}
	/**
	 * The parameter is spelled differently from the field, but the value goes straight into
	 * downProgress and getDownProgress returns it unchanged.
	 */
	public void setDownProgress(String dowmProgress) {
		this.downProgress = dowmProgress;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNativeChAudio() {
		return nativeChAudio;
	}
	public void setNativeChAudio(String nativeChAudio) {
		this.nativeChAudio = nativeChAudio;
	}
}

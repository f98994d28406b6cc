/*
 * Serializable record of one mock-exam question item. It holds sentence and question ids, an audio
 * sequence number, the audio code and content, native English audio and a judge code. Accessors
 * are plain reads and writes with no validation.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

//模拟考试题目实体类
public class JJForecastQuestion implements Serializable{
	/**
	 * The int ids and the sequence number default to 0 until set.
	 */
	private int sentenceId;
	private int questionId;
	private int audioSeqNum;
	private String audioCode;
	private String audioContent;
	private String nativeEnAudio;
	/**
	 * Starts as an empty string rather than null, so reading it before any set needs no null
	 * check, though setJudgeCode can still store null.
	 */
	private String judgeCode = "";
	
	public int getSentenceId() {
		return sentenceId;
	}
	public void setSentenceId(int sentenceId) {
		this.sentenceId = sentenceId;
	}
	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public int getAudioSeqNum() {
		return audioSeqNum;
	}
	public void setAudioSeqNum(int audioSeqNum) {
		this.audioSeqNum = audioSeqNum;
	}
	public String getAudioContent() {
		return audioContent;
	}
	public void setAudioContent(String audioContent) {
		this.audioContent = audioContent;
	}
	public String getAudioCode() {
		return audioCode;
	}
	public void setAudioCode(String audioCode) {
		this.audioCode = audioCode;
	}
	public String getNativeEnAudio() {
		return nativeEnAudio;
	}
	public void setNativeEnAudio(String nativeEnAudio) {
		this.nativeEnAudio = nativeEnAudio;
	}
	public String getJudgeCode() {
		return judgeCode;
	}
	public void setJudgeCode(String judgeCode) {
		this.judgeCode = judgeCode;
	}

}

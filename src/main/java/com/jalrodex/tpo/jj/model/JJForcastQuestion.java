/*
 * Holds one sentence of a forecast question as a serializable bean: the question and sentence ids,
 * an order string, the sentence text and an audio code. It also holds a local audio path that
 * JJRequestForcastData.setList fills in after the audio has been unzipped.
 */
package com.jalrodex.tpo.jj.model;

import java.io.Serializable;

public class JJForcastQuestion implements Serializable{

	int questionId; 
	int sentenceId; 
	String sentenceSquNum; 
	String sentenceContent; 
	/**
	 * setList turns this code into the file name <code>.wav inside the question's unzip folder.
	 */
	String audioCode; 
	//拼接后的路径
	String nativeEnAudio;

	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public int getSentenceId() {
		return sentenceId;
	}
	public void setSentenceId(int sentenceId) {
		this.sentenceId = sentenceId;
	}
	public String getSentenceSquNum() {
		return sentenceSquNum;
	}
	public void setSentenceSquNum(String sentenceSquNum) {
		this.sentenceSquNum = sentenceSquNum;
	}
	public String getSentenceContent() {
		return sentenceContent;
	}
	public void setSentenceContent(String sentenceContent) {
		this.sentenceContent = sentenceContent;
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
	
}

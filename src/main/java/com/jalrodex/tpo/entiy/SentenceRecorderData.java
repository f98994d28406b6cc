/*
 * Serializable bean that pairs a recording directory with chapter, sentence and TPO numbers, all
 * kept as strings. No serialVersionUID is declared, so the JVM derives one from the class shape,
 * and editing the fields breaks the reading of older serialized copies.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

public class SentenceRecorderData implements Serializable {
	private String recorderDir;
	private String chapterNum;
	private String sentenceNum;
	private String tpoNum;
	public String getRecorderDir() {
		return recorderDir;
	}
	public void setRecorderDir(String recorderDir) {
		this.recorderDir = recorderDir;
	}
	public String getChapterNum() {
		return chapterNum;
	}
	public void setChapterNum(String chapterNum) {
		this.chapterNum = chapterNum;
	}
	public String getSentenceNum() {
		return sentenceNum;
	}
	public void setSentenceNum(String sentenceNum) {
		this.sentenceNum = sentenceNum;
	}
	public String getTpoNum() {
		return tpoNum;
	}
	public void setTpoNum(String tpoNum) {
		this.tpoNum = tpoNum;
	}
	
}

/*
 * Holds one spoken question of a set together with the state of a recorded answer: remote and
 * local audio addresses, length, creation time and a status code. Each field has a getter and
 * setter that pass values through unchanged. tags holds SpokenTagInfo entries that carry their own
 * question and set ids.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A spoken question (keys id, questionNum, content, translation, timeLimit, taskNum, tpoNum, uuid; table spokenQuestion).
 */
public class SpokenQuestionInfo implements Serializable {

	private int id;
	/**
	 * Set id kept as a plain int; nothing here checks it against a SpokenJJInfo or against the
	 * spokenId in each tag.
	 */
	private int spokenId;
	/**
	 * Question number is a string, while taskNum and tpoNum are ints.
	 */
	private String questionNum;
	private String content;
	private String translation;
	private int timeLimit;
	private int taskNum;
	private int tpoNum;
	private String uuid;
	/**
	 * The recording fields from here on are not among the listed keys; the strings start null and
	 * the numbers start at 0 until set.
	 */
	private String audioUrl;
	private String localAudioUrl;
	private int audioLength;
	private long creatAt;
	/**
	 * Status code as a raw int; this class defines no constants for its values.
	 */
	private int status;
	/**
	 * Tag list stored and returned as the same reference; null until setTags is called.
	 */
	private ArrayList<SpokenTagInfo> tags;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSpokenId() {
		return spokenId;
	}

	public void setSpokenId(int spokenId) {
		this.spokenId = spokenId;
	}

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public int getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}

	public int getTpoNum() {
		return tpoNum;
	}

	public void setTpoNum(int tpoNum) {
		this.tpoNum = tpoNum;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getLocalAudioUrl() {
		return localAudioUrl;
	}

	public void setLocalAudioUrl(String localAudioUrl) {
		this.localAudioUrl = localAudioUrl;
	}

	public int getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}

	public long getCreatAt() {
		return creatAt;
	}

	public void setCreatAt(long creatAt) {
		this.creatAt = creatAt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<SpokenTagInfo> getTags() {
		return tags;
	}

	public void setTags(ArrayList<SpokenTagInfo> tags) {
		this.tags = tags;
	}

}

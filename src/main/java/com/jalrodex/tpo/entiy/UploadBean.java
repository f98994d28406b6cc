/*
 * Holds one spoken recording: who made it, which question it answers, where its audio is, its
 * state, four float scores and two fields used for playback on screen. Each field has a plain
 * setter, and no method checks or converts a value. Instances are Serializable and carry all these
 * fields when serialized.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * A spoken recording and its scores (keys questionId, uuid, content, audioUrl, status, recordType, ...; table of CorrectDao).
 */
public class UploadBean implements Serializable {

	private int id;
	private String userId;
	private String uuid;
	/**
	 * questionNum is a String here, unlike the int question numbers in the reading classes, so it
	 * must be compared as text.
	 */
	private String questionNum;
	private String className;
	private String content;
	/**
	 * audioUrl and localPath are two separate places for the audio; neither setter fills in or
	 * checks the other.
	 */
	private String audioUrl;
	private String localPath;
	/**
	 * length is kept as text, so it must be converted before any arithmetic is done with it.
	 */
	private String length;
	/**
	 * status and recordType are bare ints with no named values here; a new record holds 0 in both
	 * until they are set.
	 */
	private int status;
	private int recordType;
	private String comment;
	/**
	 * The three times are Strings, so their format is whatever the caller sets.
	 */
	private String createTime;
	private String updateTime;
	private String finishTime;
	/**
	 * The four scores are floats that start at 0, so these fields alone cannot tell an unscored
	 * record from a score of zero.
	 */
	private float comprehensiveScore;
	private float deliveryScore;
	private float languageScore;
	private float topicScore;
	/**
	 * playFlag and playState are set separately from the stored data fields; playFlag starts
	 * false.
	 */
	private boolean playFlag;
	private int playState;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public float getComprehensiveScore() {
		return comprehensiveScore;
	}

	public void setComprehensiveScore(float comprehensiveScore) {
		this.comprehensiveScore = comprehensiveScore;
	}

	public float getDeliveryScore() {
		return deliveryScore;
	}

	public void setDeliveryScore(float deliveryScore) {
		this.deliveryScore = deliveryScore;
	}

	public float getLanguageScore() {
		return languageScore;
	}

	public void setLanguageScore(float languageScore) {
		this.languageScore = languageScore;
	}

	public float getTopicScore() {
		return topicScore;
	}

	public void setTopicScore(float topicScore) {
		this.topicScore = topicScore;
	}

	public boolean isPlayFlag() {
		return playFlag;
	}

	public void setPlayFlag(boolean playFlag) {
		this.playFlag = playFlag;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

}

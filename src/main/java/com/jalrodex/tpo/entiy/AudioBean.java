/*
 * Serializable record of an audio entry with no logic of its own: every field is read and written
 * through a plain getter and setter pair. Besides identifiers and audio location fields it holds
 * upload, listen and vote state, plus review scores and comment text. The id field carries the
 * aframe @Id annotation so that database layer can treat it as the key.
 */
package com.jalrodex.tpo.entiy;

import com.mike.aframe.database.annotate.Id;

import java.io.Serializable;

public class AudioBean implements Serializable {

	@Id
	private int id;
	private int userId = 0;
	private int questionId = 0;
	private String content;
	private String audioUrl;
	/**
	 * Defaults to false and is exposed as isUpload() and setUpload(boolean), following the
	 * JavaBean pattern for booleans rather than getIsUpload.
	 */
	private boolean isUpload = false;
	private String audioLength;
	/**
	 * Capitalised field name with an empty-string default; setTrainingTime assigns it without this
	 * because its parameter differs only by case.
	 */
	private String TrainingTime = "";

	private int openyy = 0;
	/**
	 * status and lySource both start at 1, while the int counters and ids around them start at 0.
	 */
	private int status = 1;
	private Integer lySource = 1; // 录音导入方式
	private int listened = 0; // 0 没有被听过 1 已经被听过
	/**
	 * fromSource, xbId and xbNickName have no default, so their getters return null until set.
	 */
	private Integer fromSource; // 来源
	private Integer xbId;
	private String xbNickName;
	
	private Integer pgType; //教师点评图标
	private String pgComment;
	/**
	 * The three Integer scores default to null, so unboxing them into int before they are set
	 * throws NullPointerException; comprehensiveScore alone starts at 0.0f.
	 */
	private Integer deliveryScore; //发音得分
	private Integer languageScore; //语法得分
	private Integer topicScore; //主题得分
	private Float comprehensiveScore = 0.0f; //综合得分
	private String pgTime; //点评时间
	private String localPath;
	private Integer voteCount = 0; //被赞数
	/**
	 * A field separate from listened above: listened is an int holding 0 or 1, while listend is an
	 * Integer starting at 0, and each has its own accessors.
	 */
	private Integer listend  = 0;//已经检查过被赞数
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}

	
	public int getOpenyy() {
		return openyy;
	}

	public void setOpenyy(int openyy) {
		this.openyy = openyy;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
	public Integer getLySource() {
		return lySource;
	}

	public void setLySource(Integer lySource) {
		this.lySource = lySource;
	}


	public int getListened() {
		return listened;
	}

	public void setListened(int listened) {
		this.listened = listened;
	}

	public Integer getFromSource() {
		return fromSource;
	}

	public void setFromSource(Integer fromSource) {
		this.fromSource = fromSource;
	}

	public Integer getXbId() {
		return xbId;
	}

	public void setXbId(Integer xbId) {
		this.xbId = xbId;
	}

	public String getXbNickName() {
		return xbNickName;
	}

	public void setXbNickName(String xbNickName) {
		this.xbNickName = xbNickName;
	}

	public Integer getPgType() {
		return pgType;
	}

	public void setPgType(Integer pgType) {
		this.pgType = pgType;
	}

	public String getPgComment() {
		return pgComment;
	}

	public void setPgComment(String pgComment) {
		this.pgComment = pgComment;
	}

	public Integer getDeliveryScore() {
		return deliveryScore;
	}

	public void setDeliveryScore(Integer deliveryScore) {
		this.deliveryScore = deliveryScore;
	}

	public Integer getLanguageScore() {
		return languageScore;
	}

	public void setLanguageScore(Integer languageScore) {
		this.languageScore = languageScore;
	}

	public Integer getTopicScore() {
		return topicScore;
	}

	public void setTopicScore(Integer topicScore) {
		this.topicScore = topicScore;
	}

	public Float getComprehensiveScore() {
		return comprehensiveScore;
	}

	public void setComprehensiveScore(Float comprehensiveScore) {
		this.comprehensiveScore = comprehensiveScore;
	}

	public String getTrainingTime() {
		return TrainingTime;
	}

	public void setTrainingTime(String trainingTime) {
		TrainingTime = trainingTime;
	}

	public String getPgTime() {
		return pgTime;
	}

	public void setPgTime(String pgTime) {
		this.pgTime = pgTime;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public Integer getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
	}

	public Integer getListend() {
		return listend;
	}

	public void setListend(Integer listend) {
		this.listend = listend;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	

}

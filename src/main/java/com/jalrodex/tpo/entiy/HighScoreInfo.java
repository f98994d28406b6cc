package com.jalrodex.tpo.entiy;

/**
 * A high-score recording of a spoken question (keys id, userName, headImg, audioUrl, score, likeCount, playCount ...).
 */
public class HighScoreInfo {

	/**
	 * Playback state of the recording in a list: INIT (never played), PLAY (asked to play, loading),
	 * PLAYING, FINISH. A new item starts at INIT, which the adapters draw as idle.
	 */
	public enum PlayStatus {
		INIT, PLAY, PLAYING, FINISH
	}

	private int id;
	private String userName;
	private String headImg;
	private String audioUrl;
	private int audioLength;
	private String content;
	private String questionNum;
	private long creatTime;
	private Float score;
	private int isLike;
	private int likeNum;
	private int playNum;
	private PlayStatus status = PlayStatus.INIT;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getPlayNum() {
		return playNum;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public PlayStatus getStatus() {
		return status;
	}

	public void setStatus(PlayStatus status) {
		this.status = status;
	}

}

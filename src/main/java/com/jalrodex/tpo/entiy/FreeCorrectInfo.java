/*
 * Serializable record of one free correction of a spoken answer. It holds the question id and
 * text, a total score with three part scores, and advice text. It also holds a status code, the
 * correction time, and where the recording lives on the server and on the device. Accessors are
 * plain reads and writes, so the total is stored as given and is not computed from the part
 * scores.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * 描述：免费批改实体类
 */
public class FreeCorrectInfo implements Serializable{
	
	/**
	 * Fixed at 1 so instances serialized before compatible field changes still deserialize;
	 * changing it makes older serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive numeric fields default to 0, so a fresh instance reports question id 0, zero
	 * scores and status 0 until set.
	 */
	private int questionId; //题目id
	private float totalScore; //总成绩
	private float expressScore; //发音分
	private float languageScore; //语法句型分
	private float contentScore; //内容相关分
	private String correctAdvice; //建议
	private String questionContent;
	private int status; //批改状态
	/**
	 * Milliseconds since the epoch, so it can be passed straight to new Date(creatAt).
	 */
	private long creatAt; //批改时间毫秒数
	private String audioUrl;//文件存储地址   相对路径  后加上域名
	private String localUrl;//本地录制的音频文件存放路径，绝对路径 
	/**
	 * Kept as free text; no format is enforced here.
	 */
	private String forecastTime;
	
	public String getAudioUrl() {
		return audioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	public String getQuestionContent() {
		return questionContent;
	}
	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}
	
	public String getCorrectAdvice() {
		return correctAdvice;
	}
	public void setCorrectAdvice(String correctAdvice) {
		this.correctAdvice = correctAdvice;
	}
	public float getExpressScore() {
		return expressScore;
	}
	public void setExpressScore(float expressScore) {
		this.expressScore = expressScore;
	}
	public float getLanguageScore() {
		return languageScore;
	}
	public void setLanguageScore(float languageScore) {
		this.languageScore = languageScore;
	}
	public float getContentScore() {
		return contentScore;
	}
	public void setContentScore(float contentScore) {
		this.contentScore = contentScore;
	}
	public float getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public long getCreatAt() {
		return creatAt;
	}
	public void setCreatAt(long creatAt) {
		this.creatAt = creatAt;
	}
	public String getForecastTime() {
		return forecastTime;
	}
	public void setForecastTime(String forecastTime) {
		this.forecastTime = forecastTime;
	}
	public String getLocalUrl() {
		return localUrl;
	}
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

}

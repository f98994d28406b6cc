/*
 * Carries one paid recording as plain fields with getters and setters. It is Serializable, so a
 * whole instance can be passed or stored as one Java serialized object. No setter validates or
 * converts its input, so ranges and formats are whatever the caller supplies.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * A paid recording sent for correction (keys id, orderId, questionId, audioUrl, audioLength, status, createdAt, forecastTime, uploaded).
 */
public class PayAudioDto implements Serializable {

	private int id;
	private int orderNum;
	private int questionId;
	private String audioUrl;
	/**
	 * A second address string kept beside audioUrl; it is not among the listed keys and is null
	 * until set.
	 */
	private String localUrl;
	private int audioLength;
	private int status;
	/**
	 * Creation time is a long, while forecastTime stays a string; a fresh instance holds 0 here
	 * until set.
	 */
	private long creatAt;
	private String forecastTime;
	/**
	 * Starts false on construction, so an instance reads as not uploaded until setUploaded(true)
	 * is called.
	 */
	private boolean uploaded;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

}

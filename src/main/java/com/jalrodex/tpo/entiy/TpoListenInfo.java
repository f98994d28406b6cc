/*
 * Serializable bean for one TPO listening item. It holds ids and codes, image and audio
 * references, the transcript and its Chinese version, an extra title, and a video id with its
 * validity flag. Fields are independent: each setter stores its value as given, and the getters
 * return the same list objects.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

public class TpoListenInfo implements Serializable{
	private int id;
	private int mkTpoId; //tpo独有标识码
	private int sectionCode; //1听2听选3听匹
	private int subjectType; //1学校2讲座3非TPO
	private int subjectCode; //1social2inuniversity
	private String imgUrls;
	private String audioUrl; //torfl、listennews为长音频地址
	/**
	 * The transcript is held twice, as one string and as a list. Nothing here keeps the two forms
	 * in step, so setting one leaves the other unchanged.
	 */
	private String audioTextStr;
	private String audioTextCnStr;
	/**
	 * ArrayList and String are both serializable, so the lists are saved with the object. They
	 * stay null until set.
	 */
	private ArrayList<String> audioText;
	private ArrayList<String> audioTextCn;
	private String originalTitle;//附加title
	private String videoId;//视频id
	/**
	 * A new instance has status 0, which the comment marks as an invalid video, until setStatus is
	 * called.
	 */
	private int status;//视频是否有效；1有效，0无效视频


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMkTpoId() {
		return mkTpoId;
	}
	public void setMkTpoId(int mkTpoId) {
		this.mkTpoId = mkTpoId;
	}
	public int getSectionCode() {
		return sectionCode;
	}
	public void setSectionCode(int sectionCode) {
		this.sectionCode = sectionCode;
	}
	public int getSubjectType() {
		return subjectType;
	}
	public void setSubjectType(int subjectType) {
		this.subjectType = subjectType;
	}
	public int getSubjectCode() {
		return subjectCode;
	}
	public void setSubjectCode(int subjectCode) {
		this.subjectCode = subjectCode;
	}
	public String getImgUrls() {
		return imgUrls;
	}
	public void setImgUrls(String imgUrls) {
		this.imgUrls = imgUrls;
	}
	public String getAudioUrl() {
		return audioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	public String getAudioTextStr() {
		return audioTextStr;
	}
	public void setAudioTextStr(String audioTextStr) {
		this.audioTextStr = audioTextStr;
	}
	public String getAudioTextCnStr() {
		return audioTextCnStr;
	}
	public void setAudioTextCnStr(String audioTextCnStr) {
		this.audioTextCnStr = audioTextCnStr;
	}
	public ArrayList<String> getAudioText() {
		return audioText;
	}
	public void setAudioText(ArrayList<String> audioText) {
		this.audioText = audioText;
	}
	public ArrayList<String> getAudioTextCn() {
		return audioTextCn;
	}
	public void setAudioTextCn(ArrayList<String> audioTextCn) {
		this.audioTextCn = audioTextCn;
	}


	public String getOriginalTitle() {
		return originalTitle;
	}

	public void setOriginalTitle(String originalTitle) {
		this.originalTitle = originalTitle;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) { this.videoId = videoId; }
}

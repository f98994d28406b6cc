/*
 * Holds one listening passage (ids, category codes, audio and image locations, title, text, its
 * sentence-split and translated forms, and a completion status) and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor form one pair: the
 * constructor must read values in exactly the order they were written, five ints then eight
 * strings. Only those thirteen fields cross a parcel; status and the two sentence lists are left
 * out, so a rebuilt copy has status 0 and null lists until they are set again.
 */
package com.jalrodex.tpo.entiy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TpoListening implements Parcelable{
	private int mkTpoId,// tpo的id
			sectionCode, // 1表示完形填空，2表示传统题
			subjectType,//1 conversation  2  lecture
			subjectCode;// 文章所属类别 1表示传统类型、2表示文理科、3表示科技说明文、4表示社会生活类、 5表示校园生活类
	private String audioUrl;
	private int status;// 完成1 还是未完成2
	private String originalTitle,// 原文标题
			videoId, nativeAudioUrl,// 原文音频名
			audioTextStr,// 划分句子
			audioTextCnStr;// 翻译句子

	/**
	 * Codes for the subjectType field, matching its comment: 1 for a conversation, 2 for a
	 * lecture.
	 */
	public static int Type_CONVERSATION=1,Type_LECTURE=2;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * No-argument constructor for callers that fill the object through setters; every int starts
	 * at 0 and every reference at null.
	 */
	public TpoListening(){
		
	}


	/**
	 * Not written to a parcel; kept beside the joined audioTextStr and audioTextCnStr, and no code
	 * here converts between the string and list forms.
	 */
	private ArrayList<String> audioText;// 划分句子的集合
	private ArrayList<String> audioTextCn;// 翻译句子的集合

	private String imgUrls;// 题目图片
	private String originalText;// 原题目
	private int id;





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



	public String getOriginalText() {
		return originalText;
	}



	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}



	public String getNativeAudioUrl() {
		return nativeAudioUrl;
	}



	public void setNativeAudioUrl(String nativeAudioUrl) {
		this.nativeAudioUrl = nativeAudioUrl;
	}



	public int getStatus() {
		return status;
	}



	public void setStatus(int status) {
		this.status = status;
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



	public void setVideoId(String videoId) {
		this.videoId = videoId;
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


	@Override
	public int describeContents() {
		// 0 means no flattened value carries a file descriptor, which holds because only ints and
		// strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is part of the format: the Parcel constructor reads these same thirteen
		// values in the same sequence, so a field added here needs a read at the matching position
		// there, or every later value lands in the wrong field.
		dest.writeInt(this.id);
		dest.writeInt(this.mkTpoId);
		dest.writeInt(this.sectionCode);
		dest.writeInt(this.subjectType);
		dest.writeInt(this.subjectCode);
		dest.writeString(this.imgUrls);
		dest.writeString(this.audioUrl);
		dest.writeString(this.originalText);
		dest.writeString(this.originalTitle);
		dest.writeString(this.videoId);
		dest.writeString(this.nativeAudioUrl);
		dest.writeString(this.audioTextStr);
		dest.writeString(this.audioTextCnStr);
	}

	public TpoListening(Parcel in) {
		// Reads in writeToParcel's order; status, audioText and audioTextCn are never read and
		// keep their defaults.
		this.id = in.readInt();
		this.mkTpoId = in.readInt();
		this.sectionCode = in.readInt();
		this.subjectType = in.readInt();
		this.subjectCode = in.readInt();
		this.imgUrls = in.readString();
		this.audioUrl = in.readString();
		this.originalText = in.readString();
		this.originalTitle = in.readString();
		this.videoId = in.readString();
		this.nativeAudioUrl = in.readString();
		this.audioTextStr = in.readString();
		this.audioTextCnStr = in.readString();
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild instances from a parcel; newArray
	 * returns an array whose slots are all null.
	 */
	public static final Creator<TpoListening> CREATOR = new Creator<TpoListening>() {
		@Override
		public TpoListening createFromParcel(Parcel source) {
			return new TpoListening(source);
		}

		@Override
		public TpoListening[] newArray(int size) {
			return new TpoListening[size];
		}
	};
}

/*
 * Parcelable description of one gate, or level, in a course. It covers its id, name, description
 * and type, its course, score and sequence number, its zip address and whether it has been
 * downloaded. The constants give the gate type codes and the score thresholds. Parcelling writes
 * and reads nine fields in one fixed order. userId and enterGateType are not among them, so a copy
 * rebuilt through CREATOR holds null and 0 for those two.
 */
package com.jalrodex.tpo.entiy;

import android.os.Parcel;
import android.os.Parcelable;

public class GateInfo implements Parcelable {
	//关卡类型： 1单词 2句子 3长文 7LDS单词练习 8LDS句子结构练习 9LDS句子翻译练习
	public static final int WordType = 1;
	public static final int SentenceType = 2;
	public static final int ChapterType = 3;
	/**
	 * Codes 4, 5 and 6 are not in the list above, and the declaration order here does not follow
	 * the numbers: ToEnglishType is 4, ToPictureType 5 and ToChineseType 6.
	 */
	public static final int ToChineseType = 6;
	public static final int ToPictureType = 5;
	public static final int ToEnglishType = 4;
	public static final int LDSWordType = 7;
	public static final int LDSStructure = 8;
	public static final int LDSTranslate = 9;
	
	/**
	 * With these thresholds a score of 85 reaches passScore but not goodScore.
	 */
	public static final int passScore = 80;  //基本通过分数80
	public static final int goodScore = 90; //90分为优秀分数
	public static final int recordPassScore = 20;  //录音关卡的通过评分
	
	private int gateId;
	private String gateName;
	private String gateDes;
	private int type;
	private int courseId;
	private int score;
	private int seqNum;

	private String zipUrl;
	
	private int islocal=0;//下载zip之前为0，下载之后为1，然后更新本地数据库的本字段，如果是在线的则为0
	private String userId;//本地设置
	
	/**
	 * 虽然是关卡，但是有人可以进入单词页面，有人直接进入句子页面，在此加入进入页面的type
	 * WordType --进入单词页面
	 * SentenceType --进入句子页面
	 */
	private int enterGateType;
	
	
	public GateInfo(){
		
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes: gateId, gateName, gateDes, zipUrl, type,
	 * courseId, score, seqNum, islocal. Any reorder or added field must be mirrored on both sides,
	 * or values land in the wrong fields.
	 */
	public GateInfo(Parcel in){
		gateId = in.readInt();
		gateName = in.readString();
		gateDes = in.readString();
		zipUrl = in.readString();
		type = in.readInt();
		courseId = in.readInt();
		score = in.readInt();
		seqNum = in.readInt();
		islocal=in.readInt();
	}
	
	public int getGateId() {
		return gateId;
	}
	public void setGateId(int gateId) {
		this.gateId = gateId;
	}
	public String getGateName() {
		return gateName;
	}
	public void setGateName(String gateName) {
		this.gateName = gateName;
	}
	public String getGateDes() {
		return gateDes;
	}
	public void setGateDes(String gateDes) {
		this.gateDes = gateDes;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

	public int getIslocal() {
		return islocal;
	}

	public void setIslocal(int islocal) {
		this.islocal = islocal;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getEnterGateType() {
		return enterGateType;
	}

	public void setEnterGateType(int enterGateType) {
		this.enterGateType = enterGateType;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Lists the nine parcelled fields; userId and enterGateType are not included.
	 */
	@Override
	public String toString() {
		return "GateInfo [gateId=" + gateId + ", gateName=" + gateName
				+ ", gateDes=" + gateDes + ", type=" + type + ", courseId="
				+ courseId + ", score=" + score + ", zipUrl=" + zipUrl
				+ ", seqNum=" + seqNum + ", islocal=" + islocal + "]";
	}

	/**
	 * flags is not used; each field is written unconditionally.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(gateId);
		dest.writeString(gateName);
		dest.writeString(gateDes);
		dest.writeString(zipUrl);
		dest.writeInt(type);
		dest.writeInt(courseId);
		dest.writeInt(score);
		dest.writeInt(seqNum);
		dest.writeInt(islocal);
	}

	/**
	 * Android looks this up by the name CREATOR; it rebuilds each instance through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<GateInfo> CREATOR = new Creator<GateInfo>() {

		@Override
		public GateInfo[] newArray(int size) {
			return new GateInfo[size];
		}

		@Override
		public GateInfo createFromParcel(Parcel in) {
			return new GateInfo(in);
		}
	};
	
	
	
}

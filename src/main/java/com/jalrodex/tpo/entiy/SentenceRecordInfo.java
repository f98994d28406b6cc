/*
 * Carries one practice sentence with its Chinese text, audio references and gate id, and moves it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor are a pair
 * that must write and read the same fields in the same order, because a Parcel holds values by
 * position only. CREATOR is how Android reaches that constructor.
 */
package com.jalrodex.tpo.entiy;

import android.os.Parcel;
import android.os.Parcelable;

public class SentenceRecordInfo implements Parcelable  {
	private int id;

	public int getGateId() {
		return gateId;
	}

	public void setGateId(int gateId) {
		this.gateId = gateId;
	}

	private String judgeCode;
	private String sentence;
	private String sentenceCn;
	private String audioCode;
	private String audio1;
	private String audio2;
	private String audio3;
	private String audio4;
	private String localAudioUrl;
	
	private String nativeEnAudio;
	private int gateId;
	
	public String getLocalAudioUrl() {
		return localAudioUrl;
	}
	public void setLocalAudioUrl(String localAudioUrl) {
		this.localAudioUrl = localAudioUrl;
	}
	public String getJudgeCode() {
		return judgeCode;
	}
	public void setJudgeCode(String judgeCode) {
		this.judgeCode = judgeCode;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSentence() {
		return sentence;
	}
	public void setSentence(String sentence) {
		this.sentence = sentence;
	}
	public String getSentenceCn() {
		return sentenceCn;
	}
	public void setSentenceCn(String sentenceCn) {
		this.sentenceCn = sentenceCn;
	}
	public String getAudioCode() {
		return audioCode;
	}
	public void setAudioCode(String audioCode) {
		this.audioCode = audioCode;
	}
	public String getAudio1() {
		return audio1;
	}
	public void setAudio1(String audio1) {
		this.audio1 = audio1;
	}
	public String getAudio2() {
		return audio2;
	}
	public void setAudio2(String audio2) {
		this.audio2 = audio2;
	}
	public String getAudio3() {
		return audio3;
	}
	public void setAudio3(String audio3) {
		this.audio3 = audio3;
	}
	public String getAudio4() {
		return audio4;
	}
	public void setAudio4(String audio4) {
		this.audio4 = audio4;
	}
	
	
	public String getNativeEnAudio() {
		return nativeEnAudio;
	}
	public void setNativeEnAudio(String nativeEnAudio) {
		this.nativeEnAudio = nativeEnAudio;
	}
	/**
	 * Zero means the parcel holds no special objects such as file descriptors, which fits because
	 * only ints and strings are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is id, sentence, sentenceCn, judgeCode, audioCode, audio1 to audio4, gateId,
	 * nativeEnAudio, localAudioUrl, which differs from the declaration order. A new field must go
	 * at the same position here and in the Parcel constructor, or every later value is read into
	 * the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(sentence);
		dest.writeString(sentenceCn);
		dest.writeString(judgeCode);
		dest.writeString(audioCode);
		dest.writeString(audio1);
		dest.writeString(audio2);
		dest.writeString(audio3);
		dest.writeString(audio4);
		dest.writeInt(gateId);
		dest.writeString(nativeEnAudio);
		dest.writeString(localAudioUrl);
	}

    public static final Creator<SentenceRecordInfo> CREATOR = new Creator<SentenceRecordInfo>() {

        @Override
        public SentenceRecordInfo createFromParcel(Parcel source) {
            return new SentenceRecordInfo(source);
        }
        @Override
        public SentenceRecordInfo[] newArray(int size) {
            return new SentenceRecordInfo[size];
        }
    };
    
    /**
     * Lets callers create an empty instance and fill it through the setters.
     */
    public SentenceRecordInfo() {
	}
    
	public SentenceRecordInfo(Parcel in) {
		id = in.readInt();
		sentence = in.readString();
		sentenceCn = in.readString();
		judgeCode = in.readString();
		audioCode = in.readString();
		audio1 = in.readString();
		audio2 = in.readString();
		audio3 = in.readString();
		audio4 = in.readString();
		gateId = in.readInt();
		nativeEnAudio = in.readString();
		localAudioUrl = in.readString();
	}
    
}

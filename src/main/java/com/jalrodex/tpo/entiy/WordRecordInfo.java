/*
 * Holds one word entry within a record keyed by gateId: the word and its Chinese meaning, four
 * option strings, a sample sentence with translation, an image address, an audio code and three
 * native audio references. It implements Parcelable so Android can pass it between components;
 * writeToParcel flattens all fifteen fields and the Parcel constructor reads them back in the same
 * sequence, which is the one contract the two must keep.
 */
package com.jalrodex.tpo.entiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单词记录信息
 */
public class WordRecordInfo implements Parcelable {

	private int id,// id
			gateId;// 闯关记录id
	private String word,// 单词
			wordCn,
			audioCode;// 音频代码
	/**
	 * Four fixed slots rather than a list; any new option field also needs its write and read
	 * added to the parcel pair.
	 */
	private String option1, option2, option3, option4;// 选项
	private String sample, imgUrl ,sampleCn;
	private String nativeEnAudio,nativeChAudio,nativeSenAudio;//原生音频
	/**
	 * For callers that build the record with setters; ints start at 0 and strings at null, and
	 * null strings survive a parcel round trip because writeString and readString carry null.
	 */
	public WordRecordInfo(){
		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWordCn() {
		return wordCn;
	}

	public void setWordCn(String wordCn) {
		this.wordCn = wordCn;
	}

	public String getAudioCode() {
		return audioCode;
	}

	public void setAudioCode(String audioCode) {
		this.audioCode = audioCode;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public int getGateId() {
		return gateId;
	}

	public void setGateId(int gateId) {
		this.gateId = gateId;
	}

	/**
	 * Accessor names use a lowercase i, getimgUrl and setimgUrl, unlike the others; callers must
	 * use these exact names.
	 */
	public String getimgUrl() {
		return imgUrl;
	}

	public void setimgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSample() {
		return sample;
	}

	public void setSample(String sample) {
		this.sample = sample;
	}

	public String getSampleCn() {
		return sampleCn;
	}

	public void setSampleCn(String sampleCn) {
		this.sampleCn = sampleCn;
	}

	public String getNativeEnAudio() {
		return nativeEnAudio;
	}

	public void setNativeEnAudio(String nativeEnAudio) {
		this.nativeEnAudio = nativeEnAudio;
	}

	public String getNativeChAudio() {
		return nativeChAudio;
	}

	public void setNativeChAudio(String nativeChAudio) {
		this.nativeChAudio = nativeChAudio;
	}

	public String getNativeSenAudio() {
		return nativeSenAudio;
	}

	public void setNativeSenAudio(String nativeSenAudio) {
		this.nativeSenAudio = nativeSenAudio;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here differs from declaration order, e.g. imgUrl is written before sample and
		// gateId after option4; only the match with the constructor's reads matters. If one write
		// were dropped, each later read would pick up the next field's value.
		dest.writeInt(this.id);
		dest.writeString(this.word);
		dest.writeString(this.wordCn);
		dest.writeString(this.audioCode);
		dest.writeString(this.imgUrl);
		dest.writeString(this.sample);
		dest.writeString(this.sampleCn);
		dest.writeString(this.option1);
		dest.writeString(this.option2);
		dest.writeString(this.option3);
		dest.writeString(this.option4);
		dest.writeInt(this.gateId);
		dest.writeString(this.nativeEnAudio);
		dest.writeString(this.nativeChAudio);
		dest.writeString(this.nativeSenAudio);
	}

	public WordRecordInfo(Parcel in) {
		this.id = in.readInt();
		this.word = in.readString();
		this.wordCn = in.readString();
		this.audioCode = in.readString();
		this.imgUrl = in.readString();
		this.sample = in.readString();
		this.sampleCn = in.readString();
		this.option1 = in.readString();
		this.option2 = in.readString();
		this.option3 = in.readString();
		this.option4 = in.readString();
		this.gateId = in.readInt();
		this.nativeEnAudio = in.readString();
		this.nativeChAudio = in.readString();
		this.nativeSenAudio = in.readString();
	}

	/**
	 * Android finds this static CREATOR by name; newArray returns a null-filled array and
	 * createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<WordRecordInfo> CREATOR = new Parcelable.Creator<WordRecordInfo>() {
		@Override
		public WordRecordInfo[] newArray(int size) {
			return new WordRecordInfo[size];
		}

		@Override
		public WordRecordInfo createFromParcel(Parcel source) {
			return new WordRecordInfo(source);
		}
	};
}

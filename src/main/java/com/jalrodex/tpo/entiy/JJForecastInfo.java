/*
 * Forecast question that can travel between Android components as a Parcelable. writeToParcel
 * writes the scalar fields in a fixed order and then the list of sub-questions through Java
 * serialization. The Parcel constructor, reached through CREATOR, reads them back in the same
 * order. Every element of the list must therefore be Serializable, or writing the parcel fails.
 */
package com.jalrodex.tpo.entiy;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A forecast question (keys id, questionNum, questionType, content, translation, timeLimit, audioZip; table forecastInfoDB).
 */
public class JJForecastInfo implements Parcelable {

	private int questionId;
	private String questionNum;
	private int questionType;
	private String content;
	private String translation;
	private int timeLimit;
	private String audioZip;
	/**
	 * The list may be null, and the Parcel serializable methods carry a null through unchanged.
	 */
	private ArrayList<JJForecastQuestion> questions;

	public JJForecastInfo() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any field added to one method
	 * must go in the matching place in the other.
	 */
	protected JJForecastInfo(Parcel in) {
		questionId = in.readInt();
		questionNum = in.readString();
		questionType = in.readInt();
		content = in.readString();
		translation = in.readString();
		timeLimit = in.readInt();
		audioZip = in.readString();
		// readSerializable returns a plain Serializable. The cast to ArrayList<JJForecastQuestion>
		// is unchecked, so the element type is not verified at run time.
		questions = (ArrayList<JJForecastQuestion>) in.readSerializable();
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getAudioZip() {
		return audioZip;
	}

	public void setAudioZip(String audioZip) {
		this.audioZip = audioZip;
	}

	public ArrayList<JJForecastQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<JJForecastQuestion> questions) {
		this.questions = questions;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(questionId);
		dest.writeString(questionNum);
		dest.writeInt(questionType);
		dest.writeString(content);
		dest.writeString(translation);
		dest.writeInt(timeLimit);
		dest.writeString(audioZip);
		// The list is written last, so the constructor must also read it last.
		dest.writeSerializable(questions);
	}

	/**
	 * Android looks up this field by the name CREATOR to rebuild the object, so it must stay
	 * public, static and final.
	 */
	public static final Parcelable.Creator<JJForecastInfo> CREATOR = new Creator<JJForecastInfo>() {

		@Override
		public JJForecastInfo createFromParcel(Parcel in) {
			return new JJForecastInfo(in);
		}

		@Override
		public JJForecastInfo[] newArray(int size) {
			return new JJForecastInfo[size];
		}
	};
}

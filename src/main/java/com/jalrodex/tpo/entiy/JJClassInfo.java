/*
 * Parcelable pairing of a class id with a question id, optionally carrying a JJForecastScore. Only
 * the two ids go through the parcel, and they are read back in the order written. scores is
 * therefore null on any instance rebuilt from a Parcel and must be set again after unparcelling.
 */
package com.jalrodex.tpo.entiy;

import android.os.Parcel;
import android.os.Parcelable;

public class JJClassInfo implements Parcelable {
	private int classId;
	private int questionId;
	private JJForecastScore scores = null;
	
	public JJClassInfo() {
	}
	
	/**
	 * Reads classId then questionId, matching the order in writeToParcel.
	 */
	public JJClassInfo(Parcel parcel) {
		classId = parcel.readInt();
		questionId = parcel.readInt();
	}
	

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	
	public JJForecastScore getScores() {
		return scores;
	}

	public void setScores(JJForecastScore scores) {
		this.scores = scores;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * scores is not written, even when set.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(classId);
		dest.writeInt(questionId);
	}
	
	public static final Parcelable.Creator<JJClassInfo> CREATOR = new Creator<JJClassInfo>() {
		@Override
		public JJClassInfo[] newArray(int size) {
			return new JJClassInfo[size];
		}
		@Override
		public JJClassInfo createFromParcel(Parcel in) {
			return new JJClassInfo(in);
		}
	};

}

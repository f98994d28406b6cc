/*
 * Parcelable score record for one question. It holds three separate scores, a status taken from
 * the STATUS constants and an isLocal flag. writeToParcel and the Parcel constructor handle all
 * six int fields in the same order, so a parcelled copy comes back complete.
 */
package com.jalrodex.tpo.entiy;

import android.os.Parcel;
import android.os.Parcelable;

public class JJForecastScore implements Parcelable {
	/**
	 * A fresh instance has status 0, which equals STATUS_UNDO until a setter changes it.
	 */
	public static final int STATUS_UNDO = 0;
	public static final int STATUS_FINISH = 1;
	public static final int STATUS_GOOD = 2;

	private int questionId;
	private int score1;
	private int score2;
	private int score3;
	private int status;
	/**
	 * Stored as an int with no named constants here.
	 */
	private int isLocal;
	
	
	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getScore1() {
		return score1;
	}

	public void setScore1(int score1) {
		this.score1 = score1;
	}

	public int getScore2() {
		return score2;
	}

	public void setScore2(int score2) {
		this.score2 = score2;
	}

	public int getScore3() {
		return score3;
	}

	public void setScore3(int score3) {
		this.score3 = score3;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	public JJForecastScore() {
	}
	
	/**
	 * Reads questionId, score1, score2, score3, status, isLocal, the same order writeToParcel
	 * uses; both must change together.
	 */
	public JJForecastScore(Parcel parcel) {
		questionId = parcel.readInt();
		score1 = parcel.readInt();
		score2 = parcel.readInt();
		score3 = parcel.readInt();
		status = parcel.readInt();
		isLocal = parcel.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(questionId);
		dest.writeInt(score1);
		dest.writeInt(score2);
		dest.writeInt(score3);
		dest.writeInt(status);
		dest.writeInt(isLocal);
	}
	
	/**
	 * Android looks this up by the name CREATOR to rebuild instances through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<JJForecastScore> CREATOR = new Creator<JJForecastScore>() {
		@Override
		public JJForecastScore[] newArray(int size) {
			return new JJForecastScore[size];
		}
		@Override
		public JJForecastScore createFromParcel(Parcel in) {
			return new JJForecastScore(in);
		}
	};

}

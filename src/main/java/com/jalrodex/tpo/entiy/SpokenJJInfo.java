/*
 * Holds one spoken forecast set with its times, a study progress value and its list of
 * SpokenQuestionInfo entries. Accessors pass values through unchanged. Because the class is
 * Serializable, the set and its question list are written out together.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A spoken forecast set (keys id, title, updateTime, timeRange1; table spoken).
 */
public class SpokenJJInfo implements Serializable {

	private int id;
	private String title;
	private long updateTime;
	/**
	 * Corresponds to the timeRange1 key and is stored as a long, like updateTime.
	 */
	private long rangeTime;
	/**
	 * Not among the listed keys; starts at 0, and no bounds are checked here.
	 */
	private int studyProgress;
	private ArrayList<SpokenQuestionInfo> question;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getRangeTime() {
		return rangeTime;
	}

	public void setRangeTime(long rangeTime) {
		this.rangeTime = rangeTime;
	}

	public int getStudyProgress() {
		return studyProgress;
	}

	public void setStudyProgress(int studyProgress) {
		this.studyProgress = studyProgress;
	}

	public ArrayList<SpokenQuestionInfo> getQuestion() {
		return question;
	}

	public void setQuestion(ArrayList<SpokenQuestionInfo> question) {
		this.question = question;
	}

}

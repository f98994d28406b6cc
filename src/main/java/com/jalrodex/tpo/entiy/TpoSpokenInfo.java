/*
 * Holds one spoken-task record: an id, two long times and the list of its questions, each with a
 * plain getter and setter and no checks.
 */
package com.jalrodex.tpo.entiy;

import java.util.ArrayList;

/**
 * The spoken task of a TPO (keys taskNum, createTime, updateTime; table tpoSpoken).
 */
public class TpoSpokenInfo {

	private int id;
	/**
	 * Both times are longs; nothing here fixes their unit or keeps updateTime at or after
	 * createTime.
	 */
	private long createTime;
	private long updateTime;
	private ArrayList<SpokenQuestionInfo> question;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public ArrayList<SpokenQuestionInfo> getQuestion() {
		return question;
	}

	public void setQuestion(ArrayList<SpokenQuestionInfo> question) {
		this.question = question;
	}

}

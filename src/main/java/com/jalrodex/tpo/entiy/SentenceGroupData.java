/*
 * Holds one sentence group of a plan with its sentence count, zip address, progress, rank and
 * scores. Accessors pass values through unchanged. groupNo is written by setGroupNo and read back
 * through getGroup_index, so both names refer to one field.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * A sentence group of a plan (keys id, planId, name, groupNo, sentenceCount, audioZip; table sentence group).
 */
public class SentenceGroupData implements Serializable {

	/**
	 * Group id kept as a string, unlike the int id of QuestionGroupInfo.
	 */
	private String groupId;
	private String plan_id;
	private String name;
	/**
	 * Set through setGroupNo and read through getGroup_index: setting 3 makes getGroup_index()
	 * return 3.
	 */
	private int groupNo;
	private int count;
	private String zip_url;
	/**
	 * Progress and rank are strings with no parsing here, so a numeric value such as "5" must be
	 * converted by the caller before it is compared as a number.
	 */
	private String group_progress;
	private String group_rank;
	/**
	 * Both scores start at 0 and are not among the listed keys.
	 */
	private int lastScore;
	private int topScore;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroupNo(int groupNo) {
		this.groupNo = groupNo;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getZip_url() {
		return zip_url;
	}

	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}

	/** The group's number, which the table keeps as group_index. */
	public int getGroup_index() {
		return groupNo;
	}

	public String getGroup_progress() {
		return group_progress;
	}

	public void setGroup_progress(String group_progress) {
		this.group_progress = group_progress;
	}

	public String getGroup_rank() {
		return group_rank;
	}

	public void setGroup_rank(String group_rank) {
		this.group_rank = group_rank;
	}

	public int getLastScore() {
		return lastScore;
	}

	public void setLastScore(int lastScore) {
		this.lastScore = lastScore;
	}

	public int getTopScore() {
		return topScore;
	}

	public void setTopScore(int topScore) {
		this.topScore = topScore;
	}

}

/*
 * Holds one word plan: name, number, description, group and word counts, level and two time stamps
 * kept as strings. Values go in and out through setters and getters unchanged. The class does not
 * implement Serializable.
 */
package com.jalrodex.tpo.entiy;

/**
 * A word plan (keys id, name, planNo, planDesc, groupCount; table question_title).
 */
public class QuestionTitleInfo {

	private int id;
	private String name;
	private String planNo;
	private String plan_desc;
	/**
	 * Group count is a string while the word count beside it is an int, so parse it before doing
	 * arithmetic.
	 */
	private String group_count;
	private int word_count;
	private String level;
	/**
	 * Both time stamps are plain strings with no parsing, so their format is whatever was set.
	 */
	private String created_at;
	private String updated_at;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlanNo(String planNo) {
		this.planNo = planNo;
	}

	public String getPlan_desc() {
		return plan_desc;
	}

	public void setPlan_desc(String plan_desc) {
		this.plan_desc = plan_desc;
	}

	public String getGroup_count() {
		return group_count;
	}

	public void setGroup_count(String group_count) {
		this.group_count = group_count;
	}

	public int getWord_count() {
		return word_count;
	}

	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

}

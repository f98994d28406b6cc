/*
 * Holds one word group of a plan with its word count and audio zip address, plus the last and top
 * scores. Every field has a getter and setter that pass values through unchanged. Some names use
 * underscores, and these carry into accessor names such as getPlan_desc.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * A word group of a plan (keys id, planId, name, desc, seqNum, wordCount, audioZip; table question_group).
 */
public class QuestionGroupInfo implements Serializable {

	private int id;
	private String planId;
	private String name;
	/**
	 * Description of the group, listed as desc; its accessors keep the underscore.
	 */
	private String plan_desc;
	/**
	 * Sequence number held as a string, so compared as text "10" sorts before "9".
	 */
	private String seqNum;
	private int word_count;
	private String audioZip;
	/**
	 * Neither score is among the listed keys; both start at 0 until set.
	 */
	private int lastScore;
	private int topScore;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlan_desc() {
		return plan_desc;
	}

	public void setPlan_desc(String plan_desc) {
		this.plan_desc = plan_desc;
	}

	public String getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(String seqNum) {
		this.seqNum = seqNum;
	}

	public int getWord_count() {
		return word_count;
	}

	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}

	public String getAudioZip() {
		return audioZip;
	}

	public void setAudioZip(String audioZip) {
		this.audioZip = audioZip;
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

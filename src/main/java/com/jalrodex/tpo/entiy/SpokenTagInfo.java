/*
 * Holds a tag's id and text plus the ids of the question and set it belongs to, all copied in and
 * out by plain accessors.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * A tag of a spoken question (keys tagId, tagText; table tag).
 */
public class SpokenTagInfo implements Serializable {

	private int tagId;
	private String tagText;
	/**
	 * Question and set ids are not among the listed keys; both default to 0.
	 */
	private int questionId;
	private int spokenId;

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagText() {
		return tagText;
	}

	public void setTagText(String tagText) {
		this.tagText = tagText;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getSpokenId() {
		return spokenId;
	}

	public void setSpokenId(int spokenId) {
		this.spokenId = spokenId;
	}

}

package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * A tag of a spoken question.
 * fastjson fills it from the question answers through its setters.
 */
public class TagBean implements Serializable {

	private int tagId;
	private String tagText;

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

}

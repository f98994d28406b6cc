/*
 * Holds one spoken question: ids, its text and translation, a time limit, a tag list and an
 * attached AudioBean. Fields are set and read through plain accessors with no checks. Because the
 * class is Serializable, the AudioBean in tempBean must also be serializable, or writing an
 * instance with it set fails.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A spoken question of the spoken module (forecast, gold or TPO).
 * fastjson fills it from the spoken answers through its setters.
 */
public class QuestionBean implements Serializable {

	private int id;
	private String title;
	private int taskNum;
	/**
	 * The question number is kept as a string, not as an int like taskNum.
	 */
	private String questionNum;
	private String content;
	private String translation;
	private int timeLimit;
	private String uuid;
	/**
	 * Stored and returned as the same list reference, so changes made through getTags() show up in
	 * this object; null until set.
	 */
	private ArrayList<TagBean> tags;
	/**
	 * Written only through setTempBean; a fresh instance holds null here.
	 */
	private AudioBean tempBean;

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

	public int getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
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

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public ArrayList<TagBean> getTags() {
		return tags;
	}

	public void setTags(ArrayList<TagBean> tags) {
		this.tags = tags;
	}

	public void setTempBean(AudioBean tempBean) {
		this.tempBean = tempBean;
	}

}

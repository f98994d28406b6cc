/*
 * Holds one reading passage as plain fields, each with a getter and setter. No method checks or
 * converts a value, so whatever a caller sets, including null lists or zero numbers, comes back
 * unchanged. The class is Serializable, so every field, including both question lists, is carried
 * along when an instance is serialized.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A TPO reading passage (keys id, mkTpoId, passageNum, title, titleCn, category; table tpoRead).
 */
public class TpoReadInfo implements Serializable {

	private int id;
	/**
	 * Set only through setMkId; it stays 0 until a caller sets it.
	 */
	private int mkId;
	private int passageNum;
	private String title;
	private String titleCn;
	private String category;
	private int status;
	/**
	 * getQuestions returns the stored list itself, not a copy, so a caller that edits the returned
	 * list changes this object too.
	 */
	private ArrayList<String> questions;
	private ArrayList<String> questionCns;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMkId() {
		return mkId;
	}

	public void setMkId(int mkId) {
		this.mkId = mkId;
	}

	public int getPassageNum() {
		return passageNum;
	}

	public void setPassageNum(int passageNum) {
		this.passageNum = passageNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleCn() {
		return titleCn;
	}

	public void setTitleCn(String titleCn) {
		this.titleCn = titleCn;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<String> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<String> questions) {
		this.questions = questions;
	}

	public ArrayList<String> getQuestionCns() {
		return questionCns;
	}

	public void setQuestionCns(ArrayList<String> questionCns) {
		this.questionCns = questionCns;
	}

}

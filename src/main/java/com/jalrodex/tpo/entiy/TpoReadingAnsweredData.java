/*
 * Serializable record of one answered reading question: the question text, its answer and chosen
 * indices kept as strings, and mkReadingId linking it to its parent reading item.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * 已回答存储实体
 */
public class TpoReadingAnsweredData implements Serializable {
	private String answerDex;// 答案索引
	/**
	 * Kept as a single String though it holds several indices; no code here splits or joins it.
	 */
	private String choiceDex;// 选择索引集合
	private int id;
	private int mkReadingId;// 父id
	private String question;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMkReadingId() {
		return mkReadingId;
	}

	public void setMkReadingId(int mkReadingId) {
		this.mkReadingId = mkReadingId;
	}

	public String getAnswerDex() {
		return answerDex;
	}

	public void setAnswerDex(String answerDex) {
		this.answerDex = answerDex;
	}

	public String getChoiceDex() {
		return choiceDex;
	}

	public void setChoiceDex(String choiceDex) {
		this.choiceDex = choiceDex;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

}

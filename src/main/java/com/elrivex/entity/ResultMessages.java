package com.elrivex.entity;

import java.io.Serializable;

/**
 * One sentence of a unit: English text, Chinese translation, its number and whether it was passed.
 */
public class ResultMessages implements Serializable {
	private static final long serialVersionUID = 1L;
	private String en;
	private String ch;
	private int questionSeq;
	private int isCorrect;

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getCh() {
		return ch;
	}

	public void setCh(String ch) {
		this.ch = ch;
	}

	public void setQuestionSeq(int questionSeq) {
		this.questionSeq = questionSeq;
	}

	public int getIsCorrect() {
		return isCorrect;
	}

	public void setIsCorrect(int isCorrect) {
		this.isCorrect = isCorrect;
	}
}

/*
 * Serializable record with an id, an mkListeningId link and three strings (answerDex, choiceDex,
 * question), each read and written through a plain getter and setter.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

public class TpoListeningAnsweredData implements Serializable {

	/**
	 * Both int ids default to 0 and the three strings to null until their setters run.
	 */
	private int id;
	private int mkListeningId;
	private String answerDex;
	private String choiceDex;
	private String question;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMkListeningId() {
		return mkListeningId;
	}

	public void setMkListeningId(int mkListeningId) {
		this.mkListeningId = mkListeningId;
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

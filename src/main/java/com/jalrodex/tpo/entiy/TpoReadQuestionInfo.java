/*
 * Holds one reading question: its text, up to seven option strings, its answer and its analysis,
 * each as a plain field with a getter and setter. Nothing is checked or derived, so unset strings
 * stay null and unset numbers stay 0. The type is Serializable, so an instance can be passed whole
 * wherever Java serialization is used.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * A TPO reading question (keys id, mkTpoId, passageNum, questionNum, questionType, answerType, question, optionA..G, answer, analysis ...; table tpoReadQuestion).
 */
public class TpoReadQuestionInfo implements Serializable {

	private int id;
	private int mkTpoId;
	private int passageNum;
	/**
	 * Together with mkTpoId and passageNum, this number places the question; nothing here keeps
	 * the three unique or in range.
	 */
	private int questionNum;
	private String questionType;
	/**
	 * answerType is an int while questionType is a String; the two are stored independently and no
	 * method relates them.
	 */
	private int answerType;
	private String question;
	/**
	 * Options A to G are separate fields rather than a list; an option that is never set stays
	 * null.
	 */
	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	private String optionE;
	private String optionF;
	private String optionG;
	/**
	 * answer is a free String; nothing here checks that it names one of the options.
	 */
	private String answer;
	private String analysis;
	/**
	 * insertSentence and replaceParts are stored as given and read back unchanged; no method
	 * parses them.
	 */
	private String insertSentence;
	private String replaceParts;
	/**
	 * videoId is a String, so null means it was never set.
	 */
	private String videoId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMkTpoId() {
		return mkTpoId;
	}

	public void setMkTpoId(int mkTpoId) {
		this.mkTpoId = mkTpoId;
	}

	public int getPassageNum() {
		return passageNum;
	}

	public void setPassageNum(int passageNum) {
		this.passageNum = passageNum;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public int getAnswerType() {
		return answerType;
	}

	public void setAnswerType(int answerType) {
		this.answerType = answerType;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOptionA() {
		return optionA;
	}

	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public String getOptionC() {
		return optionC;
	}

	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public String getOptionD() {
		return optionD;
	}

	public void setOptionD(String optionD) {
		this.optionD = optionD;
	}

	public String getOptionE() {
		return optionE;
	}

	public void setOptionE(String optionE) {
		this.optionE = optionE;
	}

	public String getOptionF() {
		return optionF;
	}

	public void setOptionF(String optionF) {
		this.optionF = optionF;
	}

	public String getOptionG() {
		return optionG;
	}

	public void setOptionG(String optionG) {
		this.optionG = optionG;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getInsertSentence() {
		return insertSentence;
	}

	public void setInsertSentence(String insertSentence) {
		this.insertSentence = insertSentence;
	}

	public String getReplaceParts() {
		return replaceParts;
	}

	public void setReplaceParts(String replaceParts) {
		this.replaceParts = replaceParts;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

}

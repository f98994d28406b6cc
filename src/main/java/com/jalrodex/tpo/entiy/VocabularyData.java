/*
 * Holds one vocabulary question: the word, its meaning and type, four option strings and the
 * answer, each with a plain getter and setter. The class is Serializable, and no method checks or
 * converts a value.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * A vocabulary question of a word group (keys id, reciteWordGroupId, seqNum, word, wordCn, wordType, optionA..D, answer).
 */
public class VocabularyData implements Serializable {

	private int id;
	/**
	 * group_id is a String while id and seqNum are ints, so group ids must be compared as text.
	 */
	private String group_id;
	/**
	 * seqNum is stored as given; nothing here keeps it unique within a group.
	 */
	private int seqNum;
	private String word;
	private String wordCn;
	private String wordType;
	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	/**
	 * answer is free text; no method checks that it matches one of optionA to optionD.
	 */
	private String answer;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWordCn() {
		return wordCn;
	}

	public void setWordCn(String wordCn) {
		this.wordCn = wordCn;
	}

	public String getWordType() {
		return wordType;
	}

	public void setWordType(String wordType) {
		this.wordType = wordType;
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

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}

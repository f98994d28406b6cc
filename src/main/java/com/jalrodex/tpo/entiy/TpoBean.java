package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A TPO spoken task with its questions.
 * fastjson fills it from the TPO answer through its setters.
 */
public class TpoBean implements Serializable {

	private int taskNum;
	private ArrayList<QuestionBean> questions;

	public int getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}

	public ArrayList<QuestionBean> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<QuestionBean> questions) {
		this.questions = questions;
	}

}

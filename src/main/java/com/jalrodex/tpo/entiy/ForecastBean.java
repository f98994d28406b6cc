package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A spoken forecast set: its title and questions.
 * fastjson fills it from the forecast answer through its setters.
 */
public class ForecastBean implements Serializable {

	private String title;
	private ArrayList<QuestionBean> questions;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<QuestionBean> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<QuestionBean> questions) {
		this.questions = questions;
	}

}

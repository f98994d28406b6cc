package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the gold question list plus update flags, like ForecastWraper and TpoWraper.
 * fastjson fills it from the gold answer through its setters.
 */
public class GoldWraper implements Serializable {

	private boolean hasUpdate = false;
	private String updateTime = "";
	private ArrayList<QuestionBean> questions;

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public ArrayList<QuestionBean> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<QuestionBean> questions) {
		this.questions = questions;
	}

}

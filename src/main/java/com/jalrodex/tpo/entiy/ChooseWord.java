package com.jalrodex.tpo.entiy;

/**
 * One text option of a choice question.
 */
public class ChooseWord {

	private String options;

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

}

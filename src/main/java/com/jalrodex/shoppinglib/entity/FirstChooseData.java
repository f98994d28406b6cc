package com.jalrodex.shoppinglib.entity;

/**
 * Choices of the first course-choosing page.
 */
public class FirstChooseData {

	/**
	 * One choice: its name and a line of description.
	 */
	public static class ResultEntity {
		public String name;
		public String description;
	}
}

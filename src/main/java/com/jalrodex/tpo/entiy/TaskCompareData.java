/*
 * Holds a task's id, title, description, number, course count and gate count limit, set and read
 * through plain accessors with no checks; it is not Serializable.
 */
package com.jalrodex.tpo.entiy;

/**
 * A task with its limits, compared with the gate operations.
 */
public class TaskCompareData {

	private int taskId;
	private String title;
	private String description;
	private int number;
	private int courseCount;
	/**
	 * Upper limit of gates as an int; nothing in this class checks any value against it.
	 */
	private int gateCountMax;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}

	public int getGateCountMax() {
		return gateCountMax;
	}

	public void setGateCountMax(int gateCountMax) {
		this.gateCountMax = gateCountMax;
	}

}

/*
 * Pairs a user id and a date, both kept as strings, with an int listen count for that day;
 * accessors only copy values, and nothing here checks the date format.
 */
package com.jalrodex.tpo.entiy;

/**
 * Listen count of one day of a user (table sevenDayListenDB).
 */
public class SevenDayListenData {

	private String userId;
	private String date;
	private int listenCount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getListenCount() {
		return listenCount;
	}

	public void setListenCount(int listenCount) {
		this.listenCount = listenCount;
	}

}

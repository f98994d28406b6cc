/*
 * Holds one user's listening numbers for one date, each as a field with a plain getter and setter.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;

/**
 * The listening counts of a user on a date (keys userId, date, listeningCount, totalCount, ranking, rating; table userListenDB).
 */
public class UserListeningData implements Serializable {

	private String userId;
	/**
	 * date is a String, so matching records by date means comparing text in whatever format the
	 * caller used.
	 */
	private String date;
	/**
	 * todayListenCount and totalListenCount are set independently; nothing here adds today's count
	 * into the total.
	 */
	private int todayListenCount;
	private int totalListenCount;
	/**
	 * ranking and rating are Strings, not numbers, so sorting them sorts text: "10" comes before
	 * "9".
	 */
	private String ranking;
	private String rating;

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

	public int getTodayListenCount() {
		return todayListenCount;
	}

	public void setTodayListenCount(int todayListenCount) {
		this.todayListenCount = todayListenCount;
	}

	public int getTotalListenCount() {
		return totalListenCount;
	}

	public void setTotalListenCount(int totalListenCount) {
		this.totalListenCount = totalListenCount;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

}

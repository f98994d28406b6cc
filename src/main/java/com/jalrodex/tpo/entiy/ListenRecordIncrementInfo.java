/*
 * Plain holder for one pending increment: a type code, a time in seconds held as a double so
 * fractions of a second are kept, a date string and a timestamp.
 */
package com.jalrodex.tpo.entiy;

/**
 * Seconds listened or recorded since the last upload (table ListenRecordIncrement).
 */
public class ListenRecordIncrementInfo {

	/**
	 * type is a raw int code, and the class defines no constants for it.
	 */
	private int type;
	private double secTime;
	private String date;
	private long timeStamp;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getSecTime() {
		return secTime;
	}

	public void setSecTime(double secTime) {
		this.secTime = secTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}

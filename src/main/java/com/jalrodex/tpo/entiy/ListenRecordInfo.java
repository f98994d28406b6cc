/*
 * Holds one listen-record row: an int type, int listen and record counts for day, week and total,
 * and two String fields for the seven values, each with a plain getter and setter and no
 * validation.
 */
package com.jalrodex.tpo.entiy;

public class ListenRecordInfo {
	
	private int type;
	private int dayListen;
	private int weekListen;
	private int totalListen;
	/**
	 * Kept as a String, unlike the int counts; ListenRecordDao writes it unchanged into the
	 * sevenlisten column.
	 */
	private String sevenListen;
	private int dayRecord;
	private int weekRecord;
	private int totalRecord;
	/**
	 * Same as sevenListen, written to the sevenrecord column.
	 */
	private String sevenRecord;

	public int getDayListen() {
		return dayListen;
	}
	public void setDayListen(int dayListen) {
		this.dayListen = dayListen;
	}
	public int getWeekListen() {
		return weekListen;
	}
	public void setWeekListen(int weekListen) {
		this.weekListen = weekListen;
	}
	public int getTotalListen() {
		return totalListen;
	}
	public void setTotalListen(int totalListen) {
		this.totalListen = totalListen;
	}
	public String getSevenListen() {
		return sevenListen;
	}
	public void setSevenListen(String sevenListen) {
		this.sevenListen = sevenListen;
	}
	public int getDayRecord() {
		return dayRecord;
	}
	public void setDayRecord(int dayRecord) {
		this.dayRecord = dayRecord;
	}
	public int getWeekRecord() {
		return weekRecord;
	}
	public void setWeekRecord(int weekRecord) {
		this.weekRecord = weekRecord;
	}
	public int getTotalRecord() {
		return totalRecord;
	}
	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}
	public String getSevenRecord() {
		return sevenRecord;
	}
	public void setSevenRecord(String sevenRecord) {
		this.sevenRecord = sevenRecord;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}

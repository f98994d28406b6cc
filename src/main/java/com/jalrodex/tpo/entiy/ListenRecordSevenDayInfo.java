/*
 * Mutable holder for one day's row: an id, the user, a type code, a count, two date strings and
 * three long totals. Each field has a plain getter and setter with no checks.
 */
package com.jalrodex.tpo.entiy;

/**
 * A day of listen/record totals (keys id, userId, type, count, date, createdAt; table listenRecordSevenDay).
 */
public class ListenRecordSevenDayInfo {

	private int id;
	private String userId;
	private int type;
	private int count;
	/**
	 * date and createAt stay strings, so parse them before comparing or sorting them as dates.
	 */
	private String date;
	private String createAt;
	/**
	 * The three totals are longs that default to 0. Nothing here keeps todayListenTotal at or
	 * below listenTotal, so callers should not rely on that.
	 */
	private long listenTotal;
	private long recordTotal;
	private long todayListenTotal;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public long getListenTotal() {
		return listenTotal;
	}

	public void setListenTotal(long listenTotal) {
		this.listenTotal = listenTotal;
	}

	public long getRecordTotal() {
		return recordTotal;
	}

	public void setRecordTotal(long recordTotal) {
		this.recordTotal = recordTotal;
	}

	public long getTodayListenTotal() {
		return todayListenTotal;
	}

	public void setTodayListenTotal(long todayListenTotal) {
		this.todayListenTotal = todayListenTotal;
	}

}

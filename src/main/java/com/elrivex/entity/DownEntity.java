package com.elrivex.entity;

/**
 * Download event posted on the EventBus: key is "<zip url>state", status 3 = done, 0 = failed.
 */
public class DownEntity {
	private int status;
	private String key;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}

/*
 * Serializable container holding an update flag, an update-time string and a list of TpoBean
 * entries under the field taks, with plain accessors.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

public class TpoWraper implements Serializable {
	
	
	boolean hasUpdate = false;
	String updateTime = "";
	/**
	 * Stays null until setTaks is called.
	 */
	ArrayList<TpoBean> taks;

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

	public ArrayList<TpoBean> getTaks() {
		return taks;
	}

	public void setTaks(ArrayList<TpoBean> taks) {
		this.taks = taks;
	}

	
}

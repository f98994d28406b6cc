/*
 * Serializable container pairing an update flag and an update-time string with a list of
 * ForecastBean entries, all exposed through getters and setters.
 */
package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

public class ForecastWraper implements Serializable {
	
	boolean hasUpdate = false;
	String updateTime = "";
	/**
	 * Null until setForecasts is called, while the flag and time default to false and an empty
	 * string.
	 */
	ArrayList<ForecastBean> forecasts;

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

	public ArrayList<ForecastBean> getForecasts() {
		return forecasts;
	}

	public void setForecasts(ArrayList<ForecastBean> forecasts) {
		this.forecasts = forecasts;
	}

	
}

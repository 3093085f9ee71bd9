/*
 * Serializable holder of an hourly forecast's update time; merge copies only that time, and no
 * code here ever clears the empty flag.
 */
package com.dradenix.weatherprovider.data;

import java.io.Serializable;

public class ForecastHourList implements Serializable {
	private static final long serialVersionUID = 1L;

	public long mUpdatetime;

	private boolean mIsEmpty = true;

	public void merge(ForecastHourList forecastHourList) {
		mUpdatetime = forecastHourList.mUpdatetime;
	}

	public boolean isEmpty() {
		return mIsEmpty;
	}
}

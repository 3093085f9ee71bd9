package com.dradenix.weatherprovider.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForecastDayList implements Serializable {
	private static final long serialVersionUID = 1L;

	public long mUpdatetime;
	/**
	 * Index 1 is today: ExactProviderData reads its high and low from there.
	 */
	public List<ForecastDay> mForecastDay = new ArrayList<ForecastDay>();

	/**
	 * The update time is always taken from the incoming list; the days are replaced, by sharing
	 * the reference, only when the incoming list has any.
	 */
	public void merge(ForecastDayList forecastDayList) {
		mUpdatetime = forecastDayList.mUpdatetime;

		if (forecastDayList.mForecastDay != null && !forecastDayList.mForecastDay.isEmpty()) {
			mForecastDay = forecastDayList.mForecastDay;
		}
	}

	public boolean isEmpty() {
		return mForecastDay.isEmpty();
	}

	public class ForecastDay implements Serializable {
		private static final long serialVersionUID = 1L;

		public int mTemperatureHigh;
		public int mTemperatureLow;
	}
}

/*
 * A serializable record for one day of the trend list, holding day and night weather ids, texts,
 * temperatures and wind. For the same weekday its mWeek is one higher than the mWeek of
 * WeatherDayDetailInfo, so moving a day between the two lists needs that offset.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;

/**
 * One forecast day of the trend list; mWeek runs Monday 1 to Sunday 7.
 */
public class WeatherTrendInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mId;
    public int mWeek;
    public String mDate = "";
    public int mHightWeatherID;
    public int mLowWeatherID;
    public String mHighTempDes = "";
    public String mLowTempDes = "";
    public int mHighTemperature;
    public int mLowTemperature;
    public String mHighTempWindLevel = "";
    public String mLowTempWindLevel = "";
    public int mWindSpeedDay;
    public int mWindSpeedNight;
    public String mHighTempWindDirection = "";
    public String mLowTempWindDirection = "";

    /**
     * Starts as true, so a new entry counts as empty until a filler sets this to false.
     */
    public boolean mIsEmpty = true;
}

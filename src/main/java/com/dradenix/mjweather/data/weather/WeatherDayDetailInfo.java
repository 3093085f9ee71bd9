/*
 * A serializable forecast record used by both the day list and the 24-hour list; each list fills
 * only its own group of fields. Every string starts empty and mDressInfo starts as an empty
 * DressInfo, so a new entry has no null strings. The static duplicate test checks only the date
 * and time-interval strings, which lets a caller skip an hour that is already in the list.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One forecast day of the day-detail list (mWeek runs Monday 0 to Sunday 6), or one forecast hour
 * of the 24-hour list (mDate, mTimeInterval, mWeatherDescription, mWeatherId,
 * mTmpOf24HoursForecast).
 */
public class WeatherDayDetailInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mId;
    public int mWeek;
    public String mDate = "";
    public long mPredictDate;
    public int mHighWeatherIconId;
    public int mLowWeatherIconId;
    public int mHighTemperature;
    public int mLowTemperature;
    public String mHighWeatherDescription = "";
    public String mLowWeatherDescription = "";
    public String mWindLevelDay = "";
    public String mWindLevelNight = "";
    public String mWindDirectionDay = "";
    public String mWindDirectionNight = "";
    public int mWindSpeedDay;
    public int mWindSpeedNight;
    public long mSunRise;
    public long mSunSet;
    public int isholiday;
    public String mCarLimit = "";
    public DressInfo mDressInfo = new DressInfo();

    public String mTimeInterval = "";
    public String mWeatherDescription = "";
    public int mWeatherId;
    public String mTmpOf24HoursForecast = "";

    /**
     * Starts as true, so a new entry counts as empty until whoever fills it sets this to false.
     */
    public boolean mIsEmpty = true;

    /**
     * A non-static inner class, so each DressInfo holds a hidden reference to its enclosing
     * WeatherDayDetailInfo. Creating one needs an outer instance, and serializing a DressInfo also
     * writes that outer object; Content is tied to its DressInfo in the same way.
     */
    public class DressInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String mDressTitle = "";
        public String mAdUrl = "";
        public List<Content> mItems = new ArrayList<>();

        public class Content implements Serializable {
            private static final long serialVersionUID = 1L;

            public String mImageUrl = "";
            public String mWapUrl = "";
            public int mIndex;
        }
    }

    /**
     * True when the list already holds the hour of info: same day and same hour.
     */
    public static boolean is24ForecastInfoRepeat(List<WeatherDayDetailInfo> list, WeatherDayDetailInfo info) {
        // A linear scan that compares two strings per element and stops at the first match. For
        // example, if the list holds an hour with date D and interval H, any other info with D and
        // H returns true, even when its other fields differ.
        for (WeatherDayDetailInfo hour : list) {
            if (hour.mDate.equals(info.mDate) && hour.mTimeInterval.equals(info.mTimeInterval)) {
                return true;
            }
        }
        return false;
    }
}

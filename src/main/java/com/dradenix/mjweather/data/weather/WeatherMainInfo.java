package com.dradenix.mjweather.data.weather;

import java.io.Serializable;

/**
 * The current weather of one city, as WeatherDataParser fills it from the condition block.
 */
public class WeatherMainInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mCityId;
    public String mCityName = "";
    public String mUiFormatVersion = "";
    public long mTimeStamp;
    public String mTimezone = "";
    public String mTips = "";
    public boolean mIsSpecialWeather;
    public boolean mIsSpecCity;
    public String mSolarUpdateDate = "";
    public String mLunarUpdateDate = "";
    public String mLastUpdateTime = "";
    public long mUpdateTimeMillis;

    /**
     * -100 until a temperature arrives; WeatherData reads it as "no weather yet".
     */
    public int mCurrentTemperature = -100;
    public int mHighTemperature;
    public int mLowTemperature;
    public String mWeatherDescription = "";
    public int mWeatherId;
    public String mWindLevel = "";
    public int mWindSpeed;
    public String mWindDirection = "";
    public String mUV = "";
    public String mAirPressure = "";
    public float mHumidity;
    public String mRealFeel = "";
    public String mLimit = "";
    public long mSunRise;
    public long mSunSet;
    public int mDaylight;

    /**
     * True until a condition block was parsed into it; mergeWeatherInfo keeps the old info then.
     */
    public boolean mIsEmpty = true;
}

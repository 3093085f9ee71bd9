/*
 * Holds the current-weather reading for one location: temperature, feel, wind, sun times, warning
 * texts, a widget background image and numeric ids. Detail.merge replaces its whole Condition with
 * an incoming one only when that one is not marked empty, and Detail.isDay reads mSunRise and
 * mSunSet as epoch milliseconds. toString leaves out mComfortId and mWarnId.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.Serializable;

public class Condition implements Serializable {

    private static final long serialVersionUID = 1L;

    public int mIcon;
    /**
     * Defaults to -100, not 0, so an unfilled reading can be told apart from a real zero degrees.
     */
    public int mTemperature = -100;
    public String mCondition = "";
    public int mRealFeel;
    public int mHumidity;
    public int mPressure;
    public int mWindLevel;
    public String mWindDir = "";
    public String mUvi = "";
    /**
     * Read by Detail.isDay through Calendar.setTimeInMillis, so both sun times must be epoch
     * milliseconds; left at 0, they make isDay return false.
     */
    public long mSunRise;
    public long mSunSet;
    public String mLunarDate = "";
    public int mDewPoint;
    public long mUpdatetime;
    public String mTips = "";
    public int mSpecialWeather;
    public double mWindSpeeds;
    public int mIsPort;
    public String mWarnIcon = "";
    public String mWarnTitle = "";
    public String mWarnDesc = "";
    public String mWarnUrl = "";
    public String mWeatherPush = "";
    /**
     * Created empty with the Condition, so the field is never null on a default instance.
     */
    public Image mWidgetBg = new Image();
    public int mConditionId;
    public int mWindDirectionId;
    public int mWeatherCode;
    public int mBgCode;
    public int mComfortId;
    public int mWarnId;

    /**
     * Public, unlike the private flags in the sibling classes, so it can be set directly as well
     * as through setEmpty.
     */
    public boolean mIsEmpty = true;

    public void setEmpty(boolean isEmpty) {
        mIsEmpty = isEmpty;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    @Override
    public String toString() {
        if (MojiLog.isDevelopMode()) {
            return "Condition{" +
                    "mIcon=" + mIcon +
                    ", mCondition='" + mCondition + '\'' +
                    ", mTemperature=" + mTemperature +
                    ", mRealFeel=" + mRealFeel +
                    ", mHumidity=" + mHumidity +
                    ", mPressure=" + mPressure +
                    ", mWindLevel=" + mWindLevel +
                    ", mWindDir='" + mWindDir + '\'' +
                    ", mUvi='" + mUvi + '\'' +
                    ", mSunRise=" + mSunRise +
                    ", mSunSet=" + mSunSet +
                    ", mLunarDate='" + mLunarDate + '\'' +
                    ", mDewPoint=" + mDewPoint +
                    ", mUpdatetime=" + mUpdatetime +
                    ", mTips='" + mTips + '\'' +
                    ", mSpecialWeather=" + mSpecialWeather +
                    ", mWindSpeeds=" + mWindSpeeds +
                    ", mIsPort=" + mIsPort +
                    ", mWarnIcon='" + mWarnIcon + '\'' +
                    ", mWarnTitle='" + mWarnTitle + '\'' +
                    ", mWarnDesc='" + mWarnDesc + '\'' +
                    ", mWarnUrl='" + mWarnUrl + '\'' +
                    ", mWeatherPush='" + mWeatherPush + '\'' +
                    ", mWidgetBg=" + mWidgetBg +
                    ", mConditionId=" + mConditionId +
                    ", mWindDirectionId=" + mWindDirectionId +
                    ", mWeatherCode=" + mWeatherCode +
                    ", mBgCode=" + mBgCode +
                    ", mIsEmpty=" + mIsEmpty +
                    '}';
        }
        return super.toString();
    }
}

/*
 * Holds everything for one city slot: its id and name, its update status and timestamps, and every
 * parsed part (current conditions, alerts, trend, day and hour forecasts, indexes, festivals, PM,
 * avatar, ads and voice). The constructor and Clean share one reset path, so a new object and a
 * cleaned one are the same empty slot in ST_NOSET. After a reset, every part is non-null except
 * mAdWeatherInfo and mVoice, which start as null.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything known of one city slot; WeatherData saves it whole as "weatherCityindexForWallPaper<id>.ser".
 */
public class CityWeatherInfo implements Serializable {
    /**
     * A fixed value so the whole saved object still deserializes after rebuilds. Changing it makes
     * every saved slot unreadable.
     */
    private static final long serialVersionUID = 1L;

    public enum ShowType {
        ST_NOSET, ST_NEED_BE_UPDATE, ST_UPDATING, ST_OK
    }

    /**
     * -99 is the location slot, 0 an empty one.
     */
    public int m_cityID;
    public String mCityName;
    public ShowType mShowType;
    public long mLastUpdateTimeStamp;
    public int mAlertForceUpdate;

    public WeatherMainInfo mWeatherMainInfo;
    public List<WeatherAlertInfo> mWeatherAlertInfoList;
    public List<WeatherTrendInfo> mWeatherTrendInfoList;
    public List<WeatherDayDetailInfo> mWeatherDayDetailInfoList;
    public List<WeatherDayDetailInfo> m24HourForecastList;
    public List<WeatherIndexInfo> mWeatherIndexInfoList;
    public List<WeatherFestivalInfo> mFestivalInfoList;
    public List<String> mDomainList;
    public PMInfo.PMItem mPMInfo;
    public WeatherAvatarInfo mAvatarData;
    public Advertisement mAdvertisement;
    public AdWeatherInfo mAdWeatherInfo;
    public Voice mVoice;

    public CityWeatherInfo() {
        Clean();
    }

    /**
     * Back to an empty slot that is not set, with fresh parts for the parser to fill.
     */
    public void Clean() {
        // Each list gets a new instance rather than being cleared, so a list someone still holds
        // from before keeps its old contents.
        m_cityID = 0;
        mCityName = "";
        mShowType = ShowType.ST_NOSET;
        mLastUpdateTimeStamp = 0;
        mAlertForceUpdate = 0;
        mWeatherMainInfo = new WeatherMainInfo();
        mWeatherAlertInfoList = new ArrayList<>();
        mWeatherTrendInfoList = new ArrayList<>();
        mWeatherDayDetailInfoList = new ArrayList<>();
        m24HourForecastList = new ArrayList<>();
        mWeatherIndexInfoList = new ArrayList<>();
        mFestivalInfoList = new ArrayList<>();
        mDomainList = new ArrayList<>();
        mPMInfo = new PMInfo.PMItem();
        mAvatarData = new WeatherAvatarInfo();
        mAdvertisement = new Advertisement();
        // These two start as null, unlike the other parts, so code that reads them must check for
        // null first.
        mAdWeatherInfo = null;
        mVoice = null;
    }
}

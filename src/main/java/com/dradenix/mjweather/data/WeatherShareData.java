/*
 * A flat record of one city's current weather, air quality, sun times and car limit, with public
 * fields and no behaviour. It is only ever passed along as a serialized object, so the set of
 * fields and their types fix the stored form that a reader must match.
 */
package com.dradenix.mjweather.data;

import java.io.Serializable;

/**
 * 天气插件共享给壁纸的一个城市的天气数据。
 * 天气插件（com.dradenix.mjweather）把它序列化后写入共享偏好（Base64）或SD卡（json），类名和字段名是双方的约定。
 */
public class WeatherShareData implements Serializable {
	/**
	 * Kept at 1 so that data one build writes can still be deserialized by another. Changing it
	 * makes every record already stored unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public String mUiFormatVersion;
	public int mCityId;
	public String mCityName;
	/** 如 "GMT+8" */
	public String mTimezone;
	/** yyyy/MM/dd */
	public String mSolarUpdateDate;
	public String mLunarUpdateDate;
	/** HH:mm */
	public String mLastUpdateTime;
	public int mCurrentTemperature;
	public int mHighTemperature;
	public int mLowTemperature;
	public String mWeatherDescription;
	public int mWeatherId;
	/** 风级 */
	public String mWindSpeed;
	public String mWindDirection;
	public String mUV;
	public float mHumidity;
	/** HH:mm */
	public String mSunRise;
	/** HH:mm */
	public String mSunSet;
	/** 1 白天，0 夜间 */
	public int mDaylight;
	public int mPMCityId;
	public String mPMCityName;
	public int mQualityIndex;
	public String mQualityLeavel;
	public String mQualityDescribe;
	/** yyyy/MM/dd HH:mm */
	public String mPublishTime;
	/** 明天的限行尾号 */
	public String mCarLimit;
}

/*
 * Gathers everything shown for one city: the current condition, day and hour forecasts, indexes,
 * alerts, AQI, avatar, ads and voice data. A newer Detail is folded into a stored one through
 * merge, and isDay uses the condition's sun times to pick day or night.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

public class Detail implements Serializable {
	private static final long serialVersionUID = 1L;

	public Condition mCondition = new Condition();
	public ForecastDayList mForecastDayList = new ForecastDayList();
	public ForecastHourList mForecastHourList = new ForecastHourList();
	public IndexList mIndexList = new IndexList();
	public AlertList mAlertList = new AlertList();
	public Aqi mAqi = new Aqi();
	public Avatar mAvatar = new Avatar();

	public long mTimeStamp;
	public long mCityId;
	public String mCityName = "";
	/**
	 * The only field with no default, so it can be null, and merge never copies it.
	 */
	public String mStreetName;
	public int mTimeZone;
	public Advertisement mAdvertisement = new Advertisement();
	public String mWeatherShare = "";
	public Voice mVoice = new Voice();
	public int mRetry;
	/**
	 * A second day forecast list, merged on its own just after the main one.
	 */
	public ForecastDayList mForecastDayExtraList = new ForecastDayList();
	public int mHasShort;

	/**
	 * Returns true only when the current time is strictly after sunrise and before sunset; if any
	 * step throws, it logs the error and keeps the default true. Example: with both sun times
	 * still 0, now is after sunset, so the result is false.
	 */
	public boolean isDay() {
		boolean result = true;
		try {
			TimeZone tz = TimeZone.getTimeZone(String.valueOf(mTimeZone));
			Calendar now = Calendar.getInstance();
			now.setTimeZone(tz);

			Calendar sunrise = Calendar.getInstance();
			sunrise.setTimeZone(tz);
			sunrise.setTimeInMillis(mCondition.mSunRise);

			Calendar sunset = Calendar.getInstance();
			sunset.setTimeZone(tz);
			sunset.setTimeInMillis(mCondition.mSunSet);

			if (now.after(sunrise) && now.before(sunset)) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			MojiLog.e("Detail", e);
		}
		return result;
	}

	/**
	 * Sub-objects that report empty leave the stored value untouched. Condition, Avatar,
	 * Advertisement and Voice are replaced by reference; the forecast, index and alert lists are
	 * merged into the existing objects through their own merge. Scalars such as the timestamp,
	 * city and retry count are always overwritten.
	 */
	public void merge(Detail detail) {
		if (detail.mCondition != null && !detail.mCondition.isEmpty()) {
			mCondition = detail.mCondition;
		}

		if (detail.mForecastDayList != null && !detail.mForecastDayList.isEmpty()) {
			mForecastDayList.merge(detail.mForecastDayList);
		}

		if (detail.mForecastHourList != null && !detail.mForecastHourList.isEmpty()) {
			mForecastHourList.merge(detail.mForecastHourList);
		}
		if (detail.mIndexList != null && !detail.mIndexList.isEmpty()) {
			mIndexList.merge(detail.mIndexList);
		}

		if (detail.mAlertList != null && !detail.mAlertList.isEmpty()) {
			mAlertList.merge(detail.mAlertList);
		}

		// AQI is checked before mCityId is overwritten below, so the stored id is still the old
		// city. Force 1 resets it; a city change takes the incoming reading even if empty, so AQI
		// from the old city is not kept. Example: stored 101, incoming 202 with empty AQI gives
		// the empty reading. detail.mAqi is read without a null check, so it must be set.
		if (detail.mAqi.mForceUpdate == 1) {
			mAqi = new Aqi();
		} else if ((mCityId != 0 && mCityId != detail.mCityId) || !detail.mAqi.isEmpty()) {
			mAqi = detail.mAqi;
		}

		if (detail.mAvatar != null && !detail.mAvatar.isEmpty()) {
			mAvatar = detail.mAvatar;
		}

		mTimeStamp = detail.mTimeStamp;
		// Must stay after the AQI step above, because that step compares the stored city id with
		// the incoming one.
		mCityId = detail.mCityId;
		mCityName = detail.mCityName;
		mTimeZone = detail.mTimeZone;

		if (detail.mAdvertisement != null && !detail.mAdvertisement.isEmpty()) {
			mAdvertisement = detail.mAdvertisement;
		}

		mWeatherShare = detail.mWeatherShare;

		// Voice is tested with isNull rather than isEmpty.
		if (detail.mVoice != null && !detail.mVoice.isNull()) {
			mVoice = detail.mVoice;
		}

		mRetry = detail.mRetry;

		if (detail.mForecastDayExtraList != null
				&& !detail.mForecastDayExtraList.isEmpty()) {
			mForecastDayExtraList.merge(detail.mForecastDayExtraList);
		}
		mHasShort = detail.mHasShort;
	}

	@Override
	public String toString() {
		if (MojiLog.isDevelopMode()) {
			return "Detail{" +
					"mCondition=" + mCondition +
					", mForecastDayList=" + mForecastDayList +
					", mForecastHourList=" + mForecastHourList +
					", mIndexList=" + mIndexList +
					", mAlertList=" + mAlertList +
					", mAqi=" + mAqi +
					", mAvatar=" + mAvatar +
					", mTimeStamp=" + mTimeStamp +
					", mCityId=" + mCityId +
					", mCityName='" + mCityName + '\'' +
					", mStreetName='" + mStreetName + '\'' +
					", mTimeZone=" + mTimeZone +
					", mAdvertisement=" + mAdvertisement +
					", mWeatherShare='" + mWeatherShare + '\'' +
					", mVoice=" + mVoice +
					", mRetry=" + mRetry +
					", mForecastDayExtraList=" + mForecastDayExtraList +
					", mHasShort=" + mHasShort +
					'}';
		}
		return super.toString();
	}
}

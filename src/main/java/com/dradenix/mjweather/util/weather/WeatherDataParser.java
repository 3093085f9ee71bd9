/*
 * Turns one protobuf weather response into the app's mutable weather model held by a
 * CityWeatherInfo. parseProtoBuf first appends the response's domain list, because later "$n" URLs
 * are resolved against it. It then reads the first detail entry and sets every shared date
 * formatter to that entry's GMT offset. After that it fills the current conditions, daily
 * forecasts, alerts, air quality, hourly forecast, indices, festivals and ads, in that order. Each
 * daily forecast is stored twice, once as a WeatherDayDetailInfo and once as a WeatherTrendInfo
 * built by dayToWeatherTrendInfo, and results are appended to lists the CityWeatherInfo already
 * owns, so nothing is cleared first.
 */
package com.dradenix.mjweather.util.weather;

import android.text.TextUtils;

import com.dradenix.mjweather.data.weather.AdWeatherInfo;
import com.dradenix.mjweather.data.weather.Advertisement;
import com.dradenix.mjweather.data.weather.CityWeatherInfo;
import com.dradenix.mjweather.data.weather.PMInfo;
import com.dradenix.mjweather.data.weather.WeatherAlertInfo;
import com.dradenix.mjweather.data.weather.WeatherAvatarInfo;
import com.dradenix.mjweather.data.weather.WeatherDayDetailInfo;
import com.dradenix.mjweather.data.weather.WeatherFestivalInfo;
import com.dradenix.mjweather.data.weather.WeatherIndexInfo;
import com.dradenix.mjweather.data.weather.WeatherMainInfo;
import com.dradenix.mjweather.data.weather.WeatherTrendInfo;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.weather.bean.protobuf.MojiWeather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Has only static members, so callers use it without an instance, and every call shares the six
 * formatters below.
 */
public final class WeatherDataParser {
    /**
     * These formatters are shared by every call. Their zone is reset by each parseProtoBuf run, so
     * dayToWeatherTrendInfo and later formatting use whichever zone was set last.
     */
    static SimpleDateFormat ymdhm = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    static SimpleDateFormat ymd = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * The dashed pattern is used only for the hourly entries' mDate, while daily entries and trend
     * items use the slashed ymd pattern, so the two kinds of date string do not match as text.
     */
    static SimpleDateFormat y_m_d = new SimpleDateFormat("yyyy-MM-dd");
    static SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
    static SimpleDateFormat mdhm = new SimpleDateFormat("M月d日 HH:mm");
    /**
     * Yields a zero-padded hour such as "07", which becomes the time slot of each hourly forecast
     * entry.
     */
    static SimpleDateFormat hh = new SimpleDateFormat("HH");

    /**
     * Fills cityInfo from data and returns true when the whole pass completes, or false when an
     * exception escapes the inner handlers; in that case the entries already written stay in
     * cityInfo. When cityInfo.mWeatherMainInfo is null, only the domain list is touched and the
     * result is still true. A null target list or PM item makes its section throw, which ends the
     * pass with false.
     */
    public static boolean parseProtoBuf(MojiWeather.Weather data, CityWeatherInfo cityInfo) {
        MojiWeather.Weather.Detail weatherData;

        // These locals point at the same objects as cityInfo's fields, so every write below lands
        // directly in cityInfo.
        AdWeatherInfo mAdWeatherInfo = cityInfo.mAdWeatherInfo;
        WeatherMainInfo mWeatherMainInfo = cityInfo.mWeatherMainInfo;
        Advertisement mAdvertisement = cityInfo.mAdvertisement;
        List<WeatherAlertInfo> mWeatherAlertInfoList = cityInfo.mWeatherAlertInfoList;
        List<WeatherTrendInfo> mWeatherTrendInfoList = cityInfo.mWeatherTrendInfoList;
        List<WeatherDayDetailInfo> mWeatherDayDetailInfoList = cityInfo.mWeatherDayDetailInfoList;
        List<WeatherDayDetailInfo> m24HourForecastHourList = cityInfo.m24HourForecastList;
        PMInfo.PMItem mPMInfo = cityInfo.mPMInfo;
        List<WeatherIndexInfo> mWeatherIndexInfoList = cityInfo.mWeatherIndexInfoList;
        List<WeatherFestivalInfo> mFestivalInfoList = cityInfo.mFestivalInfoList;
        try {
            // Domains must be appended before any URL rewriting below, since the "$n" prefixes in
            // later URLs index into this list.
            for (String domain : data.getDomainList()) {
                cityInfo.mDomainList.add(domain);
            }
            // Only the first detail entry is parsed; an empty detail list throws here, and the
            // method returns false with just the domains added.
            weatherData = data.getDetailList().get(0);
            MojiLog.d("WeatherDataParser", "城市id=" + data.getDetailList().get(0).getCityId());
            MojiLog.d("WeatherDataParser", "城市名=" + data.getDetailList().get(0).getCityName());
            if (mWeatherMainInfo != null) {
                if (weatherData.hasAvatar()) {
                    parseAvatarData(cityInfo.mAvatarData, weatherData.getAvatar());
                } else {
                    cityInfo.mAvatarData.isEmpty = true;
                }
                String uiFormatVersion = String.valueOf(0);
                if (!Util.isNull(uiFormatVersion)) {
                    mWeatherMainInfo.mUiFormatVersion = uiFormatVersion;
                }
                mWeatherMainInfo.mCityId = (int) weatherData.getCityId();
                String cityName = weatherData.getCityName();
                if (!Util.isNull(cityName)) {
                    mWeatherMainInfo.mCityName = cityName;
                }
                mWeatherMainInfo.mTimeStamp = weatherData.getTimestamp();
                // GMT+8 is applied first and is then replaced by the response's own offset a few
                // lines below.
                String timezoneStr = "GMT+8";

                TimeZone timeZone = TimeZone.getTimeZone(timezoneStr);
                ymdhm.setTimeZone(timeZone);
                ymd.setTimeZone(timeZone);
                y_m_d.setTimeZone(timeZone);
                hm.setTimeZone(timeZone);
                mdhm.setTimeZone(timeZone);
                hh.setTimeZone(timeZone);
                // The offset is used as whole hours, and the sign comes from the integer itself,
                // so 8 gives "GMT+8", -5 gives "GMT-5" and 0 gives "GMT+0".
                int timezone = weatherData.getTimezone();
                if (timezone >= 0) {
                    timezoneStr = "GMT+" + timezone;
                } else {
                    timezoneStr = "GMT" + timezone;
                }
                if (!Util.isNull(timezoneStr)) {
                    mWeatherMainInfo.mTimezone = timezoneStr;
                }

                // The same offset is also passed on as timezoneStr to the default sun time helpers
                // and to dayToWeatherTrendInfo, and as timeZone to the weekday calendars, so every
                // date in this pass uses one zone.
                timeZone = TimeZone.getTimeZone(timezoneStr);
                ymdhm.setTimeZone(timeZone);
                ymd.setTimeZone(timeZone);
                y_m_d.setTimeZone(timeZone);
                hm.setTimeZone(timeZone);
                mdhm.setTimeZone(timeZone);
                hh.setTimeZone(timeZone);

                MojiWeather.Weather.Detail.Condition current = weatherData.getCondition();

                // The Condition is fetched before the presence check; the check decides whether
                // the main info is filled or only marked empty.
                if (weatherData.hasCondition()) {
                    if (!Util.isNull(current.getTips())) {
                        mWeatherMainInfo.mTips = current.getTips();
                    }
                    int specialWeather;
                    specialWeather = current.getSpecialWeather();
                    // Only a value of exactly 1 sets the flag; 0 or any other number clears it.
                    if (specialWeather == 1) {
                        mWeatherMainInfo.mIsSpecialWeather = true;
                    } else {
                        mWeatherMainInfo.mIsSpecialWeather = false;
                    }
                    // The same update timestamp feeds three fields: a "yyyy/MM/dd" date, an
                    // "HH:mm" time and the raw milliseconds, with both text forms in the detail's
                    // zone.
                    long updateTime = current.getUpdatetime();
                    String strupdateTime = ymd.format(new Date(updateTime));
                    if (!Util.isNull(strupdateTime)) {
                        mWeatherMainInfo.mSolarUpdateDate = strupdateTime;
                    }

                    // The lunar date text is kept as given except for three month names: "年一月"
                    // becomes "年正月", "十一月" becomes "冬月" and "十二月" becomes "腊月". The "年" in the
                    // first pattern keeps it from matching inside "年十一月", so for example "…年十一月初三"
                    // turns into "…年冬月初三".
                    String lunar_updateTime = current.getLunarDate();
                    if (!Util.isNull(lunar_updateTime)) {
                        mWeatherMainInfo.mLunarUpdateDate = lunar_updateTime;
                        mWeatherMainInfo.mLunarUpdateDate = mWeatherMainInfo.mLunarUpdateDate.replace("年一月", "年正月");
                        mWeatherMainInfo.mLunarUpdateDate = mWeatherMainInfo.mLunarUpdateDate.replace("十一月", "冬月");
                        mWeatherMainInfo.mLunarUpdateDate = mWeatherMainInfo.mLunarUpdateDate.replace("十二月", "腊月");
                    }
                    String strupdateTime2 = hm.format(new Date(current.getUpdatetime()));
                    if (!Util.isNull(strupdateTime2)) {
                        mWeatherMainInfo.mLastUpdateTime = strupdateTime2;
                    }

                    mWeatherMainInfo.mUpdateTimeMillis = current.getUpdatetime();
                    // A reading of exactly -100 is not stored as a temperature; it sets
                    // mIsSpecCity and leaves mCurrentTemperature at its previous value.
                    if (current.getTemperature() == -100) {
                        mWeatherMainInfo.mIsSpecCity = true;
                    } else {
                        try {
                            mWeatherMainInfo.mCurrentTemperature = current.getTemperature();
                        } catch (Exception e) {
                            MojiLog.e("WeatherDataParser", "", e);
                        }
                    }
                    // The main high and low come from the forecast entry at index 1, not index 0;
                    // with fewer than two entries they keep their previous values.
                    List<MojiWeather.Weather.Detail.ForecastDayList.ForecastDay> forecasts = weatherData.getForecastDayList().getForecastDayList();
                    MojiWeather.Weather.Detail.ForecastDayList.ForecastDay day1 = null;
                    if (forecasts.size() > 1) {
                        day1 = forecasts.get(1);
                    }

                    if (day1 != null) {
                        try {
                            mWeatherMainInfo.mHighTemperature = day1.getTemperatureHigh();
                        } catch (Exception e) {
                            MojiLog.e("WeatherDataParser", "", e);
                        }
                        try {
                            mWeatherMainInfo.mLowTemperature = day1.getTemperatureLow();
                        } catch (Exception e) {
                            MojiLog.e("WeatherDataParser", "", e);
                        }
                    }
                    String weatherDescription = current.getCondition();
                    if (!Util.isNull(weatherDescription))
                        mWeatherMainInfo.mWeatherDescription = weatherDescription;
                    try {
                        mWeatherMainInfo.mWeatherId = current.getIcon();
                    } catch (Exception e) {
                        MojiLog.e("WeatherDataParser", "", e);
                    }
                    // Wind level and air pressure are stored as decimal text, so level 3 becomes
                    // "3" and pressure 1013 becomes "1013", while wind speed stays numeric.
                    int windLevel = current.getWindLevel();
                    mWeatherMainInfo.mWindLevel = windLevel + "";
                    int wingspeed = current.getWindSpeed();
                    mWeatherMainInfo.mWindSpeed = wingspeed;
                    String windDirection = current.getWindDir();
                    if (!Util.isNull(windDirection))
                        mWeatherMainInfo.mWindDirection = windDirection;
                    String uv = current.getUvi();
                    if (!Util.isNull(uv))
                        mWeatherMainInfo.mUV = uv;
                    MojiLog.d("WeatherDataParser", "uv=" + uv);
                    int airpressure;
                    airpressure = current.getPressure();
                    mWeatherMainInfo.mAirPressure = airpressure + "";
                    // The humidity is turned into text and parsed back as a float, so 65 becomes
                    // 65.0f; a parse failure is logged and leaves mHumidity unchanged.
                    try {
                        mWeatherMainInfo.mHumidity = Float.parseFloat(current.getHumidity() + "");
                    } catch (Exception e) {
                        MojiLog.e("WeatherDataParser", "", e);
                    }
                    try {
                        mWeatherMainInfo.mRealFeel = current.getRealFeel() + "";
                    } catch (Exception e) {
                        MojiLog.e("WeatherDataParser", "", e);
                    }

                    // A sun time of 0 is replaced by today's 08:00 or 18:00 in the detail's zone,
                    // as computed by the helpers at the end of the class.
                    mWeatherMainInfo.mSunRise = current.getSunRise();
                    if (mWeatherMainInfo.mSunRise == 0)
                        mWeatherMainInfo.mSunRise = getDefaultSunRiseTime(timezoneStr);
                    mWeatherMainInfo.mSunSet = current.getSunSet();
                    if (mWeatherMainInfo.mSunSet == 0)
                        mWeatherMainInfo.mSunSet = getDefaultSunSetTime(timezoneStr);
                    mWeatherMainInfo.mIsEmpty = false;
                    // The daylight flag compares the current time with the raw condition times,
                    // not the defaults set above, so a sunset of 0 always yields 0.
                    try {
                        long ctv = System.currentTimeMillis();
                        mWeatherMainInfo.mDaylight = ctv > current.getSunRise() && ctv < current.getSunSet() ? 1 : 0;
                    } catch (Exception e) {
                        MojiLog.e("WeatherDataParser", "", e);
                    }
                } else {
                    mWeatherMainInfo.mIsEmpty = true;
                }

                // This block runs whether or not the condition was present; an empty forecast list
                // adds nothing to either the day detail list or the trend list.
                List<MojiWeather.Weather.Detail.ForecastDayList.ForecastDay> days = weatherData.getForecastDayList().getForecastDayList();
                if (days != null && !days.isEmpty()) {
                    for (int i = 0; i < days.size(); i++) {
                        MojiWeather.Weather.Detail.ForecastDayList.ForecastDay day = days.get(i);
                        WeatherDayDetailInfo mWeatherDayDetailInfo = new WeatherDayDetailInfo();
                        // mId records the day's position in the response, so 0 is the first
                        // forecast entry whatever its date.
                        mWeatherDayDetailInfo.mId = i;
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(day.getPredictDate());
                        c.setTimeZone(timeZone);
                        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and this maps Monday to 0
                        // through Saturday to 5, with Sunday as 6. The zone is set after the time,
                        // so the field is read in the detail's zone. dayToWeatherTrendInfo numbers
                        // the same day one higher.
                        mWeatherDayDetailInfo.mWeek = (c.get(Calendar.DAY_OF_WEEK) - 1) == 0 ? 6 : (c.get(Calendar.DAY_OF_WEEK) - 2);
                        MojiLog.d("WeatherDataParser", "day" + i + ",week=" + mWeatherDayDetailInfo.mWeek);
                        String mWeatherDate = ymd.format(new Date(day.getPredictDate()));
                        if (!Util.isNull(mWeatherDate)) {
                            mWeatherDayDetailInfo.mDate = mWeatherDate;
                        }

                        mWeatherDayDetailInfo.mPredictDate = day.getPredictDate();
                        try {
                            mWeatherDayDetailInfo.mHighWeatherIconId = day.getIconDay();
                        } catch (Exception e) {
                            MojiLog.e("WeatherDataParser", "", e);
                        }
                        try {
                            mWeatherDayDetailInfo.mLowWeatherIconId = day.getIconNight();
                        } catch (Exception e) {
                            MojiLog.e("WeatherDataParser", "", e);
                        }
                        try {
                            mWeatherDayDetailInfo.mHighTemperature = day.getTemperatureHigh();
                        } catch (Exception e) {
                            MojiLog.e("WeatherDataParser", "", e);
                        }
                        try {
                            mWeatherDayDetailInfo.mLowTemperature = day.getTemperatureLow();
                        } catch (Exception e) {
                            MojiLog.e("WeatherDataParser", "", e);
                        }

                        // Day and night wind fields are copied separately; text fields keep their
                        // prior values when Util.isNull holds, while the numeric wind speeds are
                        // always overwritten.
                        String dwindLevelDay = day.getWindLevelDay();
                        if (!Util.isNull(dwindLevelDay)) {
                            mWeatherDayDetailInfo.mWindLevelDay = dwindLevelDay;
                        }
                        String dwindDirectionDay = day.getWindDirDay();
                        if (!Util.isNull(dwindDirectionDay)) {
                            mWeatherDayDetailInfo.mWindDirectionDay = dwindDirectionDay;
                        }
                        String dwindLevelNight = day.getWindLevelNight();
                        if (!Util.isNull(dwindLevelNight)) {
                            mWeatherDayDetailInfo.mWindLevelNight = dwindLevelNight;
                        }
                        String dwindDirectionNight = day.getWindDirNight();
                        if (!Util.isNull(dwindDirectionNight)) {
                            mWeatherDayDetailInfo.mWindDirectionNight = dwindDirectionNight;
                        }
                        int dwindSpeedDay = day.getWindSpeedDay();
                        mWeatherDayDetailInfo.mWindSpeedDay = dwindSpeedDay;
                        int dwindSpeedNight = day.getWindSpeedNight();
                        mWeatherDayDetailInfo.mWindSpeedNight = dwindSpeedNight;
                        mWeatherDayDetailInfo.isholiday = day.getLimitType();

                        String dhighTempDes = day.getConditionDay();
                        if (!Util.isNull(dhighTempDes))
                            mWeatherDayDetailInfo.mHighWeatherDescription = dhighTempDes;
                        String dlowTempDes = day.getConditionNight();
                        if (!Util.isNull(dlowTempDes))
                            mWeatherDayDetailInfo.mLowWeatherDescription = dlowTempDes;

                        // Same default rule as the main sunrise and sunset: a 0 from the response
                        // becomes 08:00 or 18:00 today in the detail's zone.
                        mWeatherDayDetailInfo.mSunRise = day.getSunRise();
                        if (mWeatherDayDetailInfo.mSunRise == 0)
                            mWeatherDayDetailInfo.mSunRise = getDefaultSunRiseTime(timezoneStr);
                        mWeatherDayDetailInfo.mSunSet = day.getSunSet();
                        if (mWeatherDayDetailInfo.mSunSet == 0)
                            mWeatherDayDetailInfo.mSunSet = getDefaultSunSetTime(timezoneStr);

                        String carLimit = day.getLimitTail();
                        if (!Util.isNull(carLimit)) {
                            mWeatherDayDetailInfo.mCarLimit = carLimit;
                        }

                        //Dressing info
                        List<MojiWeather.Weather.Detail.ForecastDayList.ForecastDay.Dressing.Item> items = day.getDressing().getItemList();
                        mWeatherDayDetailInfo.mDressInfo.mDressTitle = day.getDressing().getDescription();
                        mWeatherDayDetailInfo.mDressInfo.mAdUrl = day.getDressing().getUrl();
                        // Each dressing item becomes one Content in this day's DressInfo, kept in
                        // the response's item order.
                        for (int j = 0; j < items.size(); j++) {
                            String imageUrl = items.get(j).getImage().getImage();
                            String wapUrl = items.get(j).getWapUrl();
                            // "$<n>/path" refers to the n-th entry of the domain list
                            if (wapUrl.startsWith("$")) {
                                try {
                                    // For example, with domains ["a","b","c"], "$2/img/x.png"
                                    // gives num 2 and becomes "c/img/x.png". A value with no "/"
                                    // makes substring throw, and a number past the end of the list
                                    // makes get throw; both are caught and leave the URL as
                                    // received.
                                    int num = Integer.parseInt(wapUrl.substring(1, wapUrl.indexOf("/")));
                                    String domain = cityInfo.mDomainList.get(num);
                                    wapUrl = domain + wapUrl.substring(wapUrl.indexOf("/"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The image link follows the same "$n/" rule and failure handling as
                            // the page link above.
                            if (imageUrl.startsWith("$")) {
                                try {
                                    int num = Integer.parseInt(imageUrl.substring(1, imageUrl.indexOf("/")));
                                    String domain = cityInfo.mDomainList.get(num);
                                    imageUrl = domain + imageUrl.substring(imageUrl.indexOf("/"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Content is an inner class, so it is created through the DressInfo
                            // instance; requireNonNull throws if that DressInfo is null, which
                            // ends the pass with false.
                            WeatherDayDetailInfo.DressInfo.Content m = Objects.requireNonNull(mWeatherDayDetailInfo.mDressInfo).new Content();
                            m.mImageUrl = imageUrl;
                            m.mWapUrl = wapUrl;
                            m.mIndex = items.get(j).getIndex();
                            mWeatherDayDetailInfo.mDressInfo.mItems.add(m);
                        }
                        mWeatherDayDetailInfo.mIsEmpty = false;
                        mWeatherDayDetailInfoList.add(mWeatherDayDetailInfo);
                    }
                    MojiLog.d("WeatherDataParser", "mWeatherDayDetailInfoList.size=" + mWeatherDayDetailInfoList.size());
                    // This second pass builds one trend item per forecast day in the same order,
                    // so the trend list and the day detail list gain the same number of entries
                    // with matching mId values.
                    for (int i = 0; i < days.size(); i++) {
                        MojiWeather.Weather.Detail.ForecastDayList.ForecastDay day = days.get(i);
                        MojiLog.d("WeatherDataParser", "day" + i + ",date=" + ymdhm.format(new Date(day.getPredictDate())));
                        WeatherTrendInfo mWeatherTrendInfo = dayToWeatherTrendInfo(day, i, timezoneStr);
                        mWeatherTrendInfoList.add(mWeatherTrendInfo);
                    }
                    MojiLog.d("WeatherDataParser", "mWeatherTrendInfoList.size=" + mWeatherTrendInfoList.size());
                }

                List<MojiWeather.Weather.Detail.AlertList.Alert> alerts = weatherData.getAlertList().getAlertList();
                // The force-update flag is copied even when the alert list is empty.
                cityInfo.mAlertForceUpdate = weatherData.getAlertList().getForceUpdate();
                MojiLog.d("qqq", "alerts = " + alerts);
                if (alerts != null && !alerts.isEmpty()) {
                    for (MojiWeather.Weather.Detail.AlertList.Alert alert : alerts) {
                        WeatherAlertInfo alertInfo = new WeatherAlertInfo();
                        String outDescription = alert.getIconDesc();
                        if (!Util.isNull(outDescription))
                            alertInfo.mOutDesc = outDescription;

                        String publishSector = alert.getPublishSector();
                        if (!Util.isNull(publishSector))
                            alertInfo.mPublishSector = publishSector;

                        // Publish and end times are stored as the numbers received, without
                        // formatting.
                        alertInfo.mPublicTime = alert.getPublishTime();

                        alertInfo.mEndTime = alert.getReliveTime();
                        String alertDescription = alert.getName();
                        if (!Util.isNull(alertDescription))
                            alertInfo.mAlertDescription = alertDescription;
                        MojiLog.d("WeatherDataParser", "alertName=" + alertDescription);
                        String alertIconId = alert.getIcon();
                        if (!Util.isNull(alertIconId)) {
                            alertInfo.mAlertIconId = alertIconId;
                        }
                        String contentString = alert.getContent();
                        if (!Util.isNull(contentString)) {
                            alertInfo.mAlertDetailInfo = contentString;
                        }
                        alertInfo.mAlertLevel = alert.getLevel();
                        alertInfo.mAlertId = alert.getId();
                        mWeatherAlertInfoList.add(alertInfo);
                    }
                    // The sort covers the whole target list, including entries present before this
                    // pass, in WeatherAlertInfo.AlertComparator's order; it runs only when at
                    // least one alert was added.
                    Collections.sort(mWeatherAlertInfoList, new WeatherAlertInfo.AlertComparator());
                    MojiLog.d("WeatherDataParser", "mWeatherAlertInfoList.size=" + mWeatherAlertInfoList.size());
                }

                MojiWeather.Weather.Detail.AQI air = weatherData.getAqi();
                // Air quality is read only when present; otherwise the PM item is marked empty and
                // its earlier fields stay untouched.
                if (weatherData.hasAqi()) {
                    try {
                        mPMInfo.mPMCityId = (int) weatherData.getCityId();
                    } catch (Exception e) {
                        MojiLog.e("WeatherDataParser", "", e);
                    }
                    String pmCityName = weatherData.getCityName();
                    if (!Util.isNull(pmCityName)) {
                        mPMInfo.mPMCityName = pmCityName;
                    }
                    // mQualityDescribe takes the description unconditionally, while mPmDescrition
                    // takes it only when Util.isNull passes; the publish time uses the "yyyy/MM/dd
                    // HH:mm" pattern in the detail's zone.
                    mPMInfo.mQualityIndex = air.getValue();
                    mPMInfo.mQualityDescribe = air.getDescription();
                    String publishTime = ymdhm.format(new Date(air.getUpdatetime()));
                    if (!Util.isNull(publishTime))
                        mPMInfo.mPublishTime = publishTime;
                    String pmDescrition = air.getDescription();
                    if (!Util.isNull(pmDescrition))
                        mPMInfo.mPmDescrition = pmDescrition;
                    MojiLog.d("WeatherDataParser", "pmDesc=" + pmDescrition);
                    String PMgrade = air.getLevel() + "";
                    if (!Util.isNull(PMgrade))
                        mPMInfo.mAqiGrade = PMgrade;
                    // mContent is not written in this method, so the popup flag depends on content
                    // the PM item already held before parsing.
                    if (!TextUtils.isEmpty(mPMInfo.mContent)) {
                        mPMInfo.mNeedPopUp = true;
                    } else {
                        mPMInfo.mNeedPopUp = false;
                    }
                } else {
                    mPMInfo.isEmpty = true;
                }

                // Each hourly entry becomes a WeatherDayDetailInfo holding only date, hour,
                // description, icon and temperature text; the hourly list is read whether or not
                // the condition or air quality was present.
                Iterator hourIterator = (weatherData.getForecastHourList().getForecastHourList()).iterator();

                while (hourIterator.hasNext()) {
                    MojiWeather.Weather.Detail.ForecastHourList.ForecastHour hour = (MojiWeather.Weather.Detail.ForecastHourList.ForecastHour) hourIterator.next();

                    WeatherDayDetailInfo mWeatherDayDetailInfo = new WeatherDayDetailInfo();

                    Date transDate = new Date(hour.getPredictTime());
                    MojiLog.d("date_str", "pre=" + hour.getPredictTime() + ",after=" + transDate.getTime());

                    // Both the date and the two-digit hour are rendered in the detail's zone, so
                    // one timestamp gives for example mTimeInterval "07" on the matching local
                    // date.
                    mWeatherDayDetailInfo.mDate = y_m_d.format(transDate);

                    String timeInterval = hh.format(transDate);
                    if (!Util.isNull(timeInterval)) {
                        mWeatherDayDetailInfo.mTimeInterval = timeInterval;
                    }
                    String weatherDesvription = hour.getCondition();
                    if (!Util.isNull(weatherDesvription)) {
                        mWeatherDayDetailInfo.mWeatherDescription = weatherDesvription;
                    }
                    MojiLog.d("WeatherDataParser", "hour.timeInterval=" + timeInterval + ",desc=" + weatherDesvription);
                    try {
                        mWeatherDayDetailInfo.mWeatherId = hour.getIcon();
                    } catch (Exception e) {
                        MojiLog.e("WeatherDataParser", "", e);
                    }
                    // The temperature is kept as text, so -3 becomes "-3".
                    String tmpOf24HoursForecast = hour.getTemperature() + "";
                    if (!Util.isNull(tmpOf24HoursForecast)) {
                        mWeatherDayDetailInfo.mTmpOf24HoursForecast = tmpOf24HoursForecast;
                    }

                    // An entry is added only when the list exists and
                    // WeatherDayDetailInfo.is24ForecastInfoRepeat does not report it against the
                    // entries already there, so entries it reports as repeats are dropped.
                    if (m24HourForecastHourList != null && !WeatherDayDetailInfo.is24ForecastInfoRepeat(m24HourForecastHourList, mWeatherDayDetailInfo)) {
                        m24HourForecastHourList.add(mWeatherDayDetailInfo);
                    }
                }

                MojiLog.d("WeatherDataParser", "m24HourForecastHourList.size=" + m24HourForecastHourList.size());

                // Each index item is copied into a WeatherIndexInfo; its icon and link URLs get
                // the same "$n/" domain rewrite as the dressing links, with the same fallback to
                // the unchanged URL on failure.
                if (weatherData.getIndexList() != null) {
                    Iterator indexIterator = weatherData.getIndexList().getIndexList().iterator();

                    while (indexIterator.hasNext()) {
                        MojiWeather.Weather.Detail.IndexList.Index indexItem = (MojiWeather.Weather.Detail.IndexList.Index) indexIterator.next();
                        WeatherIndexInfo mWeatherIndexInfo = new WeatherIndexInfo();

                        String iconUrl = indexItem.getIconUrl();
                        if (!Util.isNull(iconUrl)) {
                            if (iconUrl.startsWith("$")) {
                                try {
                                    int num = Integer.parseInt(iconUrl.substring(1, iconUrl.indexOf("/")));
                                    String domain = cityInfo.mDomainList.get(num);
                                    iconUrl = domain + iconUrl.substring(iconUrl.indexOf("/"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mWeatherIndexInfo.mIconUrl = iconUrl;
                        }
                        String indexDesvription = indexItem.getDescription();
                        if (!Util.isNull(indexDesvription)) {
                            mWeatherIndexInfo.mIndexDes = indexDesvription;
                        }
                        MojiLog.d("WeatherDataParser", "indexDes=" + indexDesvription);

                        String indexDetaile = indexItem.getRecommend();
                        if (!Util.isNull(indexDetaile)) {
                            mWeatherIndexInfo.mIndexDetail = indexDetaile;
                        }
                        MojiLog.d("WeatherDataParser", "recommend=" + indexDetaile);

                        // The item's code is stored as mIndexLevel unchanged.
                        mWeatherIndexInfo.mIndexLevel = indexItem.getCode();
                        MojiLog.d("WeatherDataParser", "code=" + indexItem.getCode());

                        String indexName = indexItem.getTitle();
                        if (!Util.isNull(indexName)) {
                            mWeatherIndexInfo.mIndexName = indexName;
                        }
                        MojiLog.d("WeatherDataParser", "indexName=" + indexName);

                        String indexUrl = indexItem.getUrl();
                        if (!Util.isNull(indexUrl)) {
                            if (indexUrl.startsWith("$")) {
                                try {
                                    int num = Integer.parseInt(indexUrl.substring(1, indexUrl.indexOf("/")));
                                    String domain = cityInfo.mDomainList.get(num);
                                    indexUrl = domain + indexUrl.substring(indexUrl.indexOf("/"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mWeatherIndexInfo.mIndexUrl = indexUrl;
                        }
                        String indexWapUrl = indexItem.getUrl();
                        if (!Util.isNull(indexWapUrl)) {
                            if (indexWapUrl.startsWith("$")) {
                                try {
                                    int num = Integer.parseInt(indexWapUrl.substring(1, indexWapUrl.indexOf("/")));
                                    String domain = cityInfo.mDomainList.get(num);
                                    indexWapUrl = domain + indexWapUrl.substring(indexWapUrl.indexOf("/"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mWeatherIndexInfo.mIndexWapUrl = indexWapUrl;
                        }
                        mWeatherIndexInfoList.add(mWeatherIndexInfo);
                    }

                    MojiLog.d("WeatherDataParser", "mWeatherIndexInfoList.size=" + mWeatherIndexInfoList.size());
                }

                // Festivals come from the top-level response rather than from the detail, and they
                // are copied as they are; mFestivalTimeMillies keeps the raw date number without
                // formatting.
                if (data.getFestivalList() != null) {
                    Iterator festivalIterator = data.getFestivalList().getFestivalList().iterator();

                    while (festivalIterator.hasNext()) {
                        MojiWeather.Weather.FestivalList.Festival f = (MojiWeather.Weather.FestivalList.Festival) festivalIterator.next();
                        WeatherFestivalInfo fest = new WeatherFestivalInfo();
                        fest.mContent = f.getContent();
                        fest.mFestivalName = f.getName();
                        fest.mFestivalTimeMillies = f.getDate();

                        fest.mUrl = f.getUrl();

                        mFestivalInfoList.add(fest);
                    }
                }
                MojiLog.d("WeatherDataParser", "mFestivalInfoList.size=" + mFestivalInfoList.size());

                // Ad data is read only when the detail carries an advertisement; avatarForceUpdate
                // and updateTime are copied before any ad entries.
                if (weatherData.hasAdvertisement()) {
                    if (weatherData.getAdvertisement() != null) {
                        MojiLog.d("WeatherDataParser", "hasAdvertisement");
                        mAdvertisement.avatarForceUpdate = weatherData.getAdvertisement().getAvatarForceUpdate();
                        mAdvertisement.updateTime = weatherData.getAdvertisement().getUpdatetime();

                        MojiLog.d("WeatherDataParser", "weatherData.getAdvertisement().hasAvatar = " + weatherData.getAdvertisement().getAvatar());
                        if (weatherData.getAdvertisement().hasAvatar()) {
                            parseAvatarData(cityInfo.mAdvertisement.avatar, weatherData.getAdvertisement().getAvatar());
                        }
                        List<MojiWeather.Weather.Detail.Advertisement.Ad> ads = weatherData.getAdvertisement().getAdList();
                        MojiLog.d("WeatherDataParser", "ads.size() = " + ads.size());
                        Iterator adIterator = ads.iterator();
                        while (adIterator.hasNext()) {
                            MojiWeather.Weather.Detail.Advertisement.Ad ad = (MojiWeather.Weather.Detail.Advertisement.Ad) adIterator.next();

                            Advertisement.AdInfo adInfo = Objects.requireNonNull(mAdvertisement).new AdInfo();
                            adInfo.forceUpdate = ad.getForceUpdate();
                            adInfo.position = ad.getPosition();
                            // An ad is added only when it has an item and its forceUpdate is not
                            // 1; an ad with forceUpdate 1 is still logged but is not added.
                            if (ad.hasItem() && ad.getItem() != null && adInfo.forceUpdate != 1) {
                                adInfo.item.id = ad.getItem().getId();
                                adInfo.item.type = ad.getItem().getType();
                                adInfo.item.title = ad.getItem().getTitle();
                                adInfo.item.description = ad.getItem().getDescription();
                                adInfo.item.icon = ad.getItem().getIcon();
                                adInfo.item.url = ad.getItem().getUrl();
                                adInfo.item.showType = ad.getItem().getShowType();

                                // Image size and link are copied only when the item has an image;
                                // otherwise the AdInfo's image keeps its initial values.
                                if (ad.getItem().hasImage() && ad.getItem().getImage() != null) {
                                    adInfo.item.image.height = ad.getItem().getImage().getHeight();
                                    adInfo.item.image.width = ad.getItem().getImage().getWidth();
                                    adInfo.item.image.image = ad.getItem().getImage().getImage();
                                }

                                mAdvertisement.adList.add(adInfo);
                            }
                            MojiLog.d("WeatherDataParser", "adInfo = " + adInfo.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception not caught by the inner handlers lands here, is logged and makes the
            // result false; fields filled before it keep their values.
            MojiLog.e("WeatherDataParser", "weathar parser exception ", e);
            return false;
        }
        return true;
    }

    /**
     * Builds a WeatherTrendInfo for one forecast day, with i as its id and timezone as the GMT id
     * used for the weekday. It reads the same day fields as the day detail built in parseProtoBuf,
     * but returns a new object and writes to no list.
     */
    public static WeatherTrendInfo dayToWeatherTrendInfo(MojiWeather.Weather.Detail.ForecastDayList.ForecastDay day, int i, String timezone) {
        WeatherTrendInfo mWeatherTrendInfo = new WeatherTrendInfo();

        mWeatherTrendInfo.mId = i;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day.getPredictDate());
        TimeZone tz = TimeZone.getTimeZone(timezone);
        c.setTimeZone(tz);
        // Sunday=1 becomes 7 and every other day drops by one, giving Monday=1 through Sunday=7;
        // for example, a Wednesday (DAY_OF_WEEK 4) gives 3.
        mWeatherTrendInfo.mWeek = (c.get(Calendar.DAY_OF_WEEK) - 1) == 0 ? 7 : (c.get(Calendar.DAY_OF_WEEK) - 1);
        // The weekday uses the timezone argument, but the date uses the formatter's zone; the two
        // agree when called from parseProtoBuf, which passes the same offset it set on the
        // formatters.
        String strDate = ymd.format(new Date(day.getPredictDate()));
        mWeatherTrendInfo.mDate = strDate;

        // The day side of the forecast fills the High fields and the night side fills the Low
        // ones, for icons, descriptions, wind level, wind direction and wind speed alike.
        try {
            mWeatherTrendInfo.mHightWeatherID = day.getIconDay();
        } catch (Exception e) {
            MojiLog.e("WeatherDataParser", "", e);
        }

        try {
            mWeatherTrendInfo.mLowWeatherID = day.getIconNight();
        } catch (Exception e) {
            MojiLog.e("WeatherDataParser", "", e);
        }
        String highTempDes = day.getConditionDay();
        if (!Util.isNull(highTempDes)) mWeatherTrendInfo.mHighTempDes = highTempDes;

        String lowTempDes = day.getConditionNight();
        if (!Util.isNull(lowTempDes)) mWeatherTrendInfo.mLowTempDes = lowTempDes;
        try {
            mWeatherTrendInfo.mHighTemperature = day.getTemperatureHigh();
        } catch (Exception e) {
            MojiLog.e("WeatherDataParser", "", e);
        }
        try {
            mWeatherTrendInfo.mLowTemperature = day.getTemperatureLow();
        } catch (Exception e) {
            MojiLog.e("WeatherDataParser", "", e);
        }
        String highTempWindLevel = day.getWindLevelDay();
        if (!Util.isNull(highTempWindLevel)) {
            mWeatherTrendInfo.mHighTempWindLevel = highTempWindLevel;
        }
        String lowTempWindLevel = day.getWindLevelNight();
        if (!Util.isNull(lowTempWindLevel)) {
            mWeatherTrendInfo.mLowTempWindLevel = lowTempWindLevel;
        }
        int highTempWindSpeed = day.getWindSpeedDay();
        mWeatherTrendInfo.mWindSpeedDay = highTempWindSpeed;
        int lowTempWindSpeed = day.getWindSpeedNight();
        mWeatherTrendInfo.mWindSpeedNight = lowTempWindSpeed;
        String highTempWindDirection = day.getWindDirDay();
        if (!Util.isNull(highTempWindDirection)) {
            mWeatherTrendInfo.mHighTempWindDirection = highTempWindDirection;
        }
        String lowTempWindDirection = day.getWindDirNight();
        if (!Util.isNull(lowTempWindDirection)) {
            mWeatherTrendInfo.mLowTempWindDirection = lowTempWindDirection;
        }

        // Every returned item is marked non-empty, whatever fields were left at their defaults.
        mWeatherTrendInfo.mIsEmpty = false;

        return mWeatherTrendInfo;
    }

    private static void parseAvatarData(WeatherAvatarInfo avatarinfo, MojiWeather.Weather.Detail.Avatar avatar) {

    }

    /**
     * Returns today's 08:00:00 for the given GMT id; parseProtoBuf uses it when the response gives
     * a sunrise of 0.
     */
    public static long getDefaultSunRiseTime(String timezone) {
        Calendar calendar = Calendar.getInstance();
        // Hour, minute and second are set, but the millisecond keeps its current value, so the
        // result can be up to 999 ms past the hour.
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        TimeZone tz = TimeZone.getTimeZone(timezone);
        // set() leaves the time to be computed later, so this zone takes effect in
        // getTimeInMillis: the date fields come from the device's default zone, but 08:00 is read
        // in the given zone. For "GMT+8", the result is 00:00 UTC of that date plus the carried
        // milliseconds.
        calendar.setTimeZone(tz);
        return calendar.getTimeInMillis();
    }

    /**
     * Built the same way as getDefaultSunRiseTime but at 18:00:00, which for "GMT+8" is 10:00 UTC
     * of the device's current date.
     */
    public static long getDefaultSunSetTime(String timezone) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        TimeZone tz = TimeZone.getTimeZone(timezone);
        calendar.setTimeZone(tz);
        return calendar.getTimeInMillis();
    }
}

/*
 * Schedules and runs automatic weather refreshes for the wallpaper. A caller starts the service
 * through start, which may force an immediate refresh. onStartCommand checks the settings and the
 * network, then starts an automatic location request. A later WeatherUpdateEvent from the bus is
 * handled on the main thread: a success copies the current city's weather into a WeatherShareData,
 * saves it and broadcasts the change, while a failure bumps a capped failure counter. Each outcome
 * then computes the next refresh time and may arm an AlarmManager alarm that restarts this same
 * service; on success this happens only when the 14-minute throttle allows.
 */
package com.dradenix.wallpaper.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dradenix.mjweather.Gl;
import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.mjweather.data.event.WeatherUpdateEvent;
import com.dradenix.mjweather.data.weather.CityWeatherInfo;
import com.dradenix.mjweather.data.weather.PMInfo;
import com.dradenix.mjweather.data.weather.WeatherMainInfo;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.mjweather.util.weather.WeatherUpdater;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.common.LocationHelper;
import com.dradenix.wallpaper.data.WeatherData;
import com.dradenix.wallpaper.data.enumdata.LOCATION_TYPE;
import com.dradenix.wallpaper.model.main.MainComUtils;
import com.dradenix.wallpaper.util.MojiDateUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.UserLog;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class WeatherAutoUpdateService extends Service {
    /**
     * Set by start just before startService and cleared at the end of each onStartCommand, so it
     * forces a refresh for one start only. Alarm-triggered starts leave it false and depend on the
     * follow-weather setting.
     */
    private static boolean sNeedUpdateRightNow = false;
    /**
     * Created with auto-location in onCreate and released in onDestroy; onStartCommand reuses it
     * for each refresh request.
     */
    private LocationHelper mLocationHelper;

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MojiLog.v("WeatherAutoUpdateService", "onCreate");
        Gl.init(this);
        UserLog.d("WeatherAutoUpdateService", "WeatherAutoUpdateService_onCreate");
            // Registering here lets the bus deliver WeatherUpdateEvent to onEventMainThread on the
            // main thread. It must be matched by the unregister in onDestroy, or the bus keeps a
            // reference to the destroyed service.
            EventBus.getDefault().register(this);
        mLocationHelper = new LocationHelper(this);
        mLocationHelper.setLocationType(LOCATION_TYPE.AUTO_LOCATION);
    }

    @Override
    public void onDestroy() {
        MojiLog.v("WeatherAutoUpdateService", "onDestroy");
        mLocationHelper.destroyLocation();
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MojiLog.v("WeatherAutoUpdateService", "onStart");
        //即使闹钟中起了自动更新  判断不需要更新就停掉该服务
        if ((sNeedUpdateRightNow || GlobalApplication.getIsFollowWeather()) && WeatherData.isNeedAutoUpdate()) {
            // Without a connection the attempt counts as a failure, which schedules a backed-off
            // retry before the service stops.
            if (!Util.isConnectInternet()) {
                updateFail();
                stopSelf();
            } else {
                mLocationHelper.setLocationType(LOCATION_TYPE.AUTO_LOCATION);
                // The service keeps running after this call, and the outcome is handled in
                // onEventMainThread.
                mLocationHelper.getLocation();
                UserLog.d("WeatherAutoUpdateService", "WeatherAutoUpdateService_首次自动更新");
            }
        } else {
            stopSelf();
        }
        // Cleared on every path so a later alarm start does not inherit an earlier immediate
        // request.
        sNeedUpdateRightNow = false;
        return START_STICKY;
    }

    public void onEventMainThread(WeatherUpdateEvent event) {
        final WeatherUpdater.Result result = event.getResult();
        // A null result is handled the same way as a failed update.
        if (result != null && WeatherUpdater.isSucceed(result)) {
            UserLog.d("WeatherAutoUpdateService", "onEventMainThread:自动更新成功");
            // Reads the current city from the weather module's store, which is a different
            // WeatherData class from the wallpaper one imported above.
            final CityWeatherInfo weatherData = com.dradenix.mjweather.data.weather.WeatherData.getCurrentCityInfo();
            final WeatherMainInfo info = weatherData.mWeatherMainInfo;
            UserLog.d("weather_info", "城市Id：" + info.mCityId + "，城市：" + info.mCityName + "，温度："
                    + info.mCurrentTemperature + "℃，风向：" + info.mWindDirection + "，风级：" + info.mWindLevel
                    + "，湿度：" + info.mHumidity + "%，紫外线：" + info.mUV + "，实况：" + info.mWeatherDescription + "，空气指数："
                    + 500 + "，最低温度：" + info.mLowTemperature + "，最高温度：" + info.mHighTemperature + "，限行尾号："
                    + info.mLimit + "，更新时间："
                    + MojiDateUtil.mTimeFormatHM.format(info.mUpdateTimeMillis));
            // The wallpaper side stores its own CityWeatherInfo wrapping a WeatherShareData, whose
            // fields are copied one by one from the weather module's main info and PM item.
            com.dradenix.wallpaper.data.CityWeatherInfo cityWeatherInfo = new com.dradenix.wallpaper.data.CityWeatherInfo();
            WeatherShareData mWeatherShareData = new WeatherShareData();
            mWeatherShareData.mUiFormatVersion = info.mUiFormatVersion;
            mWeatherShareData.mCityId = info.mCityId;
            mWeatherShareData.mCityName = info.mCityName;
            mWeatherShareData.mTimezone = info.mTimezone;
            mWeatherShareData.mSolarUpdateDate = info.mSolarUpdateDate;
            mWeatherShareData.mLunarUpdateDate = info.mLunarUpdateDate;
            mWeatherShareData.mLastUpdateTime = info.mLastUpdateTime;
            final PMInfo.PMItem mPMInfo = weatherData.mPMInfo;
            mWeatherShareData.mCurrentTemperature = info.mCurrentTemperature;
            mWeatherShareData.mHighTemperature = info.mHighTemperature;
            mWeatherShareData.mLowTemperature = info.mLowTemperature;
            mWeatherShareData.mWeatherDescription = info.mWeatherDescription;
            mWeatherShareData.mWeatherId = info.mWeatherId;
            // The wind level is stored in the share data's speed field.
            mWeatherShareData.mWindSpeed = info.mWindLevel;
            mWeatherShareData.mWindDirection = info.mWindDirection;
            mWeatherShareData.mUV = info.mUV;
            mWeatherShareData.mHumidity = info.mHumidity;
            // Sunrise and sunset are kept as HH:mm strings rather than timestamps.
            mWeatherShareData.mSunRise = MojiDateUtil.format(info.mSunRise, "HH:mm");
            mWeatherShareData.mSunSet = MojiDateUtil.format(info.mSunSet, "HH:mm");
            mWeatherShareData.mDaylight = info.mDaylight;
            mWeatherShareData.mPMCityId = mPMInfo.mPMCityId;
            mWeatherShareData.mPMCityName = mPMInfo.mPMCityName;
            mWeatherShareData.mQualityIndex = mPMInfo.mQualityIndex;
            mWeatherShareData.mPublishTime = mPMInfo.mPublishTime;
            // Index 1 is the second entry of the day list. If the list is shorter or null, the
            // exception is caught and mCarLimit keeps its default.
            try {
                mWeatherShareData.mCarLimit = weatherData.mWeatherDayDetailInfoList.get(1).mCarLimit;//明天的行驶尾号
            } catch (Exception e) {
                e.printStackTrace();
            }
            cityWeatherInfo.mWeatherShareData = mWeatherShareData;
            // Order matters here. Data is saved before the broadcast so receivers read the new
            // values. The fail count is reset and the last update time stored before
            // setNextUpdateTime, which bases the next alarm on that time.
            GlobalApplication.saveWeatherInfo(cityWeatherInfo);
            MainComUtils.broadcastForWeatherDataChange(this);
            GlobalApplication.saveAutoUpdateFailCount(0);
            GlobalApplication.saveLastUpdateTime(System.currentTimeMillis());
            // This overload is throttled to once per 14 minutes, so successes close together keep
            // the existing alarm.
            setNextUpdateTime();
            Util.sendUpdatedWeatherReceiver(this);
        } else {
            UserLog.d("WeatherAutoUpdateService", "WeatherAutoUpdateService_自动更新失败");
            updateFail();
        }
    }

    private void updateFail() {
        // The counter only increments while below 4, so it stops at 4 and caps the retry delay at
        // four update intervals.
        if (GlobalApplication.getAutoUpdateFailCount() < 4)
            GlobalApplication.saveAutoUpdateFailCount(GlobalApplication.getAutoUpdateFailCount() + 1);
        setNextUpdateTime(true);
    }

    /**
     * 开启天气自动更新服务
     *
     * @param context
     * @param needUpdateRightNow 是否需要立即更新
     */
    public static void start(Context context, boolean needUpdateRightNow) {
        // Written before startService because onStartCommand reads it later. A second call before
        // that run overwrites it.
        sNeedUpdateRightNow = needUpdateRightNow;
        context.startService(new Intent(context, WeatherAutoUpdateService.class));
    }

    /**
     * 设置下次更新天气时间，距上次重设不足14分钟时不重设
     */
    public static void setNextUpdateTime() {
        MojiLog.d("WeatherAutoUpdateService", "setNextUpdateTime1: ");
        // Compares against the last reset stamp, not the last update, and abs lets a clock set
        // back by more than 14 minutes pass too. Example: stamp at 10:00, call at 10:10 is
        // skipped, call at 10:15 resets the alarm.
        if (Math.abs(GlobalApplication.getResetAutoUpdateTime() - System.currentTimeMillis()) > (14 * 60 * 1000)) {
            GlobalApplication.saveResetAutoUpdateTime(System.currentTimeMillis());
            setNextUpdateTime(false);
        }
    }

    /**
     * 如果开启了天气自动更新，设置下次更新时间
     *
     * @param lastTimeFailed 上次更新是否失败
     */
    private static void setNextUpdateTime(boolean lastTimeFailed) {
        // No alarm is set when either setting is off, so any earlier alarm stays armed.
        if (GlobalApplication.getIsFollowWeather() && WeatherData.isNeedAutoUpdate())
            setAlarm(getNextUpdateTime(lastTimeFailed));
    }

    private static void setAlarm(long millis) {
        MojiLog.d("WeatherAutoUpdateService", "next update time: " + new Date(millis).toString());
        final Intent i = new Intent(GlobalApplication.Ct(), WeatherAutoUpdateService.class);
        // Request code 0 with the same service intent yields a matching PendingIntent each time,
        // so cancel removes the previous alarm and only one stays pending. RTC fires on wall-clock
        // time without waking a sleeping device.
        PendingIntent pendingIntent = PendingIntent.getService(GlobalApplication.Ct(), 0, i, 0);
        AlarmManager alarmManagers = (AlarmManager) GlobalApplication.Ct().getSystemService(Context.ALARM_SERVICE);
        alarmManagers.cancel(pendingIntent);
        alarmManagers.set(AlarmManager.RTC, millis, pendingIntent);
    }

    private static long getNextUpdateTime(boolean lastTimeFailed) {
        final Date now = new Date();
        long millis = now.getTime();
        // The stored interval is in minutes; for example, 60 becomes 3,600,000 ms.
        final long updateInterval = GlobalApplication.getUpdateTimeInterval() * 60 * 1000;
        final WeatherShareData cityInfo = WeatherData.getWeatherAutoUpdateData();
        // With no saved weather, the time window is ignored and the next try is simply now plus
        // one interval.
        if (cityInfo == null) {//没数据时
            millis += updateInterval;
        } else {
            final Date startTime = Util.getDateByTime(GlobalApplication.getUpdateStartTime());
            final Date endTime = Util.getDateByTime(GlobalApplication.getUpdateEndTime());
            // The start time gets the same rush-hour shift, so a window opening near 08:00 counts
            // as open only from the shifted moment.
            final Date fix = new Date(adjustForHighTraffic(startTime.getTime()));
            boolean timeForUpdate = true;
            // Window within one day, for example 07:00–22:00. Before the shifted start, the alarm
            // targets the start. At or after the end, it targets tomorrow at the start's hour and
            // minute, so now 23:10 gives the next day at 07:00:00.
            if (startTime.before(endTime)) {
                if (now.before(fix)) {
                    timeForUpdate = false;// 当前时间在开始时间之前
                    millis = startTime.getTime();
                } else if (now.after(endTime) || now.equals(endTime)) {
                    timeForUpdate = false;// 当前时间大于结束时间
                    final Calendar c = Calendar.getInstance();
                    c.setTime(now);
                    c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + 1);
                    c.set(Calendar.HOUR_OF_DAY, startTime.getHours());
                    c.set(Calendar.MINUTE, startTime.getMinutes());
                    c.set(Calendar.SECOND, 0);
                    millis = c.getTimeInMillis();
                }
            } else if (startTime.after(endTime)) {
                if ((now.after(endTime) || now.equals(endTime)) && now.before(fix)) {
                    timeForUpdate = false;//当前时间在结束时间与开始时间之间
                    millis = startTime.getTime();
                }
            }
            // Inside the window after a success, the next run is the last update plus one
            // interval, pulled up to now if that moment has already passed.
            if (timeForUpdate) {
                if (!lastTimeFailed) {
                    MojiLog.d("WeatherAutoUpdateService", "last update time: "
                            + new Date(GlobalApplication.getLastUpdateTime()).toString());
                    millis = GlobalApplication.getLastUpdateTime() + updateInterval;
                    MojiLog.d("WeatherAutoUpdateService", "is updating time: "
                            + new Date(millis).toString());
                    if (millis < now.getTime()) {
                        millis = now.getTime();
                    }
                } else {
                    MojiLog.d("WeatherAutoUpdateService", "last update failed, retry after "
                            + GlobalApplication.getAutoUpdateFailCount() * 15 + " minutes");
                    // After failures the delay grows with the capped count. An interval of 60 with
                    // count 2 gives now plus 120 minutes, and the delay never exceeds now plus
                    // four intervals.
                    millis += GlobalApplication.getAutoUpdateFailCount() * updateInterval;
                }
            }
            // Every computed time with saved data, whether in the window or at the window start,
            // gets the rush-hour shift.
            millis = adjustForHighTraffic(millis);
        }
        return millis;
    }

    /**
     * Spreads requests away from two peak moments. Within two minutes either side of 08:00:00 on
     * the same day, the stored random minute offset is added, so 07:59:30 plus 5 becomes 08:04:30.
     * Then, if the result falls in the 12:00 minute, 10 to 28 more minutes are added.
     */
    private static long adjustForHighTraffic(long millis) {
        /* 重新设定8点的时间 */
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if (Math.abs(c.getTimeInMillis() - millis) < 2 * 60 * 1000) {
            MojiLog.d("WeatherAutoUpdateService", "random minutes = " + GlobalApplication.getRandomMinutes());
            millis += GlobalApplication.getRandomMinutes() * 60 * 1000;
        }
        /* 重新设置12点的时间 */
        Calendar cc = Calendar.getInstance();
        cc.setTimeInMillis(millis);
        int hour = cc.get(Calendar.HOUR_OF_DAY);
        int min = cc.get(Calendar.MINUTE);
        if (hour == 12 && min == 0) {
            millis += getRandomDelayTime();
        }
        return millis;
    }

    private static long getRandomDelayTime() {
        Random random = new Random();
        // nextInt(19) yields 0 to 18, so the delay is 10 to 28 minutes.
        int minute = random.nextInt(19) + 10;
        return minute * 60 * 1000;
    }
}

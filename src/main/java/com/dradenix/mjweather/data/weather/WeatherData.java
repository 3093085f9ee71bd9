/*
 * Holds the app's in-memory weather state: nine per-city slots plus shared festival, splash,
 * version and push data. Cached copies of these objects are read from and written to
 * Java-serialized files in the app's private file storage. Per-city cache files are named from the
 * slot's city ID, so loading, saving and merging all go through the same slot. The load methods
 * keep their current objects when a file is missing or holds another type.
 */
package com.dradenix.mjweather.data.weather;

import android.content.Context;

import com.dradenix.mjweather.Gl;
import com.dradenix.mjweather.data.PushInfo;
import com.dradenix.mjweather.util.FileUtil;
import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class WeatherData {
    /**
     * Filled once by the static block, so getCityInfo never returns null for any index.
     */
    private static CityWeatherInfo sCityWeatherInfoList[] = null;

    private static PushInfo sPushInfo = new PushInfo();

    /**
     * Defaults used until loadFestivalData finds a cached FestivalData; loadSplashData and
     * loadVersionData do the same for the next two fields.
     */
    public static FestivalData festivalData = new FestivalData();
    public static SplashData splashData = new SplashData();
    public static VersionData versionData = new VersionData();

    static {
        sCityWeatherInfoList = new CityWeatherInfo[9];
        for (int i = 0; i < 9; ++i)
            sCityWeatherInfoList[i] = new CityWeatherInfo();
    }

    public static PushInfo getPushInfo() {
        return sPushInfo;
    }

    private WeatherData() {
    }

    public static CityWeatherInfo getCityInfo(int cityIndex) {
        // An out-of-range index such as -1 or 9 falls back to slot 0 instead of throwing.
        if (cityIndex < 0 || cityIndex >= 9)
            cityIndex = 0;

        return sCityWeatherInfoList[cityIndex];
    }

    public static WeatherMainInfo getCurrentWeather() {
        return getCurrentCityInfo().mWeatherMainInfo;
    }

    public static CityWeatherInfo getCurrentCityInfo() {
        return WeatherData.getCityInfo(Gl.getCurrentCityIndex());
    }

    /**
     * Returns null when no "<fileName>.ser" exists in app file storage; otherwise the read is
     * handed to FileUtil with the same suffixed name.
     */
    private static Object getSerData(String fileName) {
        // 加上后缀名
        String serFileName = fileName + ".ser";

        Context mContext = Gl.Ct();
        // 获取文件路径
        File localtion = mContext.getFileStreamPath(serFileName);
        // 若文件存在,就读取序列化对象数据
        if (localtion != null && localtion.exists()) {
            return FileUtil.getSerializeObject(fileName + ".ser");
        }
        return null;
    }

    public static void loadFestivalData() {
        Object temp = getSerData("weatherFestival");
        if (temp == null) {
            return;
        }

        // A file holding another type leaves the current default in place.
        if (!(temp instanceof FestivalData)) {
            return;
        }

        festivalData = (FestivalData) temp;

    }

    public static void loadSplashData() {
        Object temp = getSerData("weatherSplash");
        if (temp == null) {
            return;
        }

        if (!(temp instanceof SplashData)) {
            return;
        }

        splashData = (SplashData) temp;

    }

    public static void loadVersionData() {
        Object temp = getSerData("weatherVersion");
        if (temp == null) {
            return;
        }

        if (!(temp instanceof VersionData)) {
            return;
        }

        versionData = (VersionData) temp;

    }

    /**
     * Runs the three shared-data loads in turn; each one is independent, and a missing file
     * affects only its own field.
     */
    public static void loadFileData() {
        loadFestivalData();
        loadSplashData();
        loadVersionData();
    }

    /**
     * Changes every slot in ST_UPDATING. Each goes to ST_OK if it was ever updated, otherwise to
     * ST_NEED_BE_UPDATE.
     */
    public static void resetAllCityInfo() {
        // Matches the nine slots created in the static block.
        int cityCount = 9;
        for (int i = 0; i < cityCount; ++i) {
            CityWeatherInfo checkCity = sCityWeatherInfoList[i];
            if (checkCity.mShowType == CityWeatherInfo.ShowType.ST_UPDATING) {
                if (checkCity.mLastUpdateTimeStamp <= 0) {
                    checkCity.mShowType = CityWeatherInfo.ShowType.ST_NEED_BE_UPDATE;
                } else {
                    checkCity.mShowType = CityWeatherInfo.ShowType.ST_OK;
                }
            }
        }
    }

    /**
     * Restores one slot from its cache file; for a city ID of 101 the file is
     * "weatherCityindexForWallPaper101.ser".
     */
    public static void loadWeatherData(int cityIndex) {
        CityWeatherInfo city = WeatherData.getCityInfo(cityIndex);

        FileInputStream fi = null;
        int cityID = city.m_cityID;
        String weatherSerName = "weatherCityindexForWallPaper" + cityID + ".ser";

        boolean hasFile = false;
        File localtion = Gl.Ct().getFileStreamPath(weatherSerName);
        if (localtion == null || !localtion.exists()) {// 无缓存数据,需要更新
            hasFile = false;
        } else {
            try {
                CityWeatherInfo temp = file2CityWeatherInfo(cityIndex);
                mergeWeatherInfo(city, temp);

                // A cache that merged but has no trend entries and a current temperature of -100
                // is still treated as needing an update.
                if (city.mWeatherTrendInfoList.size() == 0 && city.mWeatherMainInfo.mCurrentTemperature == -100) {
                    city.mShowType = CityWeatherInfo.ShowType.ST_NEED_BE_UPDATE;
                }
                return;
            } catch (Exception e) {
                MojiLog.e("WeatherData", "loadWeatherData Exception ", e);
                hasFile = false;

                // After a failed read, every part the slot already holds is flagged empty, so
                // stale data is not shown as valid.
                city.mShowType = CityWeatherInfo.ShowType.ST_NEED_BE_UPDATE;
                city.mWeatherMainInfo.mIsEmpty = true;
                for (int i = 0; i < city.mWeatherTrendInfoList.size(); ++i) {
                    city.mWeatherTrendInfoList.get(i).mIsEmpty = true;
                }
                for (int i = 0; i < city.mWeatherDayDetailInfoList.size(); ++i) {
                    city.mWeatherDayDetailInfoList.get(i).mIsEmpty = true;
                }
            } finally {
                if (hasFile) {
                    try {
                        fi.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        if (!hasFile) {
            city.mShowType = CityWeatherInfo.ShowType.ST_NEED_BE_UPDATE;
            return;
        }
    }

    /**
     * Copies each non-null, non-empty part of tempInfo over updateCity, so empty parts of a
     * partial update keep the old data. For example, a tempInfo holding only a main info and
     * trends replaces just those two parts. The slot is then always marked ST_OK and takes
     * tempInfo's timestamp.
     */
    public static void mergeWeatherInfo(CityWeatherInfo updateCity, CityWeatherInfo tempInfo) {

        // 对某个城市所有项，有则覆盖
        if (tempInfo.mWeatherMainInfo != null && !tempInfo.mWeatherMainInfo.mIsEmpty) {
            updateCity.mWeatherMainInfo = tempInfo.mWeatherMainInfo;
        }

        if (tempInfo.mWeatherAlertInfoList != null && !tempInfo.mWeatherAlertInfoList.isEmpty()) {
            updateCity.mWeatherAlertInfoList = tempInfo.mWeatherAlertInfoList;
        }
        // Runs after the replacement above, so when tempInfo carried alerts, the list being
        // cleared is tempInfo's own list, which both objects now share.
        if (updateCity.mWeatherAlertInfoList != null && tempInfo.mAlertForceUpdate == 1) {
            updateCity.mWeatherAlertInfoList.clear();
        }

        if (tempInfo.mWeatherDayDetailInfoList != null && !tempInfo.mWeatherDayDetailInfoList.isEmpty()) {
            updateCity.mWeatherDayDetailInfoList = tempInfo.mWeatherDayDetailInfoList;
        }

        if (tempInfo.m24HourForecastList != null && !tempInfo.m24HourForecastList.isEmpty()) {
            updateCity.m24HourForecastList = tempInfo.m24HourForecastList;
        }

        if (tempInfo.mWeatherIndexInfoList != null && !tempInfo.mWeatherIndexInfoList.isEmpty()) {
            updateCity.mWeatherIndexInfoList = tempInfo.mWeatherIndexInfoList;
        }

        if (tempInfo.mWeatherTrendInfoList != null && !tempInfo.mWeatherTrendInfoList.isEmpty()) {
            updateCity.mWeatherTrendInfoList = tempInfo.mWeatherTrendInfoList;
        }

        if (tempInfo.mPMInfo != null && !tempInfo.mPMInfo.isEmpty) {
            updateCity.mPMInfo = tempInfo.mPMInfo;
        }

        if (tempInfo.mAdWeatherInfo != null && !tempInfo.mAdWeatherInfo.isEmpty) {
            updateCity.mAdWeatherInfo = tempInfo.mAdWeatherInfo;
        }

        if (tempInfo.mAvatarData != null && !tempInfo.mAvatarData.isEmpty) {
            updateCity.mAvatarData = tempInfo.mAvatarData;
        }

        if (tempInfo.mDomainList != null && !tempInfo.mDomainList.isEmpty()) {
            updateCity.mDomainList = tempInfo.mDomainList;
        }

        if (tempInfo.mFestivalInfoList != null && !tempInfo.mFestivalInfoList.isEmpty()) {
            updateCity.mFestivalInfoList = tempInfo.mFestivalInfoList;
        }

        if (tempInfo.mAdvertisement != null) {
            updateCity.mAdvertisement = tempInfo.mAdvertisement;
        }

        if (tempInfo.mVoice != null) {
            updateCity.mVoice = tempInfo.mVoice;
        }

        // 更新UI显示
        updateCity.mShowType = CityWeatherInfo.ShowType.ST_OK;
        updateCity.mLastUpdateTimeStamp = tempInfo.mLastUpdateTimeStamp;
        // For the city ID -99, the display name is taken from the merged main info.
        if (updateCity.m_cityID == -99) {
            updateCity.mCityName = updateCity.mWeatherMainInfo.mCityName;
        }
    }

    public static boolean isCifyInfoHasNoData(CityWeatherInfo cityInfo) {
        // A timestamp of zero or less means the slot has never been filled by an update.
        return (cityInfo.mLastUpdateTimeStamp <= 0);
    }

    /**
     * The file name comes from the city ID of the slot at cityIndex, not from info, so info is
     * saved under that slot's file.
     */
    public static void saveWeatherData(CityWeatherInfo info, int cityIndex) {
        CityWeatherInfo city = WeatherData.getCityInfo(cityIndex);
        int cityID = city.m_cityID;
        String weatherSerName = "weatherCityindexForWallPaper" + cityID + ".ser";

        FileOutputStream fo = null;
        ObjectOutputStream so = null;
        try {

            // An existing file is overwritten.
            fo = Gl.Ct().openFileOutput(weatherSerName, Context.MODE_PRIVATE);
            so = new ObjectOutputStream(fo);
            so.writeObject(info);

        } catch (Exception e) {
            MojiLog.e("WeatherData", "", e);
        } finally {
            // The object stream is closed before the file stream it wraps; each close is attempted
            // even if the other fails.
            if (so != null) {
                try {
                    so.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reads the slot's cache file back as a CityWeatherInfo. Any failure, including a missing file
     * or a type mismatch on the cast, is logged and rethrown, so loadWeatherData can mark the slot
     * for an update.
     */
    public static CityWeatherInfo file2CityWeatherInfo(int cityIndex) throws Exception {
        CityWeatherInfo city = WeatherData.getCityInfo(cityIndex);
        int cityID = city.m_cityID;
        String weatherSerName = "weatherCityindexForWallPaper" + cityID + ".ser";
        FileInputStream fi = null;
        ObjectInputStream oi = null;
        CityWeatherInfo info = null;
        try {

            fi = Gl.Ct().openFileInput(weatherSerName);
            oi = new ObjectInputStream(fi);
            info = (CityWeatherInfo) oi.readObject();

        } catch (Exception e) {
            MojiLog.e("WeatherData", "", e);
            throw e;
        } finally {
            if (oi != null) {
                try {
                    oi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

}

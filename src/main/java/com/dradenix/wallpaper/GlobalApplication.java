/*
 * Application entry point that sets up analytics and crash reporting, the image loader and a
 * read-only view of a separate weather package's shared preferences, then serves as a static store
 * for the wallpaper app's own settings. onCreate runs initGlobal, which must fill
 * mWallpaperContext and mWallpaperPreferences first, because every static getter and setter below
 * dereferences them and would throw a NullPointerException if called earlier. The weather side is
 * reached through a package context built by initWeatherContext; when that package is missing or
 * not an accepted version, the context stays null and the weather methods fall back to defaults or
 * clear loaded weather data. Many settings are mirrored in static boxed fields where null means
 * not yet loaded: the getter reads the preference once, and the setter writes with commit, mostly
 * updating the mirror only when the commit succeeds. The remaining settings go straight to the
 * preferences on every call and are written with apply.
 */
package com.dradenix.wallpaper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.account.MojiSharedPref;
import com.dradenix.wallpaper.data.CityWeatherInfo;
import com.dradenix.wallpaper.data.Constants;
import com.dradenix.wallpaper.data.WeatherData;
import com.dradenix.wallpaper.data.WeatherProviderObserver;
import com.dradenix.wallpaper.util.AppUtil;
import com.dradenix.wallpaper.util.MojiMD5FileName;
import com.dradenix.wallpaper.util.UiUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

public class GlobalApplication extends Application {

    private static final String TAG = GlobalApplication.class.getName();
    public static final String CHANNEL = "90000";

    public static final int VERSION = 10040602;
    /**
     * Application context of this app, set in initGlobal; it is also the base from which the
     * weather package context is created.
     */
    private static Context mWallpaperContext;
    /**
     * Context of the weather package, or null when that package is not installed in an accepted
     * version or cannot be found. initWeatherContext rewrites it on each call, so it tracks
     * installs and removals at runtime.
     */
    private static Context mWeatherContext;

    public static final String INTENT_CURRENT_CITY_INDEX = "INTENT_CURRENT_CITY_INDEX";

    /**
     * Last city index read from the weather preferences, possibly replaced by the index saved
     * through setIntentCurrentCityIndex.
     */
    private static Integer mCurrCityIndex;
    /**
     * Mirror of the INTENT_CURRENT_CITY_INDEX preference; null means not yet read, and -1 (the
     * read default) means no index was ever saved.
     */
    private static Integer mCurrCityIndexFromIntent = null;
    public static final String MOJIWEATHER_PACKAGE_NAME = "com.dradenix.mjweather";//插件的包名
    /**
     * 插件共享数据的版本
     */
    public static final int MOJIWEATHER_SHARE_DATA_VERSION = 22404;
    /**
     * 分享插件支持的版本
     */
    public static final int MOJIWEATHER_SUPPORT_PROVIDER_VERSION = 6000002;

    /**
     * Default preferences of this app, the file behind every setting getter and setter in this
     * class.
     */
    private static SharedPreferences mWallpaperPreferences;
    /**
     * Preferences named "mojiWeatherInfo" inside the weather package; null until a weather context
     * has been obtained.
     */
    private static SharedPreferences mWeatherPreferences;

    /**
     * Cached text position; null until getTextShowPosition first reads the preference.
     */
    private static Integer sLocationDialogValue = null;
    private static int weatherPositon;
    /**
     * Cached dynamic-wallpaper flag; a Boolean so that null can stand for not yet loaded.
     */
    private static Boolean isDynamic = null;
    private static String sUpdateStartTime = null;//开始更新時間
    /**
     * Working value for getUpdateStartTime, holding the random minute offset used to build the
     * default start time.
     */
    private static int value_update = 60;//默认开始更新时间
    private static String sUpdateEndTime = null;//结束更新时间
    private static Integer sRandomMinutes = null;//随机分钟数
    private static Integer sAutoUpdateFailCount = null;
    private static String sLastOpenDateForAlert = null;

    private static Integer sAutoShareRandomMinutes = null;
    private static Integer sAutoUpdateRandomMinutes = null;
    /**
     * Cached reset timestamp, where 0 doubles as not yet loaded, so a stored value of 0 is read
     * again on every call.
     */
    private static long resetAutoUpdateTime = 0;

    public static final String PARAM_USER_NAME = "param_user_name";

    public static final String PREF_LOCATION_DIALOG_VALUE = "location_dialog_value";

    public static final String FACE_ALERT = "face_url_alert";

    public static final String STATUS_BAR_HEIGHT_TRANSPARENT = "status_bar_height_transparent";

    public static final String WEATHER_ELEMEN = "weather_elements";

    public static final String WEATHER_ELEMENT_FOR_PHOTO_SHARE = "weather_elements_photo_share";

    public static final String FIRST_LOCATION = "first_location";

    public static final String USE_WALLPAPER_ID = "use_wallpaper_ID";
    public static final String USE_TEMP_WALLPAPER_ID = "use_temp_wallpaper_ID";
    public static final String USE_PREVIEW_ID = "USE_PREVIEW_ID";

    public static final String IS_FOLLOW_WEATHER = "is_follow_weather";

    public static final String IS_OPEN_ANIM = "is_open_anim";

    public static final String IS_SHOW_TEXT = "is_show_text";

    public static final String TEXT_SHOW_STATE = "text_show_state";

    public static final String TEXT_SHOW_SIZE = "wallpaper_setting_text_show_size";

    public static final String TEXT_SHOW_CONTENT = "text_show_content";

    /**
     * umeng key
     *
     * @return
     */
    public static String getUmengKey() {
        return "YOUR_UMENG_APP_KEY";
    }

    public static String getVersion() {
        return String.valueOf(VERSION);
    }

    public static String getPartnerID() {
        return CHANNEL;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Shared preference helper is set up before initGlobal so that anything run during
        // initialisation can already use it.
        MojiSharedPref.edit().init(this);

        initGlobal();
        // Image loader must be configured once before any ImageLoader.getInstance() display call;
        // doing it here covers every screen.
        initImageLoader(this);
        Uri uri = Uri.parse("content://com.dradenix.mjweather.weatherdata.provider/weather");
        // The Handler is created on the thread running onCreate, the main thread, so the
        // observer's change callbacks are delivered on the main looper.
        WeatherProviderObserver weatherDataObserver = new WeatherProviderObserver(new Handler());
        // Passing true also reports changes to URIs below this path, so updates to individual
        // weather rows reach the same observer.
        getApplicationContext().getContentResolver().registerContentObserver(uri, true, weatherDataObserver);
    }

    public void startUmengStatic() {
        // Analytics key, crash reporting setup and user-id lookup run on a separate thread,
        // keeping them off the startup path of onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyticsConfig.setAppkey(getUmengKey());

                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
                strategy.setAppVersion(VERSION + "");
                strategy.setAppChannel(getPartnerID());
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID",
                        false, strategy);
                // The MAC address is preferred as crash-report user id; TextUtils.isEmpty catches
                // both null and "", in which case the IMEI is used instead.
                String userID = Util.getMacAddress(getApplicationContext());
                if (TextUtils.isEmpty(userID)) {
                    userID = Util.getIMEI(GlobalApplication.this.getApplicationContext());
                }
                CrashReport.setUserId(userID);
            }
        }).start();
    }

    public void initGlobal() {
        startUmengStatic();
        // Must be assigned before initWeatherContext, which builds the weather package context
        // from this value.
        mWallpaperContext = this.getApplicationContext();
        mWallpaperPreferences = PreferenceManager.getDefaultSharedPreferences(mWallpaperContext);

        // Fills mWeatherContext or leaves it null; the block below opens the weather preferences
        // only when a context exists.
        initWeatherContext();
        if (mWeatherContext != null) {
            // The weather app's process writes this file, so it is reloaded from disk rather than
            // served from a stale in-memory copy.
            mWeatherPreferences = mWeatherContext.getSharedPreferences("mojiWeatherInfo", Context.MODE_MULTI_PROCESS);
            // Seeds the current city from the weather app's "LastForceCityIndex", defaulting to
            // city 0 when the key is absent.
            mCurrCityIndex = mWeatherPreferences.getInt("LastForceCityIndex", 0);
            loadWeatherData();
        }

        // Without an installed, accepted weather package, "auto_update" is turned off in the
        // default preferences, the same file mWallpaperPreferences reads. commit writes it
        // synchronously before startup continues.
        boolean hasInstalled = AppUtil.isInstalledAvailableVersion(this);
        if (!hasInstalled) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("auto_update", false);
            editor.commit();
        }
        MobclickAgent.setDebugMode(false);
    }

    /**
     * 初始化ImageLoader
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Three loader threads at priority 3 process requests first in, first out, with a
        // frequency-limited memory cache of 2 MB (2 * 1024 * 1024 bytes) and a 50 MB disk cache
        // size setting.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCache(new UnlimitedDiskCache(new File(Constants.IMG_CACHE_UGC), new File(Constants.IMG_CACHE_UGC), new MojiMD5FileName()))
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds a context for the weather package; a package that is not an accepted installed
     * version, or a NameNotFoundException, leaves mWeatherContext null so callers can test it.
     */
    private static void initWeatherContext() {
        try {
            boolean isShareInstall = AppUtil.isInstalledAvailableVersion(mWallpaperContext);
            if (isShareInstall) {
                // CONTEXT_IGNORE_SECURITY lets the context be created regardless of the other
                // package's security settings, which is what allows its preferences to be read
                // from this process.
                mWeatherContext = mWallpaperContext.createPackageContext(
                        MOJIWEATHER_PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY);
            } else {
                mWeatherContext = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            mWeatherContext = null;
            MojiLog.e(TAG, "moji weather not installed", e);
        }
    }

    /**
     * Re-checks the weather package on every call: with a context, WeatherData loads its data;
     * without one, loaded weather data is cleared so no outdated weather stays in use.
     */
    public static void loadWeatherData() {
        initWeatherContext();
        if (mWeatherContext != null) {
            WeatherData.loadWeatherData();
        } else {
            WeatherData.cleanWeatherData();
        }
    }

    public static Context getWallpaperContext() {
        return mWallpaperContext;
    }

    /**
     * Same value as getWallpaperContext.
     */
    public static Context Ct() {
        return mWallpaperContext;
    }

    /**
     * Reads "LastForceCityIndex" on every call rather than trusting mCurrCityIndex, so changes
     * made by the weather app are seen. Without weather preferences the index falls back to 0. A
     * saved intent index other than -1 wins, e.g. weather index 0 and intent index 2 give 2.
     */
    public static int getCurrCityIndex() {
        //当 mWeatherPreferences 为空时，返回默认值 0
        if (mWeatherPreferences == null) {
            mCurrCityIndex = 0;
        } else {
            mCurrCityIndex = mWeatherPreferences.getInt("LastForceCityIndex", 0);
        }
        // getIntentCurrentCityIndex reads mWallpaperPreferences, so initGlobal must already have
        // run.
        if(-1 != getIntentCurrentCityIndex()) mCurrCityIndex = getIntentCurrentCityIndex();
        return mCurrCityIndex;
    }

    /**
     * Only updates the in-memory field; the next getCurrCityIndex call overwrites it from the
     * preferences.
     */
    public static void setCurrCityIndex(int cityIdx) {
        mCurrCityIndex = cityIdx;
    }

    /**
     * Reopens the weather preferences and reloads the city index with the same intent-index
     * override as getCurrCityIndex; when the weather package is unavailable, the field and the
     * preference reference are left as they were.
     */
    public static void resetCurrCityIndex() {
        initWeatherContext();
        if (mWeatherContext != null) {
            mWeatherPreferences = mWeatherContext.getSharedPreferences("mojiWeatherInfo", Context.MODE_MULTI_PROCESS);
            if (mWeatherPreferences != null) {
                mCurrCityIndex = mWeatherPreferences.getInt("LastForceCityIndex", 0);
            }
            if(-1 != getIntentCurrentCityIndex()) mCurrCityIndex = getIntentCurrentCityIndex();
        }
    }

    /**
     * Returns the raw JSON for one city: null when there is no weather context, "" when neither
     * key exists. For city 2 it tries "CityWeatherDataForHaze2" first and falls back to
     * "CityWeatherData2" only when that is empty.
     */
    public static String getCityWeatherData(int cityIdx) {
        String json = null;
        initWeatherContext();
        if (mWeatherContext != null) {
            // Opened again on each call so the file is taken from the weather package context just
            // created, which may differ from an earlier one.
            mWeatherPreferences = mWeatherContext.getSharedPreferences("mojiWeatherInfo", Context.MODE_MULTI_PROCESS);
            if (mWeatherPreferences != null) {
                json = mWeatherPreferences.getString("CityWeatherDataForHaze" + cityIdx, "");
                if (TextUtils.isEmpty(json)) {
                    json = mWeatherPreferences.getString("CityWeatherData" + cityIdx, "");
                }
            }
        }
        return json;
    }

    /**
     * 保存文字显示位置
     *
     * @param value
     */
    public static void setTextShowPosition(int value) {
        // getTextShowPosition loads the cache on first use, so this comparison also works before
        // any read; an unchanged value causes no write and no layout reset.
        if (getTextShowPosition() != value) {
            mWallpaperPreferences.edit()
                    .putInt(PREF_LOCATION_DIALOG_VALUE, value).commit();
            sLocationDialogValue = value;

            // Text Y position is recomputed from the newly saved position; this runs after the
            // cache update so the new value is the one read.
            UiUtil.resetTextPosY();
        }
    }

    /**
     * 获取文字显示位置
     *
     * @return
     */
    public static int getTextShowPosition() {
        // Lazily loads the position once; 2 is returned when nothing has been saved.
        if (sLocationDialogValue == null) {
            sLocationDialogValue = mWallpaperPreferences
                    .getInt(PREF_LOCATION_DIALOG_VALUE, 2);
        }
        return sLocationDialogValue;
    }

    /**
     * 保存文字显示信息
     *
     * @param textShowContent
     */

    public static void saveTextShowContent(String textShowContent) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next getTextShowContent already returns the new string.
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putString(GlobalApplication.TEXT_SHOW_CONTENT, textShowContent).apply();
    }

    /**
     * 读取文字显示信息
     *
     * @return
     */
    public static String getTextShowContent() {
        // With nothing saved, the fixed default string is returned unchanged.
        return mWallpaperPreferences.getString(GlobalApplication.TEXT_SHOW_CONTENT, "1-1-1-0-0-0-0-1");
    }

    /**
     * 保存最后一次预警打开日期
     *
     * @param v
     */
    public static void saveLastOpenDateForAlert(String v) {
        // Cache is updated only when commit reports a successful write, so a failed write leaves
        // the getter returning the old date.
        if (mWallpaperPreferences.edit().putString("LAST_OPEN_DATE_FOR_ALERT", v).commit()) {
            sLastOpenDateForAlert = v;
        }
    }

    /**
     * Null is the default here, so a never-saved date is read from the preferences again on every
     * call.
     */
    public static String getLastOpenDateForAlert() {
        if (sLastOpenDateForAlert == null) {
            sLastOpenDateForAlert = mWallpaperPreferences.getString("LAST_OPEN_DATE_FOR_ALERT", null);
        }
        return sLastOpenDateForAlert;
    }

    /**
     * 保存天气图标
     *
     * @param value
     */
    public static void saveWeatherPosition(int value) {
        // Written synchronously; the field keeps the value only on success, but getWeatherPosition
        // reads the preference anyway.
        if (mWallpaperPreferences.edit().putInt("weather_position", value).commit()) {
            weatherPositon = value;
        }
    }

    /**
     * 获取天气图标跟随位置
     *
     * @return
     */
    public static int getWeatherPosition() {
        // Always rereads the preference and overwrites the field; -1 is returned when no position
        // was saved.
        weatherPositon = mWallpaperPreferences
                .getInt("weather_position", -1);
        return weatherPositon;
    }

    /**
     * 设置是否动态壁纸
     *
     * @param v
     */
    public static void setIsDynamic(boolean v) {
        // Writes when nothing is cached yet or the value changed; with a cached Boolean, isDynamic
        // != v compares unboxed values, not references.
        if (isDynamic == null || isDynamic != v) {
            SharedPreferences.Editor editor = mWallpaperPreferences.edit();
            editor.putBoolean("IS_DYNAMIC", v);
            if (editor.commit()) {
                isDynamic = v;
            }
        }
    }

    public static boolean getIsDynamic() {
        if (isDynamic == null) {
            // Defaults to true, so a fresh install is treated as dynamic until setIsDynamic(false)
            // is called.
            isDynamic = mWallpaperPreferences
                    .getBoolean("IS_DYNAMIC", true);
        }
        return isDynamic;
    }

    /**
     * 设置用户名
     *
     * @param param
     */
    public static void saveParamUserName(String param) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putString(GlobalApplication.PARAM_USER_NAME, param).apply();
    }

    public static String getParamUserName() {
        return mWallpaperPreferences.getString(GlobalApplication.PARAM_USER_NAME, "");
    }

    /**
     * 设置预警参数
     *
     * @param param
     */
    public static void saveFaceUrlAlert(String param) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putString(GlobalApplication.FACE_ALERT, param).apply();
    }

    public static String getFaceUrlAlert() {
        return mWallpaperPreferences.getString(GlobalApplication.FACE_ALERT, "");
    }

    /**
     * 保存statusbar透明频幕效果
     *
     * @param param
     */
    public static void saveStatusBarHeightTransparent(int param) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putInt(GlobalApplication.STATUS_BAR_HEIGHT_TRANSPARENT, param).apply();
    }

    public static int getStatusBarHeightTransparent() {
        return mWallpaperPreferences.getInt(GlobalApplication.STATUS_BAR_HEIGHT_TRANSPARENT, 0);
    }

    /**
     * 保存天气信息
     *
     * @param param
     */
    public static void saveWeatherInfo(CityWeatherInfo param) {
        // Stores the whole CityWeatherInfo as Gson JSON in one string preference; getWeatherInfo
        // parses it back.
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(param);
        editor.putString(GlobalApplication.WEATHER_ELEMEN, json).apply();
    }

    public static CityWeatherInfo getWeatherInfo() {
        // Starts from an empty object so callers get a non-null result when nothing has been
        // stored.
        CityWeatherInfo cityWeatherInfo = new CityWeatherInfo();
        String json = mWallpaperPreferences.getString(GlobalApplication.WEATHER_ELEMEN, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // Replaces the empty default with the parsed object whenever a non-empty JSON string
            // is stored.
            cityWeatherInfo = gson.fromJson(json, CityWeatherInfo.class);
        }
        return cityWeatherInfo;
    }

    /**
     * 保存天气信息 for photo share
     *
     * @param param
     */
    public static void saveWeatherInfoForPhotoShare(CityWeatherInfo param) {
        // Same JSON scheme as saveWeatherInfo, under a separate key so the photo-share copy and
        // the main copy do not overwrite each other.
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(param);
        editor.putString(GlobalApplication.WEATHER_ELEMENT_FOR_PHOTO_SHARE, json).apply();
    }

    public static CityWeatherInfo getWeatherInfoForPhotoShare() {
        // Returns an empty CityWeatherInfo when nothing is stored, otherwise the object parsed
        // from the photo-share JSON.
        CityWeatherInfo cityWeatherInfo = new CityWeatherInfo();
        String json = mWallpaperPreferences.getString(GlobalApplication.WEATHER_ELEMENT_FOR_PHOTO_SHARE, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            cityWeatherInfo = gson.fromJson(json, CityWeatherInfo.class);
        }
        return cityWeatherInfo;
    }

    /**
     * 保存首次是否采用定位功能s
     *
     * @param param
     */
    public static void saveFirstLocation(int param) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putInt(GlobalApplication.FIRST_LOCATION, param).apply();
    }

    public static int getFirstLocation() {
        return mWallpaperPreferences.getInt(GlobalApplication.FIRST_LOCATION, 0);
    }


    /**
     * 保存当前使用壁纸的ID
     *
     * @param v
     */
    public static void saveUseWallpaperId(long v) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putLong(GlobalApplication.USE_WALLPAPER_ID, v).apply();
    }

    /**
     * 获取当前使用壁纸的ID
     *
     * @return
     */
    public static long getUseWallpaperId() {
        // -1 is returned when no wallpaper id has been saved.
        return mWallpaperPreferences.getLong(GlobalApplication.USE_WALLPAPER_ID, -1L);

    }

    /**
     * 保存预览壁纸的ID
     *
     * @param v
     */
    public static void savePreviewWallpaperId(long v) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putLong(GlobalApplication.USE_PREVIEW_ID, v).apply();
    }

    /**
     * 获取预览壁纸的ID
     *
     * @return
     */
    public static long getPreviewWallpaperId() {
        return mWallpaperPreferences.getLong(GlobalApplication.USE_PREVIEW_ID, -1L);
    }

    /**
     * 保存跟随天气变化状态
     *
     * @param param
     */
    public static void saveIsFollowWeather(boolean param) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putBoolean(GlobalApplication.IS_FOLLOW_WEATHER, param).apply();
    }

    /**
     * 读取跟随天气变化状态
     *
     * @return boolean的类型返回值
     */
    public static boolean getIsFollowWeather() {
        // Defaults to true, so following the weather is on until explicitly turned off.
        return mWallpaperPreferences.getBoolean(GlobalApplication.IS_FOLLOW_WEATHER, true);
    }

    /**
     * 保存状态
     *
     * @param param
     */
    public static void saveIsOpenAnim(boolean param) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putBoolean(GlobalApplication.IS_OPEN_ANIM, param).apply();
    }

    /**
     * 读取状态
     *
     * @return boolean的类型返回值
     */
    public static boolean getIsOpenAnim() {
        return mWallpaperPreferences.getBoolean(GlobalApplication.IS_OPEN_ANIM, true);
    }

    /**
     * 保存是否显示文字状态
     *
     * @param param
     */
    public static void saveIsShowText(boolean param) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putBoolean(GlobalApplication.IS_SHOW_TEXT, param).apply();
    }

    /**
     * 读取是否显示文字状态
     *
     * @return boolean的类型返回值
     */
    public static boolean getIsShowText() {
        // Defaults to false, so text stays hidden until saveIsShowText(true) is called.
        return mWallpaperPreferences.getBoolean(GlobalApplication.IS_SHOW_TEXT, false);
    }

    /**
     * 保存状态，用于HeaderView的Select状态
     *
     * @param param
     */
    public static void saveTextShowState(int param) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putInt(GlobalApplication.TEXT_SHOW_STATE, param).apply();
    }

    /**
     * 读取状态，用于HeaderView的Select状态
     *
     * @return int的类型返回值
     */
    public static int getTextShowState() {
        return mWallpaperPreferences.getInt(GlobalApplication.TEXT_SHOW_STATE, 2);
    }

    /**
     * 保存文字显示尺寸
     *
     * @param param
     */
    public static void saveTextShowSize(int param) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putInt(GlobalApplication.TEXT_SHOW_SIZE, param).apply();
    }

    /**
     * 读取文字显示尺寸
     *
     * @return int的类型返回值
     */
    public static int getTextShowSize() {
        return mWallpaperPreferences.getInt(GlobalApplication.TEXT_SHOW_SIZE, 2);
    }

    /**
     * 更新生效间隔
     *
     * @param value
     */
    public static void saveUpdateTimeInterval(int value) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putInt("update_time_interval", value).apply();
    }

    public static int getUpdateTimeInterval() {
        // Defaults to 15 when no interval has been saved.
        return mWallpaperPreferences.getInt("update_time_interval", 15);
    }

    /**
     * 保存开始更新时间
     *
     * @param value
     */
    public static void saveUpdateStartTime(String value) {
        // Skips the write when the cached time is equal; otherwise commits and caches the value
        // only when the write succeeds.
        if (sUpdateStartTime == null || !sUpdateStartTime.equals(value)) {
            if (mWallpaperPreferences.edit().putString("StartUpdateTime", value).commit()) {
                sUpdateStartTime = value;
            }
        }
    }

    /**
     * 开始更新时间
     *
     * @return
     */
    public static String getUpdateStartTime() {

        // The default start time is built only when no cached value exists, and it is used only if
        // "StartUpdateTime" was never saved; a saved time always wins.
        if (sUpdateStartTime == null) {
            // The offset comes from getAutoUpdateRandomMinutes, which creates and stores a value
            // in 0..118 on first use, so every install keeps its own fixed start time.
            value_update = GlobalApplication.getAutoUpdateRandomMinutes();

            String update_Start_time = "08:00";
            // Offsets below 60 become minutes after 06:00, zero-padded below 10: 7 gives "06:07",
            // 42 gives "06:42".
            if (value_update < 60) {
                String update_start_minutes = "";
                if (value_update < 10) {
                    update_start_minutes = "0" + value_update;
                } else {
                    update_start_minutes = value_update + "";
                }
                update_Start_time = "06:" + update_start_minutes;
            } else if (60 <= value_update && value_update < 120) {

                // Offsets 60..119 become minutes after 07:00: 75 gives 75 - 60 = 15, hence
                // "07:15"; 61 gives "07:01".
                int updateTime = value_update - 60;
                String update_start_minutes = "";
                if (updateTime < 10) {
                    update_start_minutes = "0" + updateTime;
                } else {
                    update_start_minutes = updateTime + "";
                }
                update_Start_time = "07:" + update_start_minutes;

            } else {
                // Reached only for offsets of 120 and above, which a freshly generated offset
                // never reaches.
                update_Start_time = "08:00";
            }
            sUpdateStartTime = mWallpaperPreferences.getString("StartUpdateTime", update_Start_time);
        }
        return sUpdateStartTime;
    }

    /**
     * 保存结束更新时间
     *
     * @param value
     */
    public static void saveUpdateEndTime(String value) {
        if (sUpdateEndTime == null || !sUpdateEndTime.equals(value)) {
            if (mWallpaperPreferences.edit()
                    .putString("EndUpdateTime", value).commit()) {
                sUpdateEndTime = value;
            }
        }
    }

    /**
     * 读取结束更新时间
     *
     * @return
     */
    public static String getUpdateEndTime() {

        if (sUpdateEndTime == null) {
            // Loaded once; "22:00" is used when no end time has been saved.
            sUpdateEndTime = mWallpaperPreferences.getString("EndUpdateTime", "22:00");
        }

        return sUpdateEndTime;
    }

    /**
     * 保存随机数，产生延迟效果
     *
     * @param value
     */
    public static void saveRandomMinutes(int value) {
        // Integer.equals is used so the cached value is compared by value, not by object identity.
        if (sRandomMinutes == null || !sRandomMinutes.equals(value)) {
            if (mWallpaperPreferences.edit().putInt("RandomNumber", value).commit()) {
                sRandomMinutes = value;
            }
        }
    }

    /**
     * 读取随机数，产生延迟的效果
     *
     * @return
     */
    public static int getRandomMinutes() {
        if (sRandomMinutes == null) {
            // -100 stands for no stored value; a stored value outside -15..15 is replaced as well.
            sRandomMinutes = mWallpaperPreferences.getInt("RandomNumber", -100);
            if (sRandomMinutes == -100 || sRandomMinutes > 15 || sRandomMinutes < -15) {
                //默认产生一个 -15 到 15 之间的随机数
                int minute = (int) (System.currentTimeMillis() % 31) - 15;
                // saveRandomMinutes refreshes the cache only when the commit succeeds, so the
                // value returned below is then the new minute.
                saveRandomMinutes(minute);
            }
        }

        return sRandomMinutes;
    }

    /**
     * 保存自动升级失败次数
     *
     * @param value
     */
    public static void saveAutoUpdateFailCount(int value) {
        if ((sAutoUpdateFailCount == null || !sAutoUpdateFailCount.equals(value))) {
            if (mWallpaperPreferences.edit().putInt("auto_update_fail_count", value).commit()) {
                sAutoUpdateFailCount = value;
            }
        }
    }

    /**
     * 读取自动升级失败次数
     *
     * @return
     */
    public static int getAutoUpdateFailCount() {
        if (sAutoUpdateFailCount == null) {
            // Zero failures are assumed when no count has been saved.
            sAutoUpdateFailCount = mWallpaperPreferences.getInt("auto_update_fail_count", 0);
        }

        return sAutoUpdateFailCount;
    }

    /**
     * Follows the same pattern as saveRandomMinutes: no write when the value is unchanged, cache
     * updated only after a successful commit.
     */
    public static void saveAutoShareRandomMinutes(int value) {
        if ((sAutoShareRandomMinutes == null || !sAutoShareRandomMinutes.equals(value))) {
            if (mWallpaperPreferences.edit().putInt("AutoShareRandomNumber", value).commit()) {
                sAutoShareRandomMinutes = value;
            }
        }
    }

    public static void saveAutoUpdateRandomMinutes(int value) {
        if ((sAutoUpdateRandomMinutes == null || !sAutoUpdateRandomMinutes.equals(value))) {
            if (mWallpaperPreferences.edit().putInt("AutoUpdateRandomNumber", value).commit()) {
                sAutoUpdateRandomMinutes = value;
            }
        }
    }

    public static int getAutoShareRandomMinutes() {
        if (sAutoShareRandomMinutes == null) {
            // -100 means never generated.
            sAutoShareRandomMinutes = mWallpaperPreferences.getInt("AutoShareRandomNumber", -100);
            if (sAutoShareRandomMinutes == -100) {
                // nextInt(59) gives 0..58; the value is stored so later calls and restarts return
                // the same minute.
                saveAutoShareRandomMinutes(new Random().nextInt(59));
            }
        }
        return sAutoShareRandomMinutes;
    }

    public static int getAutoUpdateRandomMinutes() {
        if (sAutoUpdateRandomMinutes == null) {
            sAutoUpdateRandomMinutes = mWallpaperPreferences.getInt("AutoUpdateRandomNumber", -100);
            if (sAutoUpdateRandomMinutes == -100) {
                // nextInt(119) gives 0..118, which getUpdateStartTime spreads across 06:00..07:58.
                saveAutoUpdateRandomMinutes(new Random().nextInt(119));
            }
        }
        return sAutoUpdateRandomMinutes;
    }

    /**
     * 保存重置自動更新時間戳
     *
     * @param time
     */
    public static void saveResetAutoUpdateTime(long time) {
        // Only a changed timestamp is written, and the field keeps it only after the commit
        // succeeds.
        if (resetAutoUpdateTime != time) {
            if (mWallpaperPreferences.edit().putLong("S_RESET_AUTO_UPDATE_TIME", time).commit()) {
                resetAutoUpdateTime = time;
            }
        }
    }

    public static long getResetAutoUpdateTime() {
        // A field value of 0 triggers a reread, covering both the first call and a stored value of
        // 0.
        if (resetAutoUpdateTime == 0) {
            resetAutoUpdateTime = mWallpaperPreferences.getLong("S_RESET_AUTO_UPDATE_TIME", 0);
        }
        return resetAutoUpdateTime;
    }

    /**
     *
     * @param activityName
     */
    public static void saveEBusWeatherNotice(String activityName) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        // SP_EVENT_BUS_WEATHER_NOTICE is declared below this method; a static constant can be used
        // before its declaration inside a method body.
        editor.putString(GlobalApplication.SP_EVENT_BUS_WEATHER_NOTICE, activityName).apply();
    }

    private static final String SP_EVENT_BUS_WEATHER_NOTICE = "event_bus_weather_notice";

    public static String getEBusWeatherNotice(){
        return mWallpaperPreferences.getString(GlobalApplication.SP_EVENT_BUS_WEATHER_NOTICE, "");
    }

    private static final String MAIN_GRID_ITEM_HEIGHT = "main_grid_item_height";//记录主页item图片的高度

    /**
     * 记录主页item图片的高度
     * @param height
     */
    public static void saveMainGridItemHeight(int height) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putInt(GlobalApplication.MAIN_GRID_ITEM_HEIGHT, height).apply();
    }

    /**
     * 获取主页item图片的高度
     */
    public static int getMainGridItemHeight() {
        // 0 means no height has been recorded yet.
        return mWallpaperPreferences.getInt(GlobalApplication.MAIN_GRID_ITEM_HEIGHT, 0);
    }

    private static final String PAPER_GRID_ITEM_HEIGHT = "paper_grid_item_height";//记录壁纸列表item图片的高度

    /**
     * 记录壁纸列表item图片的高度
     * @param height
     */
    public static void savePaperGridItemHeight(int height) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putInt(GlobalApplication.PAPER_GRID_ITEM_HEIGHT, height).apply();
    }

    /**
     * 获取壁纸列表页面item图片的高度
     */
    public static int getPaperGridItemHeight() {
        return mWallpaperPreferences.getInt(GlobalApplication.PAPER_GRID_ITEM_HEIGHT, 0);
    }

    /**
     * 保存临时预览壁纸的ID
     *
     * @param v
     */
    public static void saveUseTempWallpaperId(long v) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putLong(GlobalApplication.USE_TEMP_WALLPAPER_ID, v).apply();
    }

    /**
     * 获取临时预览壁纸的ID
     *
     * @return
     */
    public static long getUseTempWallpaperId() {
        // -1 is returned when no temporary wallpaper id has been saved.
        return mWallpaperPreferences.getLong(GlobalApplication.USE_TEMP_WALLPAPER_ID, -1L);

    }

    private static final String MAIN_NAVIGATION = "main_navigation";

    public static void saveMainNavigation(boolean v) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putBoolean(GlobalApplication.MAIN_NAVIGATION, v).apply();
    }

    public static boolean getMainNavigation() {
        return mWallpaperPreferences.getBoolean(GlobalApplication.MAIN_NAVIGATION, false);

    }

    private static final String ORIGINAL_NAVIGATION = "orginal_navigation";

    public static void saveOrignalNavigation(boolean v) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putBoolean(GlobalApplication.ORIGINAL_NAVIGATION, v).apply();
    }

    public static boolean getOrignalNavigation() {
        return mWallpaperPreferences.getBoolean(GlobalApplication.ORIGINAL_NAVIGATION, false);

    }


    private static final String IS_FIRST_INSTALL = "is_first_install";
    public static void saveIsFirstInstall(boolean v) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putBoolean(GlobalApplication.IS_FIRST_INSTALL, v).apply();
    }

    public static boolean getIsFirstInstall() {
        // Defaults to true, so an install reads as first until saveIsFirstInstall(false) is
        // called.
        return mWallpaperPreferences.getBoolean(GlobalApplication.IS_FIRST_INSTALL, true);

    }

    private static final String LAST_LOCATION_INFO = "LAST_LOCATION_INFO";
    public static void saveLastLocationInfo(String info) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putString(GlobalApplication.LAST_LOCATION_INFO, info).apply();
    }

    public static String getLastLocationInfo() {
        return mWallpaperPreferences.getString(GlobalApplication.LAST_LOCATION_INFO, "");
    }
    /**
     * Cached last update time; null means not yet read.
     */
    private static Long sLastUpdateTime = null;

    public static void saveLastUpdateTime(long value) {
        // The cache is a boxed Long: with a value present, != against the long argument unboxes
        // and compares numbers.
        if (sLastUpdateTime == null || sLastUpdateTime != value) {
            if (mWallpaperPreferences.edit().putLong("LAST_UPDATE_TIME", value).commit()) {
                sLastUpdateTime = value;
            }
        }
    }

    public static long getLastUpdateTime() {
        if (sLastUpdateTime == null) {
            // 0 is returned when no update time has been recorded.
            sLastUpdateTime = mWallpaperPreferences.getLong("LAST_UPDATE_TIME", 0l);
        }
        return sLastUpdateTime;
    }

    private static final String IS_AT_SYSPAGER = "is_at_syspager";

    /**
     * 用于判断当前是否在第3页
     */
    public static void saveIsAtSysPager(boolean v) {
        SharedPreferences.Editor editor = mWallpaperPreferences.edit();
        editor.putBoolean(GlobalApplication.IS_AT_SYSPAGER, v).apply();
    }

    /**
     * 用于判断当前是否在第3页
     */
    public static boolean getIsAtSysPager() {
        return mWallpaperPreferences.getBoolean(GlobalApplication.IS_AT_SYSPAGER, false);
    }

    /**
     * 从动态壁纸首页进入无文字页，保存当前第几个城市
     * @param v 城市序号
     */
    public static void setIntentCurrentCityIndex(int v) {
        // Writes on first use or on change; the cache is set even if commit reports failure, so
        // until the next restart the getter returns this value either way.
        if(null == mCurrCityIndexFromIntent || mCurrCityIndexFromIntent != v){
            SharedPreferences.Editor editor = mWallpaperPreferences.edit();
            editor.putInt(INTENT_CURRENT_CITY_INDEX, v).commit();
            mCurrCityIndexFromIntent = v;
        }
    }

    /**
     * 判断从动态壁纸首页传递过来的currentCityIndex
     * @return 城市序号；未设置时返回 -1
     */
    public static int getIntentCurrentCityIndex() {
        // Loaded once from the preferences; -1, meaning no index saved, makes getCurrCityIndex and
        // resetCurrCityIndex keep the weather app's own index.
        if (null == mCurrCityIndexFromIntent) {
            mCurrCityIndexFromIntent = mWallpaperPreferences.getInt(INTENT_CURRENT_CITY_INDEX, -1);
        }
        return mCurrCityIndexFromIntent;
    }

}

/*
 * Static helpers for string checks, network and device queries, a click throttle, platform version
 * tests, screen ratio scaling and checks on stored weather data. Screen and resource queries go
 * through GlobalApplication.Ct() unless a context is passed in. canClick keeps the time of the
 * last allowed click in one static field for every caller, so a tap anywhere blocks all others for
 * half a second.
 */
package com.dradenix.wallpaper.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.data.WeatherData;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具，使用 GlobalApplication.Ct() 的应用上下文
 */
public class Util {

    /** 两次点击的最小间隔，毫秒 */
    private static final long CLICK_INTERVAL = 500;
    /**
     * Time of the last click canClick let through; it starts at 0, so the first call passes.
     */
    private static long sLastClickTime;

    /**
     * @return null、空串或全是空白时返回true
     */
    public static boolean isNull(String str) {
        // trim removes every char up to the space, so " \t\n" counts as null too.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * @return 去掉首尾空白，null返回""
     */
    public static String formatNull(String str) {
        return str == null ? "" : str.trim();
    }

    public static boolean isConnectInternet() {
        return isConnectInternet(GlobalApplication.Ct());
    }

    public static boolean isConnectInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 防止连续点击：距上次允许的点击不足500毫秒时返回false
     */
    public static synchronized boolean canClick() {
        // The method locks on the class, so two threads cannot both read the old time and both
        // pass.
        long now = System.currentTimeMillis();
        // Example: with the last allowed click at 1000, a call at 1400 is refused without moving
        // the time, so the next call passes from 1500 on.
        if (now - sLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    public static int getScreenWidth() {
        return GlobalApplication.Ct().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return GlobalApplication.Ct().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return 状态栏高度，像素
     */
    public static int getStatusHeight() {
        int id = GlobalApplication.Ct().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? GlobalApplication.Ct().getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * @return 设备IMEI，取不到时返回""
     */
    public static String getIMEI(Context context) {
        try {
            // getDeviceId needs the phone state permission; without it the SecurityException below
            // yields "" just like a null id.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * @return 当前语言，如 "zh_CN"
     */
    public static String isoCurrentLanguage() {
        Locale locale = Locale.getDefault();
        // A locale with no country gives a trailing underscore, such as "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * @return 字符串资源名对应的id，不存在时返回0
     */
    public static int getStringIdByName(String name) {
        return ResUtil.getResIdentifier(name, "string");
    }

    public static boolean isMIUIV6() {
        try {
            // SystemProperties is a hidden platform class reached by reflection; any failure, from
            // a missing class to a denied call, is read as false.
            Object version = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            return "V6".equals(version);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return 系统4.4及以上（可设置透明状态栏）
     */
    public static boolean isSDKHigh4_4() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * @return 系统低于3.0
     */
    public static boolean isSDKLow3() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isGoogleInputMethod(Context context) {
        String inputMethod = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // DEFAULT_INPUT_METHOD holds the component name of the current input method, which begins
        // with its package name.
        return inputMethod != null && inputMethod.startsWith("com.google.android.inputmethod");
    }

    /**
     * @param time "HH:mm"
     * @return 今天的该时刻（秒和毫秒为0）
     */
    public static Date getDateByTime(String time) {
        // The text must hold a colon with an integer on each side; trim lets " 7 : 05" through,
        // while other forms throw when parsed or indexed.
        String[] hm = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
        // Zeroing seconds and milliseconds makes two calls on the same day give equal dates for
        // the same time.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 计算适合魅族等较宽屏幕的系数：场景按16:9的屏幕设计，屏幕高宽比小于16:9时按比例缩小，其他返回1
     */
    public static float getLikeMEIZU() {
        float ratio = (float) getScreenHeight() / getScreenWidth();
        // Example: 1920x1080 is 1.78, not below 16:9, so 1; 1280x800 is 1.6, giving 1.6 / 1.78 =
        // 0.9.
        return ratio < 16f / 9f ? ratio / (16f / 9f) : 1f;
    }

    /**
     * @return 当前城市有天气数据（天气插件或自动更新）
     */
    public static boolean isHasWeatherData() {
        // Reads the data stored for the current city index; a non-blank city name is what marks it
        // as filled in.
        WeatherShareData data = WeatherData.getAllCityInfo(GlobalApplication.getCurrCityIndex());
        return data != null && isNotNull(data.mCityName);
    }

    /**
     * @return 还没有自动更新得到的天气数据
     */
    public static boolean isNoAutoUpdateWeatherData() {
        WeatherShareData data = WeatherData.getWeatherAutoUpdateData();
        return data == null || isNull(data.mCityName);
    }

    /**
     * 通知壁纸天气已更新（WallpaperReceiver 收到后刷新城市内容）
     */
    public static void sendUpdatedWeatherReceiver(Context context) {
        // Anything filtering for this broadcast must use exactly this action string.
        context.sendBroadcast(new Intent("android.moji.weather.ACITON_UPDATED_WEATHER"));
    }
}

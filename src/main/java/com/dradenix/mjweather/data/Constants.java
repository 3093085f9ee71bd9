/*
 * Holds shared paths, app lookup tables and a mutable key. Storage paths are built from the
 * external storage root, and the private paths from Gl's context files dir, once, when the class
 * first loads. The clock and calendar arrays are parallel tables read by index, and Gl.initialize
 * may overwrite COM.
 */
package com.dradenix.mjweather.data;

import android.os.Environment;

import com.dradenix.mjweather.Gl;

public final class Constants {

	// sdcard目录
	public static String sSdcardDir = Environment.getExternalStorageDirectory()
			.toString();
	/**
	 * Each path ends in a slash so a file name can be appended directly; sSdcardDir must stay
	 * declared above these because they read it during class initialization.
	 */
	public static String sMojiDir = sSdcardDir + "/moji/";
	public static String sImgCacheDir = sSdcardDir + "/moji/imgCache/";
	public static String sImgNotDeleteCacheDir = sSdcardDir + "/moji/imgNotDeleteCache/";
	public static String sLifeImgCacheDir = sSdcardDir + "/moji/imgLifeCache/";
	public static String sUgcImgCacheDir = sSdcardDir + "/moji/ugcImgCache/";
	public static String sUgcDraftBox = sSdcardDir + "/moji/ugcDraftBox/";

	// 时钟
	public static final String[] CLOCK_PACKAGES = { "com.htc.android.worldclock",
			"com.android.deskclock", "com.android.alarmclock",
			"com.google.android.deskclock", "com.motorola.blur.alarmclock" };
	/**
	 * Index-aligned with CLOCK_PACKAGES and CLOCK_INFO: all three have five entries, and entry i
	 * of each describes the same clock app.
	 */
	public static final String[] CLOCK_CLASSES = {
			"com.htc.android.worldclock.WorldClockTabControl",
			"com.android.deskclock.AlarmClock",
			"com.android.alarmclock.AlarmClock",
			"com.google.android.deskclock.AlarmClock",
			"com.motorola.blur.alarmclock.AlarmClock" };
	public static final String[] CLOCK_INFO = { "HTC", "Nexus", "none", "none",
			"MB860" };

	// 日历
	public static final String[] CALENDAR_PACKAGES = new String[] {
			"com.android.calendar", "com.google.android.calendar",
			"com.htc.calendar" };
	/**
	 * Three entries, matched index by index with CALENDAR_PACKAGES.
	 */
	public static final String[] CALENDAR_CLASSES = new String[] {
			"com.android.calendar.LaunchActivity",
			"com.android.calendar.LaunchActivity",
			"com.htc.calendar.MonthActivity" };

	public static int CAMERA_CODE = 0;
	public static final String PATH_SD_DOWNLOAD_FILE = Environment
			.getExternalStorageDirectory() + "/moji/mojiDownload/";

	/**
	 * Evaluated when Constants first loads, so Gl.Ct() must already be non-null; Gl.init stores
	 * the context before anything that could load this class.
	 */
	public static final String PATH_PUSH_SPLASH = Gl.Ct().getFilesDir()
			+ "/PushSplashActivity/";

	public static final String WEATHER_AD_BG = Gl.Ct().getFilesDir()
			+ "/WeatherBg/";

	public static final String BIND_APP_PIC = Gl.Ct().getFilesDir()
			+ "/BindAppPic/";

	public static final String BIND_APP_ICON = Gl.Ct().getFilesDir()
			+ "/BindAppIcon/";

	/**
	 * Gl.initialize replaces this value in develop mode.
	 */
	public static String COM = "YOUR_COM_KEY";

	public static class TencentMircoBlogUtil {
	}
	
	public static final String WEATHER_STATIC_BG_SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + "/moji/staticbg/";
}

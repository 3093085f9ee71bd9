/*
 * Process-wide static state: init stores the Context, opens the private "mojiWeatherInfos"
 * preferences, loads nine city slots and WeatherData's file data, then seeds slot 0 if it has no
 * name. Most getters cache a preference in a boxed static that stays null until the first read,
 * and most setters update that cache only after commit succeeds. Every method that reads
 * sSharedPreferences requires initialize to have run, and Ct() returns null before init. City
 * slots, domain scores and ad info all share the one preferences file.
 */
package com.dradenix.mjweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;

import com.dradenix.mjweather.data.Constants;
import com.dradenix.mjweather.data.weather.CityWeatherInfo;
import com.dradenix.mjweather.data.weather.WeatherData;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;

import java.util.Locale;

public final class Gl {
	public static Locale[] sLocales = new Locale[4];

	/**
	 * Set only by init; Ct() returns it, and Constants calls Ct() while its static fields load, so
	 * those fields need this set first.
	 */
	private static Context sContext;
	/**
	 * Opened by initialize; every read and write in this class goes through it.
	 */
	private static SharedPreferences sSharedPreferences;
	private static Boolean sIsOverwrite = null;
	private static Integer sAutoShareRandomMinutes = null;

	public static boolean mExtendNotificationEnable = false;
	private static String sPartnerID = null;

	/**
	 * A null value means not yet read from preferences; the matching getter fills it on first
	 * call.
	 */
	private static String sRegCode = null;
	private static String sBetaRegCode = null;

	private static Boolean isSnsFirstRun = null;

	private static Boolean isCameraFirstRun = null;

	private static Boolean sNeedDelay = null;

	private static Boolean sIsFirstTestInSkin = null;

	private static String sCDNSecret = null;
	private static String sPersonalRegards = null;
	private static String sAutoVoiceTime = null;
	private static String sLastSuccessShareDate = null;
	private static Integer sWidgetUseBackground = null;
	private static String sKindNoticeDate = null;
	private static String sUpdateStartTime = null;
	private static String sUpdateEndTime = null;
	private static Float sUpdateInterval = null;
	private static Integer sRandomMinutes = null;
	private static Integer sAutoUpdateFailCount = null;
	private static String sCurrentSkinDir = null;
	private static Boolean sShowWifiWarning = null;
	private static String sSkinApks = null;
	private static Integer sHuangLiDBVersion = null;
	private static String lastCheckVerAdDate = null;
	private static Boolean isAnimOpen = null;
	private static Boolean isGpsOpen = null;
	private static Boolean isAvatarOpen = null;
	private static String avatarName = null;
	private static String userAdAvatarTime = null;
	private static String avatarPrefix = null;
	private static boolean defaultAdSwith = true;
	private static String IS_TAB_WEATHER = "is_tab_weather";
	private static Boolean isTabWeather = null;
	private static int resultCount = 0;
	private static SparseBooleanArray loveMap = new SparseBooleanArray();
	private static String S_SESSIONID = "S_SESSIONID";
	private static String sFestivalUpdateTime = null;
	private static String sFestivalLastPushDate = null;
	private static String mBackUrl = null;
	private static String mUploadSuccess = null;
	private static String lastUpdateDomain = null;
	private static Integer mDayCount = null;
	private static int intentRequstCode = 999;
	private static String mNewFansCount = null;
	private static String mSuggetionInfo = null;
	public static boolean mFirstRunEmptyActivit = true;
	private static Long newAdTime = null;
	public static String newAdKey = null;
	public static String newAdType = null;
	public static String newAdKeyValue = null;
	private static String RT_STATE_TIME = "rt_state_time";
	private static String RT_STATE_FAIL_TIME = "rt_state_fail_time";
	private static String mTencentOpenID = "";
	private static String lastCheckAppStoreDate = null;
	private static String lastCheckNewAppDate = null;
	private static int appstoreDisplay = -1;
	private static int show_default = 1;
	private static int showApp = Gl.show_default;
	private static long appstoreNewTimeStampClick = -1L;
	private static long appstoreNewTimeStamp = -1L;
	private static int appstoreNewCount = -1;
	private static boolean bClearMemorySwitch = false;
	private static long avatarNewMessageTime = -1L;
	private static long avatarNewMessageTimeClick = -1L;
	private static int useTimes = 1;
	private static String bindAppStaticInfo = null;
	private static String AVATAR_DRAW_TIME = "AVATAR_DRAW_TIME";
	private static long resetAutoUpdateTime = 0L;
	public static String SLASTALERTPUSHVERSION = "SLASTALERTPUSHVERSION";

	public static void init(Context context) {
		MojiLog.d("Gl", "Gl onCreate");
		Gl.sContext = context;
		// The context is stored before initialize runs because initialize may touch Constants,
		// whose static initialisers call Ct().
		initialize(context);
		// Must follow initialize, which has already loaded the saved slot-0 name that this step
		// checks.
		initCities();
	}

	public static void initCities() {
		CityWeatherInfo info = WeatherData.getCityInfo(0);
		// An unnamed slot 0 gets ID -99, the localized "location" string and ST_NEED_BE_UPDATE;
		// since -99 is not 0, the next loadCityInfo treats the slot as set and reads that name
		// back.
		if (info.mCityName == null || info.mCityName.equals("")) {
			info.Clean();
			info.m_cityID = -99;
			info.mCityName = Ct().getString(
					Util.getStringIdByName("location"));
			info.mShowType = CityWeatherInfo.ShowType.ST_NEED_BE_UPDATE;
			info.mWeatherMainInfo.mWeatherDescription = "";
			saveCityInfo(0, info);
			// Slot 0 also becomes the current city, replacing any stored index.
			saveCurrentCityIndex(0);
		}
	}

	/**
	 * 实际使用的partnerID
	 */
	public static String getPartnerID() {
		// Returns the fixed value "90000"; the ID kept by saveOldPartnerID is not read here.
		return String.valueOf(90000);
	}

	/**
	 * 实际使用的版本
	 */
	public static String getVersion() {
		return String.valueOf(10040602);
	}

	public static void initialize(Context context) {
		sSharedPreferences = context.getSharedPreferences("mojiWeatherInfos",
				Context.MODE_PRIVATE);
		loadAllCityInfo();
		WeatherData.loadFileData();

		if (MojiLog.isDevelopMode()) {
			Constants.COM = "YOUR_DEV_COM_KEY";
		}
	}

	public static void loadAllCityInfo() {
		// Slots 0 through 8, nine in all, are filled in place on the objects
		// WeatherData.getCityInfo returns.
		for (int i = 0; i < 9; ++i) {
			loadCityInfo(i, WeatherData.getCityInfo(i));
		}
	}

	public static Context Ct() {
		return sContext;
	}

	public static void saveOldPartnerID(final String partnerID) {
		// The cache starts null, so the first call always writes. After that it writes only when
		// the ID changes, and it caches the ID only if commit succeeds, so a failed write is tried
		// again on the next call.
		if (sPartnerID == null || !sPartnerID.equals(partnerID)) {
			if (sSharedPreferences.edit().putString("PartnerID", partnerID)
					.commit())
				sPartnerID = partnerID;
		}
	}

	public static void saveRegCode(final String regCode) {
		if ("2".equals("1")) {
			if (sBetaRegCode == null || !sBetaRegCode.equals(regCode)) {
				if (sSharedPreferences.edit()
						.putString("UserRegisterdCode_beta", regCode).commit()) {
					sBetaRegCode = regCode;
				}
			}
		} else {
			if (sRegCode == null || !sRegCode.equals(regCode)) {
				if (sSharedPreferences.edit()
						.putString("UserRegisterdCode", regCode).commit()) {
					sRegCode = regCode;
				}
			}
		}
	}

	public static String getRegCode() {

		if ("2".equals("1")) {
			if (sBetaRegCode == null)
				sBetaRegCode = sSharedPreferences.getString("UserRegisterdCode_beta", "");
			return sBetaRegCode;
		} else {
			if (sRegCode == null)
				sRegCode = sSharedPreferences.getString("UserRegisterdCode", "");
			return sRegCode;
		}

	}

	private static Integer sCurrentCityIndex = null;

	public static void saveCurrentCityIndex(final int cityIndex) {
		// The cached index changes only after a successful commit, so the getter never reports an
		// index that failed to save.
		if (sSharedPreferences.edit().putInt("LastForceCityIndex", cityIndex)
				.commit()) {
			sCurrentCityIndex = cityIndex;
		}
	}

	public static int getCurrentCityIndex() {
		// Defaults to 0 when nothing was saved, which is the slot initCities seeds.
		if (sCurrentCityIndex == null)
			sCurrentCityIndex = sSharedPreferences
					.getInt("LastForceCityIndex", 0);
		return sCurrentCityIndex.intValue();
	}

	public static void loadCityInfo(final int cityIndex,
			final CityWeatherInfo cityInfo) {
		try {
			// Keys are built from the slot, e.g. slot 3 uses "Item3CityCode" and "Item3CityName";
			// a missing code reads as 0.
			cityInfo.m_cityID = sSharedPreferences.getInt("Item" + cityIndex
					+ "CityCode", 0);

			// not show city mCityID = 0;
			if (cityInfo.m_cityID == 0) {
				cityInfo.mShowType = CityWeatherInfo.ShowType.ST_NOSET;
			} else {
				cityInfo.mShowType = CityWeatherInfo.ShowType.ST_OK;
				// The name is read only for a nonzero code, so an unset slot keeps whatever name
				// the object already held.
				cityInfo.mCityName = sSharedPreferences.getString("Item"
						+ cityIndex + "CityName", "");
				MojiLog.d("Gl", "load city info=" + cityInfo.mCityName);

				// When WeatherData.isCifyInfoHasNoData returns true, the slot drops from ST_OK to
				// ST_NEED_BE_UPDATE; weather data is then loaded for the slot in either case.
				if (cityInfo.m_cityID != 0 &&
						WeatherData.isCifyInfoHasNoData(cityInfo)) {
					cityInfo.mShowType = CityWeatherInfo.ShowType.ST_NEED_BE_UPDATE;
				}
				WeatherData.loadWeatherData(cityIndex);

			}
		} catch (Exception e) {
			// The exception is logged and swallowed, so cityInfo keeps only the fields set before
			// the failure.
			MojiLog.w("loadCityInfo", "", e);
		}
	}

	public static boolean saveCityInfo(final int cityIndex,
			final CityWeatherInfo cityInfo) {
		// The name and the code go through one editor and one commit, so both are written
		// together.
		SharedPreferences.Editor editor = sSharedPreferences.edit();

		editor.putString("Item" + cityIndex + "CityName", cityInfo.mCityName);
		editor.putInt("Item" + cityIndex + "CityCode", cityInfo.m_cityID);

		editor.commit();
		return true;
	}

	public static void setOldCityIndex(int cityIndex) {
		sOldCityIndex = cityIndex;
	}

	private static int sOldCityIndex = 0;

	private static Integer avatarType = null;

	public static Integer getUsingAvatarType()
	{
		// Defaults to 2 when the key is absent; the result is cached after the first read.
		if (avatarType == null)
			avatarType = sSharedPreferences.getInt("using_avatar_Type", 2);
		return avatarType;
	}

	// 存储domain score
	public static void saveDomainScore(String domain, int score) {
		// The domain string itself is the key. PushInfo.WeatherDomain.setScore calls this with a
		// score already clamped to 0..3.
		SharedPreferences.Editor editor = sSharedPreferences.edit();
		editor.putInt(domain, score).commit();
	}

	public static void saveAdvertisementInfo(String key, String info) {
		SharedPreferences.Editor editor = sSharedPreferences.edit();
		// The key gets the suffix "info", e.g. "splash" becomes "splashinfo"; getAdvertisementInfo
		// reads that key and returns "" when it is absent.
		editor.putString(key + "info", info).commit();
	}

	public static String getAdvertisementInfo(String key) {
		return sSharedPreferences.getString(key + "info", "");
	}
}

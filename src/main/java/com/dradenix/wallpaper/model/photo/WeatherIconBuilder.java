/*
 * Turns a numeric weather code into a WeatherIconInfo holding a display name and a drawable
 * resource, and decides from sunrise, sunset and a time zone whether it is currently day. Callers
 * set the code with setWeatherId, pick an icon with one of the two setWeatherIconInfo overloads,
 * then call build. If setWeatherId is never called, the code stays 0, the clear-sky entry. The
 * day/night overload folds paired day and night codes onto one choice by the isDay flag. The
 * no-argument overload maps each code to its own drawable.
 */
package com.dradenix.wallpaper.model.photo;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.WeatherIconInfo;
import com.dradenix.wallpaper.util.UiUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class WeatherIconBuilder {
	private int mWeatherId;
	private boolean mIsAddWeather = false;
	/**
	 * Created once per builder and changed in place, so a later mapping call also changes an info
	 * object that build already returned.
	 */
	private WeatherIconInfo mWeatherIconInfo;

	public WeatherIconBuilder() {
		super();
		this.mWeatherIconInfo = new WeatherIconInfo();
	}

	public WeatherIconBuilder setWeatherId(int weatherId) {
		this.mWeatherId = weatherId;
		return this;
	}

	/**
	 * Writes both fields into the shared info object and always returns true, so every switch
	 * branch sets mIsAddWeather to true.
	 */
	private boolean setWeatherIconInfo(String name, int iconRes) {
		mWeatherIconInfo.name = name;
		mWeatherIconInfo.iconRes = iconRes;
		return true;
	}

	/**
	 * Returns the shared instance rather than a copy, so use one builder per icon when results
	 * must stay independent.
	 */
	public WeatherIconInfo build() {
		return mWeatherIconInfo;
	}

	/**
	 * 
	 * @param isDay
	 *            是否为白天
	 */
	public WeatherIconBuilder setWeatherIconInfo(boolean isDay) {
		// Each day/night pair matches on either of its codes, and isDay alone picks the drawable.
		// For example, code 30 with isDay true gives "晴" with ww0, and code 0 with isDay false
		// gives ww30. Codes without a pair, such as 2 or 4, ignore isDay.
		switch (mWeatherId) {
		case 0:
		case 30:
			mIsAddWeather = isDay ? setWeatherIconInfo("晴", R.drawable.ww0)
					: setWeatherIconInfo("晴", R.drawable.ww30);
			break;
		case 1:
		case 31:
			mIsAddWeather = isDay ? setWeatherIconInfo("多云", R.drawable.ww1)
					: setWeatherIconInfo("多云", R.drawable.ww31);
			break;

		case 2:
			mIsAddWeather = setWeatherIconInfo("阴", R.drawable.ww2);
			break;

		case 3:
		case 33:
			mIsAddWeather = isDay ? setWeatherIconInfo("阵雨", R.drawable.ww3)
					: setWeatherIconInfo("阵雨", R.drawable.ww33);
			break;

		case 4:
			mIsAddWeather = setWeatherIconInfo("雷阵雨", R.drawable.ww4);
			break;

		case 5:
			mIsAddWeather = setWeatherIconInfo("雷阵雨伴有冰雹", R.drawable.ww5);
			break;

		case 6:
			mIsAddWeather = setWeatherIconInfo("雨夹雪", R.drawable.ww6);
			break;

		case 7:
			mIsAddWeather = setWeatherIconInfo("小雨", R.drawable.ww7);
			break;

		case 8:
			mIsAddWeather = setWeatherIconInfo("中雨", R.drawable.ww8);
			break;

		case 9:
			mIsAddWeather = setWeatherIconInfo("大雨", R.drawable.ww9);
			break;

		case 10:
		case 11:
			mIsAddWeather = setWeatherIconInfo("暴雨", R.drawable.ww10);
			break;

		case 13:
		case 34:
			mIsAddWeather = isDay ? setWeatherIconInfo("阵雪", R.drawable.ww13)
					: setWeatherIconInfo("阵雪", R.drawable.ww34);
			break;

		case 14:
			mIsAddWeather = setWeatherIconInfo("小雪", R.drawable.ww14);
			break;

		case 15:
			mIsAddWeather = setWeatherIconInfo("中雪", R.drawable.ww15);
			break;

		case 16:
			mIsAddWeather = setWeatherIconInfo("大雪", R.drawable.ww16);
			break;

		case 17:
			mIsAddWeather = setWeatherIconInfo("暴雪", R.drawable.ww17);
			break;

		case 18:
		case 32:
			mIsAddWeather = isDay ? setWeatherIconInfo("雾", R.drawable.ww18)
					: setWeatherIconInfo("雾", R.drawable.ww32);
			break;

		case 19:
			mIsAddWeather = setWeatherIconInfo("冻雨", R.drawable.ww19);
			break;

		case 20:
		case 36:
			mIsAddWeather = isDay ? setWeatherIconInfo("沙尘暴", R.drawable.ww20)
					: setWeatherIconInfo("沙尘暴", R.drawable.ww36);
			break;

		case 29:
		case 35:
			mIsAddWeather = isDay ? setWeatherIconInfo("浮尘", R.drawable.ww29)
					: setWeatherIconInfo("浮尘", R.drawable.ww35);
			break;

		case 45:
		case 46:
			mIsAddWeather = setWeatherIconInfo("霾", R.drawable.ww45);
			break;

		// An unlisted code, such as 12 or 21 to 28, gives a null name and the wna drawable, so any
		// caller that shows the name must handle null.
		default:
			mIsAddWeather = setWeatherIconInfo(null, R.drawable.wna);
			break;
		}

		return this;
	}

	/**
	 * Maps each code straight to its own drawable with no day/night folding, so code 30 always
	 * gives ww30 here. Unlisted codes get the same null name and wna fallback.
	 */
	public WeatherIconBuilder setWeatherIconInfo() {
		switch (mWeatherId) {
		case 0:
			mIsAddWeather = setWeatherIconInfo("晴", R.drawable.ww0);
			break;
		case 1:
			mIsAddWeather = setWeatherIconInfo("多云", R.drawable.ww1);
			break;

		case 2:
			mIsAddWeather = setWeatherIconInfo("阴", R.drawable.ww2);
			break;

		case 3:
			mIsAddWeather = setWeatherIconInfo("阵雨", R.drawable.ww3);
			break;

		case 4:
			mIsAddWeather = setWeatherIconInfo("雷阵雨", R.drawable.ww4);
			break;

		case 5:
			mIsAddWeather = setWeatherIconInfo("雷阵雨伴有冰雹", R.drawable.ww5);
			break;

		case 6:
			mIsAddWeather = setWeatherIconInfo("雨夹雪", R.drawable.ww6);
			break;

		case 7:
			mIsAddWeather = setWeatherIconInfo("小雨", R.drawable.ww7);
			break;

		case 8:
			mIsAddWeather = setWeatherIconInfo("中雨", R.drawable.ww8);
			break;

		case 9:
			mIsAddWeather = setWeatherIconInfo("大雨", R.drawable.ww9);
			break;

		case 10:
		case 11:
			mIsAddWeather = setWeatherIconInfo("暴雨", R.drawable.ww10);
			break;

		case 13:
			mIsAddWeather = setWeatherIconInfo("阵雪", R.drawable.ww13);
			break;

		case 14:
			mIsAddWeather = setWeatherIconInfo("小雪", R.drawable.ww14);
			break;

		case 15:
			mIsAddWeather = setWeatherIconInfo("中雪", R.drawable.ww15);
			break;

		case 16:
			mIsAddWeather = setWeatherIconInfo("大雪", R.drawable.ww16);
			break;

		case 17:
			mIsAddWeather = setWeatherIconInfo("暴雪", R.drawable.ww17);
			break;

		case 18:
			mIsAddWeather = setWeatherIconInfo("雾", R.drawable.ww18);
			break;

		case 19:
			mIsAddWeather = setWeatherIconInfo("冻雨", R.drawable.ww19);
			break;

		case 20:
			mIsAddWeather = setWeatherIconInfo("沙尘暴", R.drawable.ww20);
			break;

		case 29:
			mIsAddWeather = setWeatherIconInfo("浮尘", R.drawable.ww29);
			break;

		case 30:
			mIsAddWeather = setWeatherIconInfo("晴", R.drawable.ww30);
			break;

		case 31:
			mIsAddWeather = setWeatherIconInfo("多云", R.drawable.ww31);
			break;

		case 32:
			mIsAddWeather = setWeatherIconInfo("雾", R.drawable.ww32);
			break;

		case 33:
			mIsAddWeather = setWeatherIconInfo("阵雨", R.drawable.ww33);
			break;

		case 34:
			mIsAddWeather = setWeatherIconInfo("阵雪", R.drawable.ww34);
			break;

		case 35:
			mIsAddWeather = setWeatherIconInfo("浮尘", R.drawable.ww35);
			break;

		case 36:
			mIsAddWeather = setWeatherIconInfo("沙尘暴", R.drawable.ww36);
			break;

		case 45:
		case 46:
			mIsAddWeather = setWeatherIconInfo("霾", R.drawable.ww45);
			break;

		default:
			mIsAddWeather = setWeatherIconInfo(null, R.drawable.wna);
			break;
		}

		return this;
	}

	/**
	 * 判断当前是否为白天
	 * 
	 * @param sr
	 *            日出时间
	 * @param ss
	 *            日落时间
	 * @param tz
	 *            时区
	 * @return 是否为白昼
	 */
	public boolean isDay(String sr, String ss, String tz) {
		// Stays true when anything in the try block throws, so input that fails to parse is
		// treated as daytime.
		boolean flag = true;

		try {
			// An unrecognised zone ID makes TimeZone fall back to GMT instead of throwing, so a
			// wrong tz quietly compares in GMT.
			TimeZone timeZoneTarget = TimeZone.getTimeZone(tz);

			// 取得当前时间
			Calendar calendarCurr = Calendar.getInstance();
			calendarCurr.setTimeZone(timeZoneTarget);
			int year = calendarCurr.get(Calendar.YEAR);
			int month = calendarCurr.get(Calendar.MONTH);
			int day = calendarCurr.get(Calendar.DAY_OF_MONTH);

			// 解析日出时间
			Calendar calendarSR = Calendar.getInstance();
			calendarSR.setTimeZone(timeZoneTarget);
			// The parsed instant supplies only the time of day. set(year, month, day) then moves
			// it to today's date in tz while keeping hour, minute and second, so a sunrise at
			// 06:12 on any earlier date becomes 06:12 today.
			calendarSR.setTimeInMillis(UiUtil.parseLong(sr, tz));
			calendarSR.set(year, month, day);

			// 解析日落时间
			Calendar calendarSS = Calendar.getInstance();
			calendarSS.setTimeZone(timeZoneTarget);
			calendarSS.setTimeInMillis(UiUtil.parseLong(ss, tz));
			calendarSS.set(year, month, day);

			// 判断时间
			flag = calendarCurr.after(calendarSR)
					&& calendarCurr.before(calendarSS);
		} catch (Exception e) {
			// 出错时默认为白天
		}

		// Both comparisons are strict, so a moment exactly at sunrise or sunset counts as night. A
		// sunset time of day earlier than the sunrise time gives false at every moment.
		return flag;
	}

}

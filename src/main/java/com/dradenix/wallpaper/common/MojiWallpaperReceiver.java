/*
 * Registers two broadcast receivers on the given context and turns each matching broadcast into
 * one call on a single ReceiverCallback. The weather receiver covers the weather app's city and
 * data actions, a wallpaper refresh action, screen, call-answer and time changes, a position reset
 * and a widget update. The package receiver covers installs, removals and replacements.
 * addReceiver and removeReceiver work as a pair, with the receiver fields recording what is
 * currently registered, and the callback has to be set before any broadcast can arrive.
 */
package com.dradenix.wallpaper.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.util.log.MojiLog;

public class MojiWallpaperReceiver {

	private static final String TAG = MojiWallpaperReceiver.class
			.getSimpleName();

	/**
	 * Each receiver field is non-null exactly while that receiver is registered with mContext;
	 * addReceiver and removeReceiver rely on this to avoid registering or unregistering twice.
	 */
	private WeatherReceiver mWeatherReceiver;
	private PackageReceiver mPackageReceiver;
	private Context mContext;

	public MojiWallpaperReceiver(Context context) {
		mContext = context;
	}

	/**
	 * Repeated calls register nothing new until removeReceiver has cleared the fields.
	 */
	public void addReceiver() {
		if (mWeatherReceiver == null) {
			IntentFilter filter = new IntentFilter();

			filter.addAction("android.moji.weather.ACITON_CHANGED_CITY_INDEX");
			filter.addAction("android.moji.weather.ACITON_DELETE_CITY_WEATHER");
			filter.addAction("android.moji.weather.ACITON_EDIT_CITY_INDEX_ORDER");
			filter.addAction("android.moji.weather.ACITON_UPDATED_WEATHER");
			filter.addAction("android.moji.weather.ACITON_DELETE_ALL_CITY_WEATHER");
			filter.addAction("android.moji.weather.ACITON_UPDATED_ALL_WEATHER");
			filter.addAction("android.moji.weather.ACITON_ADD_WEATHER");
			filter.addAction("android.moji.wallpaper.ACITON_REFRESH_WEATHER_DATA");
			// System actions share the weather receiver, so screen and time events reach the same
			// callback as weather updates.
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			filter.addAction(Intent.ACTION_ANSWER);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction("android.service.wallpaper.ResetPosition");
			filter.addAction("com.dradenix.widget.update.all");

			mWeatherReceiver = new WeatherReceiver();
			mContext.registerReceiver(mWeatherReceiver, filter);
		}

		if (mPackageReceiver == null) {
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter2.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter2.addAction(Intent.ACTION_PACKAGE_REPLACED);
			// Package broadcasts carry a package: URI as their data, and a filter without this
			// scheme would match none of them.
			filter2.addDataScheme("package");
			mPackageReceiver = new PackageReceiver();
			mContext.registerReceiver(mPackageReceiver, filter2);
		}
	}

	/**
	 * Both receivers call this without a null check, so it must be set before addReceiver.
	 */
	private ReceiverCallback mCallback;

	public void setReceiverCallback(ReceiverCallback callback) {
		mCallback = callback;
	}

	/**
	 * Clearing the fields after unregistering lets a later addReceiver register fresh instances.
	 */
	public void removeReceiver() {
		if (mWeatherReceiver != null) {
			mContext.unregisterReceiver(mWeatherReceiver);
			mWeatherReceiver = null;
		}

		if (mPackageReceiver != null) {
			mContext.unregisterReceiver(mPackageReceiver);
			mPackageReceiver = null;
		}
	}

	/**
	 * Only the package com.dradenix.mjweather is acted on; other packages are only logged. A
	 * replacement is reported the same way as a removal.
	 */
	class PackageReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String pkgName = null;

			MojiLog.d(TAG, "package action = " + action);

			if (action.equals(Intent.ACTION_PACKAGE_REMOVED)
					|| action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				MojiLog.d(TAG, "ACTION_PACKAGE_REMOVED事件");
				// The data string has the form package:name, which is why the comparison includes
				// the scheme prefix.
				pkgName = intent.getDataString();
				if (!TextUtils.isEmpty(pkgName)) {
					if (pkgName
							.equals("package:com.dradenix.mjweather")) {
						mCallback.doWeatherPkgChangedResult();
					}
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				MojiLog.d(TAG, "ACTION_PACKAGE_ADDED事件");
				pkgName = intent.getDataString();
				if (!TextUtils.isEmpty(pkgName)) {
					if (pkgName
							.equals("package:com.dradenix.mjweather")) {
						mCallback.doWeatherPkgAddedResult();
					}
				}
			}

		}
	}

	class WeatherReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Falls back to -1 when the broadcast has no index extra, and that value is still
			// passed on to GlobalApplication.
			int currentCity = intent.getIntExtra(
					"LastForceCityIndex", -1);

			MojiLog.d(TAG, "weather action = " + action + ":" + currentCity);

			// A city index change goes to doCityIdxChangedResult, while deletions, reordering,
			// updates and additions all go to doCityContentChangedResult.
			if (action
					.equals("android.moji.weather.ACITON_CHANGED_CITY_INDEX")) {
				GlobalApplication.setIntentCurrentCityIndex(currentCity);
				mCallback.doCityIdxChangedResult();
			} else if (action
					.equals("android.moji.weather.ACITON_DELETE_CITY_WEATHER")
					|| action
							.equals("android.moji.weather.ACITON_DELETE_ALL_CITY_WEATHER")
					|| action
							.equals("android.moji.weather.ACITON_EDIT_CITY_INDEX_ORDER")
					|| action
							.equals("android.moji.weather.ACITON_UPDATED_WEATHER")
					|| action
							.equals("android.moji.weather.ACITON_UPDATED_ALL_WEATHER")
					|| action
							.equals("android.moji.weather.ACITON_ADD_WEATHER")) {
				GlobalApplication.setIntentCurrentCityIndex(currentCity);
				mCallback.doCityContentChangedResult();
				MojiLog.d(TAG, "ACITON_DELETE_CITY_WEATHER");
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {// 挂起
				mCallback.doScreenReceiverResult(false);
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {// 离开桌面显示
				mCallback.doScreenReceiverResult(true);
			} else if (action.equals(Intent.ACTION_USER_PRESENT)) {// 用户解锁
				// User unlock is registered in the filter but triggers nothing.
				;
			} else if (action.equals(Intent.ACTION_ANSWER)) {
				mCallback.doScreenReceiverResult(false);
			} else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
				mCallback.doSystemTimeChangedResult();
			} else if (action.equals("android.service.wallpaper.ResetPosition")) {// 刷新数据
				mCallback.doResetPosition();
			} else if (action
					.equals("android.moji.wallpaper.ACITON_REFRESH_WEATHER_DATA")) {
				mCallback.doRefreshWeatherData();
			} else if (action.equals("com.dradenix.widget.update.all")) {
				mCallback.doRefreshWeatherCityData();
			}

		}
	}

	/**
	 * Implemented by the wallpaper engine; since the receivers are registered without a handler,
	 * these methods run on the main thread inside onReceive.
	 */
	public interface ReceiverCallback {
		void doCityIdxChangedResult();

		void doCityContentChangedResult();

		void doWeatherPkgChangedResult();

		void doScreenReceiverResult(boolean displayText);

		void doWeatherPkgAddedResult();

		void doSystemTimeChangedResult();

		void doResetPosition();

		void doRefreshWeatherData();

		void doRefreshWeatherCityData();
	}
}

/*
 * Turns broadcasts into calls on a single ReceiverCallback: events from an external weather app,
 * screen, call and clock events, and install changes of one package. addReceiver registers two
 * inner receivers on the stored context, and removeReceiver unregisters them. The null checks make
 * repeated adds or removes do nothing, and clearing the fields lets a later addReceiver register
 * again. setReceiverCallback must be called before addReceiver, because both receivers call
 * mCallback on every matching broadcast without checking it.
 */
package com.dradenix.wallpaper.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dradenix.wallpaper.util.log.MojiLog;

public class WallpaperReceiver {
	private static final String TAG = WallpaperReceiver.class.getSimpleName();
	
	/**
	 * Events arrive here already sorted by kind. Screen on, screen off and an answered call all
	 * come through doScreenReceiverResult with the screen flag.
	 */
	public interface ReceiverCallback {
		void doCityContentChangedResult();

		void doCityIdxChangedResult();
		
		void doSystemTimeChangedResult();

		void doScreenReceiverResult(boolean isOn);

		void doWeatherPkgAddedResult();

		void doWeatherPkgChangedResult();
	}
	
	private Context mContext;
	private WeatherReceiver mWeatherReceiver;
	private PackageReceiver mPackageReceiver;
	private ReceiverCallback mCallback;
	
	public WallpaperReceiver(Context context) {
		mContext = context;
	}
	public void addReceiver() {
		if (mWeatherReceiver == null) {
			IntentFilter filter = new IntentFilter();
			// These actions are matched character for character against the sender's actions, so
			// the ACITON spelling must stay as is.
			filter.addAction("android.moji.weather.ACITON_CHANGED_CITY_INDEX");
			filter.addAction("android.moji.weather.ACITON_DELETE_CITY_WEATHER");
			filter.addAction("android.moji.weather.ACITON_EDIT_CITY_INDEX_ORDER");
			filter.addAction("android.moji.weather.ACITON_UPDATED_WEATHER");
			filter.addAction("android.moji.weather.ACITON_DELETE_ALL_CITY_WEATHER");
			filter.addAction("android.moji.weather.ACITON_UPDATED_ALL_WEATHER");
			filter.addAction("android.moji.weather.ACITON_ADD_WEATHER");
			// Android delivers screen on and off broadcasts only to receivers registered at
			// runtime like this one.
			filter.addAction("android.intent.action.SCREEN_OFF");
			filter.addAction("android.intent.action.SCREEN_ON");
			filter.addAction("android.intent.action.USER_PRESENT");
			filter.addAction("android.intent.action.ANSWER");
			filter.addAction("android.intent.action.TIME_SET");
			mWeatherReceiver = new WeatherReceiver();
			mContext.registerReceiver(mWeatherReceiver, filter);
		}

		if (mPackageReceiver == null) {
			 IntentFilter filter = new IntentFilter();
			 filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			 filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			 filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			 // Package broadcasts carry a package: URI, so the filter needs this scheme to match
			 // any of them.
			 filter.addDataScheme("package");
			 mPackageReceiver = new PackageReceiver();
			 mContext.registerReceiver(mPackageReceiver, filter);
		}
	}

	public void setReceiverCallback(ReceiverCallback callback) {
		this.mCallback = callback;
	}
	
	public void removeReceiver() {
		if (mWeatherReceiver != null) {
			// Unregistering goes through the same context that registered the receiver, as Android
			// requires.
			mContext.unregisterReceiver(mWeatherReceiver);
			mWeatherReceiver = null;
		}
		if (mPackageReceiver != null) {
			mContext.unregisterReceiver(mPackageReceiver);
			mPackageReceiver = null;
		}
	}

	class WeatherReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MojiLog.d(TAG, "weather action = " + action);
			// Only a change of the selected city index gets its own callback. The delete, reorder,
			// update and add actions below all report that city data changed.
			if (action.equals("android.moji.weather.ACITON_CHANGED_CITY_INDEX")) {
				mCallback.doCityIdxChangedResult();
				
			} else if (action.equals("android.moji.weather.ACITON_DELETE_CITY_WEATHER")
					|| action.equals("android.moji.weather.ACITON_DELETE_ALL_CITY_WEATHER")
					|| action.equals("android.moji.weather.ACITON_EDIT_CITY_INDEX_ORDER")
					|| action.equals("android.moji.weather.ACITON_UPDATED_WEATHER")
					|| action.equals("android.moji.weather.ACITON_UPDATED_ALL_WEATHER")
					|| action.equals("android.moji.weather.ACITON_ADD_WEATHER")) {
				mCallback.doCityContentChangedResult();
				
			} else if (action.equals("android.intent.action.SCREEN_OFF")) {
				mCallback.doScreenReceiverResult(false);
				
			} else if (action.equals("android.intent.action.SCREEN_ON")) {
				mCallback.doScreenReceiverResult(true);
			
			} else if (action.equals("android.intent.action.USER_PRESENT")) {
				// ignored, SCREEN_ON is handled already
				
			} else if (action.equals("android.intent.action.ANSWER")) {
				// An answered call is reported the same way as the screen turning off.
				mCallback.doScreenReceiverResult(false);
				
			} else if (action.equals("android.intent.action.TIME_SET")) {
				mCallback.doSystemTimeChangedResult();
			}
		}
	}

	class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MojiLog.d(TAG, "package action = " + action);
			// Removal and replacement both report a change. An app update also sends removed and
			// added broadcasts before replaced, so it can trigger both callbacks.
			if (action.equals(Intent.ACTION_PACKAGE_REMOVED)
					|| action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				// getDataString returns the URI form, so the name is compared together with its
				// package: prefix.
				String pkgName = intent.getDataString();
				if (!TextUtils.isEmpty(pkgName) && pkgName.equals("package:com.dradenix.mjweather")) {
					mCallback.doWeatherPkgChangedResult();
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				String pkgName = intent.getDataString();
				if (!TextUtils.isEmpty(pkgName) && pkgName.equals("package:com.dradenix.mjweather")) {
					mCallback.doWeatherPkgAddedResult();
				}
			}
		}
	}
}

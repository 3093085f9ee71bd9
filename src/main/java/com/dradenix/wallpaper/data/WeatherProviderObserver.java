package com.dradenix.wallpaper.data;

import android.database.ContentObserver;
import android.os.Handler;

import com.dradenix.wallpaper.GlobalApplication;

/**
 * Watches the weather app's provider; when its weather changes the weather data is read again.
 */
public class WeatherProviderObserver extends ContentObserver {

	public WeatherProviderObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		GlobalApplication.loadWeatherData();
	}
}

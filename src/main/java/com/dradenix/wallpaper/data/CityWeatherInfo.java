/*
 * Groups one city's shared weather data with location and wind text fields.
 */
package com.dradenix.wallpaper.data;

import com.dradenix.mjweather.data.WeatherShareData;

/**
 * 当前城市的天气信息
 *
 */
public final class CityWeatherInfo
{
    public WeatherShareData mWeatherShareData;
    public String           district;
    public String windLevel;
    public String provinceName;
    public String detailAddress;
    /**
     * The constructor creates the WeatherShareData eagerly, so a new instance never has a null
     * mWeatherShareData.
     */
    public CityWeatherInfo()
    {
        mWeatherShareData = new WeatherShareData();
    }
}

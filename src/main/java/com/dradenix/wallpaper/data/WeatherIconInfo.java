package com.dradenix.wallpaper.data;

/**
 * 天气的类
 */
public class WeatherIconInfo {
	
	
	/**
	 * 天气ID
	 */
	public int weatherId;
	/**
	 * 天气名称
	 */
	public String name;
	/**
	 * 天气图标      R.drawable
	 */
	public int iconRes;
	

}

/*
 * Holds a single city id.
 */
package com.dradenix.wallpaper.data;

public class MojiCityInfo {
	public long city_id;
	
}

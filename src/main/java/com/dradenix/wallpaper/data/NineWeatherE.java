/*
 * Holds an id, a weather value and a path as one record.
 */
package com.dradenix.wallpaper.data;

public class NineWeatherE {


	public long id;

	public long weather;

	public String path;

}

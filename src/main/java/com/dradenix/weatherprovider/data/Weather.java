package com.dradenix.weatherprovider.data;

import java.io.Serializable;

/**
 * The weather app's provider hands this out serialized in the "Weather" column of
 * content://com.dradenix.mjweather.weatherdata.provider/currentweather.
 */
public class Weather implements Serializable {
	private static final long serialVersionUID = 1L;

	public long mUpdatetime;
	public Detail mDetail = new Detail();
}

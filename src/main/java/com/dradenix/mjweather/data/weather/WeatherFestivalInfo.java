/*
 * A serializable festival entry (name, time in milliseconds, text and link) whose strings start
 * empty.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;

public class WeatherFestivalInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mFestivalName = "";
    public long mFestivalTimeMillies;
    public String mContent = "";
    public String mUrl = "";
}

package com.dradenix.mjweather.data.weather;

import java.io.Serializable;

/**
 * Version record cached as "weatherVersion.ser"; WeatherData only loads and holds it.
 */
public class VersionData implements Serializable {
    private static final long serialVersionUID = 1L;
}

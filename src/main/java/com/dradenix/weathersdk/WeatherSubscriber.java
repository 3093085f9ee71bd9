/*
 * Empty subscriber type; every WeatherSubscriber is also a Callback.
 */
package com.dradenix.weathersdk;

public interface WeatherSubscriber extends Callback {
}

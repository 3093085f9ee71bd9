/*
 * Empty marker interface with no methods; WeatherSubscriber extends it.
 */
package com.dradenix.weathersdk;

public interface Callback {
}

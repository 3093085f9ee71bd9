/*
 * Carries one WeatherUpdater.Result, set once in the constructor and exposed only through
 * getResult.
 */
package com.dradenix.mjweather.data.event;

import com.dradenix.mjweather.util.weather.WeatherUpdater;

public class WeatherUpdateEvent {

  private WeatherUpdater.Result result;

  public WeatherUpdater.Result getResult() {
    return result;
  }

  public WeatherUpdateEvent(WeatherUpdater.Result result) {
    this.result = result;
  }
}

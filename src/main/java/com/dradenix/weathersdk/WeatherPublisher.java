/*
 * Keeps a static subscriber list, assigned only in the private constructor.
 */
package com.dradenix.weathersdk;

import java.util.ArrayList;
import java.util.List;

public final class WeatherPublisher {

  private static List<WeatherSubscriber> sSubscriberList;

  private WeatherPublisher() {
    sSubscriberList = new ArrayList<WeatherSubscriber>();
  }
}

/*
 * Keeps a list of weather domains and a default domain. Each WeatherDomain score is clamped to
 * 0..3 and saved through Gl.saveDomainScore, and sortDomains puts the highest score first.
 */
package com.dradenix.mjweather.data;

import com.dradenix.mjweather.Gl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PushInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public PushInfo() {
		weatherDomains = new ArrayList<PushInfo.WeatherDomain>();
	}

	public class WeatherDomain implements Serializable {
		public String domain;
		public int score;

		public void setScore(int score) {
			// Clamps to 0..3, e.g. 5 becomes 3 and -2 becomes 0, then saves under domain, so
			// domain must be set first.
			if (score > 3) {
				score = 3;
			} else if (score < 0) {
				score = 0;
			}
			this.score = score;
			Gl.saveDomainScore(domain, score);
		}
	}

	/**
	 * WeatherDomain is a non-static inner class and needs a PushInfo instance, which this method
	 * supplies.
	 */
	public WeatherDomain createWeatherDomain() {
		return new WeatherDomain();
	}

	public ArrayList<WeatherDomain> weatherDomains;// 天气域名

	public String defaultDemain;// 默认域名

	public void sortDomains() {
		if (!weatherDomains.isEmpty()) {
			ComparatorDomain compare = new ComparatorDomain();
			Collections.sort(weatherDomains, compare);
		}
	}

	class ComparatorDomain implements Comparator<WeatherDomain> {
		@Override
		public int compare(WeatherDomain weatherDomain1,
				WeatherDomain weatherDomain2) {
			// Higher scores sort first, e.g. scores 1, 3, 2 become 3, 2, 1; Collections.sort is
			// stable, so equal scores keep their order.
			return weatherDomain1.score < weatherDomain2.score ? 1
					: (weatherDomain1.score == weatherDomain2.score ? 0 : -1);
		}

	}
}

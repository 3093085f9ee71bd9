/*
 * A serializable alert record whose string fields default to empty, plus a comparator that orders
 * a city's alerts by severity and then by recency.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One weather alert of a city.
 */
public class WeatherAlertInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long mAlertId;
    public String mAlertDescription = "";
    public String mAlertIconId = "";
    public String mAlertDetailInfo = "";
    public int mAlertLevel;
    public String mOutDesc = "";
    public String mPublishSector = "";
    public long mPublicTime;
    public long mEndTime;

    /**
     * The highest level first; within a level the latest published first.
     */
    public static class AlertComparator implements Comparator<WeatherAlertInfo> {
        @Override
        public int compare(WeatherAlertInfo alert1, WeatherAlertInfo alert2) {
            if (alert1.mAlertLevel != alert2.mAlertLevel) {
                // Sorts by level, highest first. For example, levels 3 and 1 give 1 - 3 = -2, so
                // the level-3 alert comes before the level-1 one.
                return alert2.mAlertLevel - alert1.mAlertLevel;
            }
            // The arguments are swapped so the larger mPublicTime, the newer alert, comes first.
            // Equal level and equal time compare as 0.
            return Long.compare(alert2.mPublicTime, alert1.mPublicTime);
        }
    }
}

/*
 * Checks UiUtil's day test in a city's time zone, and that the text's y position follows the
 * stored position choice.
 */
package com.dradenix.wallpaper.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UiUtilTest {

    @Test
    public void dayIsBetweenSunriseAndSunsetInTheCitysZone() {
        // 选一个此刻正是中午12点多的时区
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        // Picks a zone where it is now 12:xx local time. UTC hour 4 gives GMT+8, hour 0 gives
        // GMT+12 and hour 23 gives GMT-11, so every hour stays within ±12.
        int offset = 12 - utcHour;
        WeatherShareData data = new WeatherShareData();
        // An offset of 0 gives "GMT+0".
        data.mTimezone = "GMT" + (offset < 0 ? "-" : "+") + Math.abs(offset);
        data.mSunRise = "06:00";
        data.mSunSet = "18:00";
        assertTrue(UiUtil.isDay(data));
        // A 13:00 sunrise is still ahead at 12:xx, so it is not yet day.
        data.mSunRise = "13:00";
        assertFalse(UiUtil.isDay(data));
    }

    @Test
    public void textPositionYFollowsTheChosenPosition() {
        // A larger y is lower on the screen, so choice 4 must place the text below choice 1.
        GlobalApplication.setTextShowPosition(1);
        int top = UiUtil.getTextPosY();
        GlobalApplication.setTextShowPosition(4);
        assertTrue(UiUtil.getTextPosY() > top);
    }
}

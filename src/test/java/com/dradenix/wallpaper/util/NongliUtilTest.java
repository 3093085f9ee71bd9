/*
 * Checks NongliUtil's lunar day of the month on two dates with a known lunar day.
 */
package com.dradenix.wallpaper.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NongliUtilTest {

    @Test
    public void lunarDayOfKnownFestivals() {
        Calendar calendar = Calendar.getInstance();
        // Noon keeps each date well away from a day boundary.
        calendar.set(2024, Calendar.FEBRUARY, 10, 12, 0);
        assertEquals(1, new NongliUtil(calendar).getDay()); // 春节，正月初一
        calendar.set(2023, Calendar.SEPTEMBER, 29, 12, 0);
        assertEquals(15, new NongliUtil(calendar).getDay()); // 中秋，八月十五
    }
}

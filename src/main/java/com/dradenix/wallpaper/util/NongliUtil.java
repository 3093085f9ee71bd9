/*
 * Converts a Gregorian Calendar's instant into an ICU Chinese calendar once, at construction;
 * getDay then reads the lunar day of the month from it.
 */
package com.dradenix.wallpaper.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历
 */
public class NongliUtil {

    private final ChineseCalendar mChineseCalendar = new ChineseCalendar();

    public NongliUtil(Calendar calendar) {
        mChineseCalendar.setTimeInMillis(calendar.getTimeInMillis());
    }

    /**
     * @return 农历日，1..30
     */
    public int getDay() {
        return mChineseCalendar.get(ChineseCalendar.DAY_OF_MONTH);
    }
}

/*
 * Round-trips a fixed local time through MojiDateUtil's format and parse in the EXIF pattern, and
 * also formats a millisecond time.
 */
package com.dradenix.wallpaper.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class MojiDateUtilTest {

    @Test
    public void formatAndParseRoundTrip() throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2015, Calendar.JUNE, 1, 8, 30, 5);
        // The pattern stops at seconds, so leftover milliseconds would break the equality after
        // parsing.
        calendar.set(Calendar.MILLISECOND, 0);
        // EXIF 的拍摄时间格式
        String exif = MojiDateUtil.format(calendar.getTime(), "yyyy:MM:dd HH:mm:ss");
        assertEquals("2015:06:01 08:30:05", exif);
        assertEquals(calendar.getTimeInMillis(), MojiDateUtil.parse(exif, "yyyy:MM:dd HH:mm:ss").getTime());
        // The millisecond overload formats the same instant.
        assertEquals("08:30", MojiDateUtil.format(calendar.getTimeInMillis(), "HH:mm"));
    }
}

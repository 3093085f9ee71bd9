/*
 * Formats and parses with a new SimpleDateFormat on each call, in the default locale and time
 * zone, and also offers one shared HH:mm formatter.
 */
package com.dradenix.wallpaper.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MojiDateUtil {

    public static final SimpleDateFormat mTimeFormatHM = new SimpleDateFormat("HH:mm");

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date parse(String source, String pattern) throws ParseException {
        // Throws ParseException when the start of source does not match the pattern; any text
        // after the match is ignored.
        return new SimpleDateFormat(pattern).parse(source);
    }
}

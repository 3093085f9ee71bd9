/*
 * Formats a millisecond timestamp as a display string relative to the current time. getDateTime
 * sends today's and yesterday's timestamps to timeDiff, which gives "just published", "N minutes
 * ago", or a localized today or yesterday prefix with HH:mm. Other days go to getDate, which shows
 * month, day and time, and adds the year when it differs from the current year. Day tests compare
 * yyyy-MM-dd strings in the default time zone.
 */
package com.dradenix.wallpaper.util;

import com.dradenix.wallpaper.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateShowUtil {
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static String getDateTime(long ss) {
        if (isYestDay(ss) || isToday(ss)) {
            return timeDiff(ss);
        } else {
            return getDate(ss);
        }
    }

    public static String timeDiff(long ss) {
        long currentMillisecond = new Date().getTime();
        // Example: 90 minutes ago gives 5400 seconds, so days is 0, hours 1 and minutes 30, and
        // the today prefix is used. At 30 minutes ago, hours is 0, which gives "30" plus the
        // minutes-ago text. Under 60 seconds, both are 0.
        long timeDiffSecond = (currentMillisecond - ss) / 1000;
        long days = timeDiffSecond / 86400;
        long hours = (timeDiffSecond - 86400 * days) / 3600;
        long minutes = (timeDiffSecond - 86400 * days - 3600 * hours) / 60;
        String timeD;
        // Through getDateTime, a timestamp that is not today can only be yesterday's, so it gets
        // the yesterday prefix.
        if (!isToday(ss)) {
            timeD = ResUtil.getStringById(R.string.yesterday) + timeFormat.format(new Date(ss));
        } else {
            if (hours != 0) {
                timeD = ResUtil.getStringById(R.string.today) + timeFormat.format(new Date(ss));
            } else if (minutes != 0) {
                timeD = minutes + ResUtil.getStringById(R.string.short_minute_ago_msg);
            } else {
                timeD = ResUtil.getStringById(R.string.ago_publish_just);
            }
        }
        return timeD;
    }

    public static String getDate(long sd) {
        Date dat = new Date(sd);
        String showTime = null;
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dat);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm");
        showTime = format.format(gc.getTime());
        String yearShow = sdf.format(gc.getTime());
        Date date = new Date();
        String currentYear = sdf.format(date);
        // The year is prepended only when the date's year differs from the current year.
        if (!Util.isNull(currentYear)
                && !Util.isNull(yearShow)
                && Integer.parseInt(currentYear) != Integer.parseInt(yearShow)) {
            showTime = yearShow + ResUtil.getStringById(R.string.year) + showTime;
        }
        return showTime;
    }

    private static boolean isToday(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String timeNow = format.format(new Date());
        String timeSend = format.format(new Date(time));
        return timeNow.equals(timeSend);
    }

    private static boolean isYestDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so on January 1 the date checked is
        // December 31 of the year before.
        cal.add(Calendar.DATE, -1);
        String yday = format.format(cal.getTime());
        String timeSend = format.format(new Date(time));
        return yday.equals(timeSend);
    }
}

/*
 * Screen metrics, wallpaper text placement and a day or night check. getTextPosY turns the text
 * position setting 1..4 into a pixel height and caches it in a static field, so resetTextPosY must
 * be called after that setting changes or the old height stays in use. isDay compares zero-padded
 * "HH:mm" strings in the city's time zone and falls back to device hours when the data is missing.
 */
package com.dradenix.wallpaper.util;

import android.content.Context;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.GlobalApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 屏幕与壁纸文字位置相关的工具
 */
public class UiUtil {

    /** 文字位置1..4对应的Y轴位置（屏幕高度的比例）；3、4以该位置为中心绘制 */
    private static final float[] TEXT_POS_Y_RATIO = {0.15f, 0.3f, 0.5f, 0.7f};
    /**
     * Null means not computed yet; the one value is shared by every caller.
     */
    private static Integer sTextPosY = null;

    public static float getScreenDensity() {
        return GlobalApplication.Ct().getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return GlobalApplication.Ct().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return GlobalApplication.Ct().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return 导航栏高度，像素；没有时返回0
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform defines no such dimension, and that is mapped to
        // a height of 0 instead of a lookup with an invalid id.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * @return 壁纸文字起始X位置：距左边20dp
     */
    public static int getTextStartPosX() {
        return ResUtil.dpToPx(20);
    }

    /**
     * @return 当前文字位置（GlobalApplication.getTextShowPosition，1..4）的Y位置，位置改变前一直使用缓存值
     */
    public static int getTextPosY() {
        if (sTextPosY == null) {
            // The setting must be 1..4, as it indexes the array at setting - 1; position 2 on a
            // 1920 px high screen gives 1920 * 0.3 = 576.
            sTextPosY = (int) (getScreenHeight() * TEXT_POS_Y_RATIO[GlobalApplication.getTextShowPosition() - 1]);
        }
        return sTextPosY;
    }

    /**
     * 文字位置改变后清除缓存，下次重新计算
     */
    public static void resetTextPosY() {
        sTextPosY = null;
    }

    /**
     * @param hhmm 时刻 "HH:mm"
     * @param tz 时区，如 "GMT+8"
     * @return 该时区1970-01-01这一时刻的毫秒数，调用者只取其中的时分
     */
    public static long parseLong(String hhmm, String tz) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getTimeZone(tz));
        // Only hour and minute matter: "08:30" with "GMT+8" is 00:30 UTC on that day, so the
        // result is 1800000 ms.
        return format.parse(hhmm).getTime();
    }

    /**
     * 按城市时区的当前时刻是否在日出与日落之间；没有数据或日出日落时按6点到18点判断
     */
    public static boolean isDay(WeatherShareData data) {
        if (data != null && data.mSunRise != null && data.mSunSet != null) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            if (data.mTimezone != null) {
                format.setTimeZone(TimeZone.getTimeZone(data.mTimezone));
            }
            // "HH:mm" 补零后可以按字符串比较
            String now = format.format(new Date());
            // The range is half open, so the sunrise minute counts as day and the sunset minute as
            // night; a sunset string not after the sunrise string makes every time night.
            return now.compareTo(data.mSunRise) >= 0 && now.compareTo(data.mSunSet) < 0;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // This fallback uses the device's default time zone, not the city's.
        return hour >= 6 && hour < 18;
    }
}

/*
 * Models a short-term radar forecast response as plain public fields. RadarData is the top-level
 * payload; it holds a list of Percent entries and one IconConvention. All three nested classes are
 * Serializable with a fixed serialVersionUID, so their instances can be saved or passed whole.
 */
package com.dradenix.http.sfc.forecast;

import com.dradenix.http.MJBaseResp;

import java.io.Serializable;
import java.util.List;

public class ShortDataResp extends MJBaseResp
{
    public static class RadarData implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String content;
        public String banner;
        public String dbz;
        public String title;
        public String weather;
        public List<Percent> percent;
        public long timestamp;
        public int rain;
        public IconConvention iconConvention;
        // rc=2--city not support
        public int rcCode;

        @Override
        public String toString()
        {
            // rcCode is left out of this text, so two objects that differ only in rcCode print the
            // same.
            return "RadarData{" +
                    "content='" + content + '\'' +
                    ", banner='" + banner + '\'' +
                    ", dbz='" + dbz + '\'' +
                    ", title='" + title + '\'' +
                    ", weather='" + weather + '\'' +
                    ", percent=" + percent +
                    ", timestamp=" + timestamp +
                    ", rain=" + rain +
                    ", iconConvention=" + iconConvention +
                    '}';
        }

        public boolean isCityNotSupport()
        {
            // Only the value 2 gives true; 0 and every other code give false.
            return 2 == this.rcCode;
        }
    }

    public static class Percent implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public float percent;
        public int icon;
        public String desc;

        /**
         * Only percent is set here; icon starts at 0 and desc at null until assigned.
         */
        public Percent(float percent)
        {
            this.percent = percent;
        }
    }

    public static class IconConvention implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public int iconDay;
        public int iconNight;
        public String conditionDay;
        public String conditionNight;
    }
}

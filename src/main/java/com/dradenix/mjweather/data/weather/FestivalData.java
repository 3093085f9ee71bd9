/*
 * Serializable list of festival entries with an updateTime. Each Festival holds a date as a long,
 * a name, a type, push settings with title and icon, a show value, an icon, a url and content.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class FestivalData implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public long updateTime;
    
    public ArrayList<Festival> festivals;

    
    public static class Festival implements Serializable{
        private static final long serialVersionUID = 1L;
        
        public long date; // 日期
        public String name; // 名称
        public int type;
        public int push;
        public String pushTitle;
        public String pushIcon;
        public int show;
        public String icon;
        public String url;
        public String content;
    }
    
    /**
     * festivals starts empty rather than null, so callers can iterate or add at once.
     */
    public FestivalData(){
        festivals = new ArrayList<>();
    }
}

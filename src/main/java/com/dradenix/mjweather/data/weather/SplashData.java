/*
 * Serializable list of splash entries with an updateTime. Each Splash has a start and end time, a
 * duration, a show count, a priority, a name and an Image holding a url and a size.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class SplashData implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public long updateTime;
    
    public ArrayList<Splash> splashs;
    
    public static class Splash implements Serializable{
        private static final long serialVersionUID = 1L;
        
        public long timeStart; // 开始时间
        public long timeEnd; // 结束时间
        public int duration; // 持续时间
        public int showTimes; // 展示次数
        public int priority; // 优先级
        public String name;
        
        /**
         * Stays null until it is set, since Splash has no constructor that creates it.
         */
        public Image image;
    }
    
    public static class Image implements Serializable{
        private static final long serialVersionUID = 1L;

        public String image;
        public int width;
        public int height;
    }
    
    /**
     * splashs starts empty rather than null.
     */
    public SplashData(){
        splashs = new ArrayList<>();
    }
}

/*
 * Serializable holder for a weather background URL, start and end dates and times for a customized
 * icon, three share texts and an isEmpty flag, with no behavior of its own.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;

public class AdWeatherInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public String weatherBgUrl; // 我的天气背景url
    public String wsST;         // 进行中图标个性化开始时间
    public String wsSD;         // 进行中图标个性化开始日期
    public String wsET;         // 进行中图标个性化结束时间
    public String wsED;         // 进行中图标个性化结束日期
    public String shareText1;
    public String shareText2;
    public String shareText3;
    
    public boolean isEmpty;
    

}

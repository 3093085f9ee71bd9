/*
 * Mutable holder for one scene read from XML: its id, blur setting, background, weather type,
 * picture filter and the list of actor data it contains. Values are set and read through plain
 * accessors, and clean resets most of them for reuse.
 */
package com.dradenix.wallpaper.animation.util;

import java.util.ArrayList;

/**
 * <p>XML 场景数据</p>
 */
public class XMLSceneData {

    /**
     * 场景ID
     */
    private String weatherId;

    /**
     * 高斯模糊
     */
    private String weatherBlur;

    /**
     * 天气背景
     */
    private String weatherBg;

    /**
     * 天气类型
     */
    private String weatherType;

    /**
     * 图片滤镜
     */
    private String pictrueFilter;

    /**
     * 场景XML包含的角色集合
     */
    private ArrayList<XMLActorData> actorDataList;

    public String getPictrueFilter() {
        return pictrueFilter;
    }

    public void setPictrueFilter(String pictrueFilter) {
        this.pictrueFilter = pictrueFilter;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(String weather_type) {
        this.weatherType = weather_type;
    }

    public void setWeatherId(String weatherId) {
        this.weatherId = weatherId;
    }

    public void setWeatherBlur(String weatherBlur) {
        this.weatherBlur = weatherBlur;
    }

    public String getWeatherBg() {
        return weatherBg;
    }

    public void setWeatherBg(String weatherBg) {
        this.weatherBg = weatherBg;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<XMLActorData> getActorDataList() {
        return actorDataList;
    }

    public void setActorDataList(ArrayList<XMLActorData> actorDataList) {
        this.actorDataList = actorDataList;
    }

    /**
     * Prints every field, with the actor list shown through its own toString.
     */
    @Override
    public String toString() {
        return "XMLSceneData{" +
                "weatherId='" + weatherId + '\'' +
                ", weatherBlur='" + weatherBlur + '\'' +
                ", weatherBg='" + weatherBg + '\'' +
                ", weatherType='" + weatherType + '\'' +
                ", pictrueFilter='" + pictrueFilter + '\'' +
                ", actorDataList=" + actorDataList +
                '}';
    }

    /**
     * weatherType keeps its value here, and the actor list is dropped rather than emptied, so
     * lists already handed out keep their items.
     */
    public void clean() {
        setActorDataList(null);
        setWeatherBg(null);
        setWeatherBlur(null);
        setWeatherId(null);
        setPictrueFilter(null);
    }
}

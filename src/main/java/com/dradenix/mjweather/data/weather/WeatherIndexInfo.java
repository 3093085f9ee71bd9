/*
 * Serializable record of one weather index entry: its type, name, numeric level, descriptions and
 * related URLs; clear() resets every string to "" and the level to 0.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;

public class WeatherIndexInfo implements Serializable {
    /**
     * A fixed ID keeps previously serialized copies readable while the class stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public String mIndexType = "";
    public String mIndexName = "";
    public int mIndexLevel;
    public String mIndexDes = "";

    public String mIndexDetail = "";

    public String mIndexUrl = "";
    public String mIndexWapUrl = "";
    public String mIndexImgUrl = "";
    public String mIconUrl = "";

    public void clear() {
        mIndexType = "";
        mIndexName = "";
        mIndexLevel = 0;
        mIndexDes = "";
        mIndexDetail = "";
        mIndexUrl = "";
        mIndexWapUrl = "";
        mIndexImgUrl = "";
        mIconUrl = "";
    }
}

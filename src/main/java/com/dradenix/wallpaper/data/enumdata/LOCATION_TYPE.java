/*
 * Four kinds of location request, coded 0 to 3, each holding an int code.
 */
package com.dradenix.wallpaper.data.enumdata;

/** 请求的位置类型**** */
public enum LOCATION_TYPE {

    /** 普通定位 */
    NORMAL_LOCATION(0),
    /** 刷新定位 */
    REFRESH_LOCATION(1),
    /** 自动更新的定位 */
    AUTO_LOCATION(2),
    /** 照片墙的定位 */
    PHOTO_LOCATION(3);

    int mCode;

    LOCATION_TYPE(int code) {
        mCode = code;
    }

}

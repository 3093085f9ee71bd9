/*
 * Two picture sources for the grid, each holding an int code.
 */
package com.dradenix.wallpaper.data.enumdata;

/** 图片列表图片来源类型**** */
public enum GRID_WALLPAPER_TYPE {

    /** 精品推荐 */
    GOOD_PUSH(0),
    /** 自有 */
    USER_MAKE(1);

    int mCode;

    GRID_WALLPAPER_TYPE(int code) {
        mCode = code;
    }

}

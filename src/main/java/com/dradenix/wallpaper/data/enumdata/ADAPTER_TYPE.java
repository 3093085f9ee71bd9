/*
 * Two picture-list adapter kinds, each holding an int code.
 */
package com.dradenix.wallpaper.data.enumdata;

/**
 * 图片列表适配器的类型
 */

public enum ADAPTER_TYPE {

    /** 热门图片列表 */
    HOT_PICTURE_ADAPTER(0),
    /** 自有图片列表 */
    OWN_PICTURE_ADAPTER(1);

    int mCode;

    ADAPTER_TYPE(int code) {
        mCode = code;
    }

}

/*
 * Lists the analytics events the app reports; each constant carries a human-readable description
 * in mDescribe, while EventManager builds the reported event id from the constant's name instead.
 */
package com.dradenix.wallpaper.event;

public enum EVENT_TAG {
    /**
     * 首页下拉刷新
     */
    HOME_DOWN_UPDATE("首页下拉刷新"),
    /**
     * 点击 + 制作
     */
    WALLPAPER_MAKING_CLICK("点击+制作"),
    /** 选定图后点击右上角确定* */
    PREVIEW_CONFIRM("选定图后点击右上角确定"),
    /** 编辑文字后点击确定* */
    WALLPAPER_MAKING_CONFIRM("编辑文字后点击确定"),
    /** 点击首页图* */
    HOME_PAPER_CLICK("点击首页图"),
    /** 预览后点击应用进入系统* */
    PREVIEW_USE_CLICK("预览后点击应用进入系统"),
    /** 壁纸点击下载* */
    PAPER_DOWNLOAD_CLICK("壁纸点击下载"),
    /** 进入系统后点击应用至手机* */
    PAPER_USE_CLICK("进入系统后点击应用至手机");

    public String mDescribe;

    EVENT_TAG(String describe) {
        mDescribe = describe;
    }
}

/*
 * Two states of the delete icon, shown or hidden, each holding an int code.
 */
package com.dradenix.wallpaper.data.enumdata;

/** 本地图片编辑状态 <br> */
public enum GRID_DELETE_ICON_STATE {

	/** 编辑图片的时候，隐藏删除按钮 */
	HIDE(0),
	/** 编辑图片的时候，显示删除按钮 */
	SHOW(1);

	int mCode;

	GRID_DELETE_ICON_STATE(int code) {
		mCode = code;
	}

}

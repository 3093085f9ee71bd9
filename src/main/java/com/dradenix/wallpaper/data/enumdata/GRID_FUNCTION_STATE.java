package com.dradenix.wallpaper.data.enumdata;

/** 本地图片编辑状态 <br> 分为2种状态 **普通的状态显示的是收藏状态 ***选择状态显示的是删除状态 */
public enum GRID_FUNCTION_STATE {

	/** 普通的状态 */
	NORMAL(0),
	/** 图片选中出现删除按钮的状态 */
	EDIT(1);

	int mCode;

	GRID_FUNCTION_STATE(int code) {
		mCode = code;
	}

}

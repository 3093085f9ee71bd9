/*
 * Two pull directions for list refresh, each holding an int code.
 */
package com.dradenix.wallpaper.data.enumdata;

/** 列表拉取更新的方向<br> */
public enum PULL_TYPE {

	/** 网络下拉更新列表 */
	PULL_TO_TOP(0),
	/** 网络上拉更新列表 */
	PULL_TO_BOTTOM(1);

	int mCode;

	PULL_TYPE(int code) {
		mCode = code;
	}

}

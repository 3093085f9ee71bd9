/*
 * LinearLayout that stores a wallpaper id for code that holds the view; getWallpaperId returns -1
 * until setWallpaperId is called.
 */
package com.dradenix.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FunctionLinearLayout extends LinearLayout {

	private long mWallpaperId = -1;

	public FunctionLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWallpaperId(long wallpaperId) {
		mWallpaperId = wallpaperId;
	}

	/**
	 * 返回壁纸的id
	 * @return 壁纸的id, 未设置时为-1
	 */
	public long getWallpaperId() {
		return mWallpaperId;
	}
}

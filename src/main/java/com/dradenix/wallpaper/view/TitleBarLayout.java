package com.dradenix.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The drawer's title area (the personal background that the user can replace).
 */
public class TitleBarLayout extends RelativeLayout {

	public TitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Wraps ViewPager so that setDisableScroll(true) makes it neither intercept nor handle touches,
 * leaving them to its children, while paging in code still works.
 */
package com.dradenix.wallpaper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem still changes the page.
 */
public class ControlScrollViewPager extends ViewPager {

	private boolean mDisableScroll = false;

	public ControlScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisableScroll(boolean disableScroll) {
		mDisableScroll = disableScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the gesture with the child views.
		return !mDisableScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !mDisableScroll && super.onTouchEvent(ev);
	}
}

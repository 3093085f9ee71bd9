package com.dradenix.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that tells its adapter when it is only measuring: isMeasuring is true while the grid
 * measures, so the adapter can skip binding the views made for that pass.
 */
public class MyHeaderGridView extends GridView {

	public boolean isMeasuring = false;

	public MyHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isMeasuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		isMeasuring = false;
	}
}

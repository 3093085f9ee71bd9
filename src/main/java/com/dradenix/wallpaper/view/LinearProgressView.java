/*
 * Draws a horizontal progress bar: a gray track that fills the whole view, with a blue rectangle
 * on top whose width is the view width times percent. setPercent stores the fraction and calls
 * invalidate, so the bar is drawn again with the new width. percent starts at 0, so the bar is
 * empty until it is set.
 */
package com.dradenix.wallpaper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.wallpaper.util.ResUtil;

public class LinearProgressView extends View {

	private Paint mPaint;
	private RectF mRectF;
	private float percent;
	private Paint mBackgroundPaint;
	private RectF mBackgroundRectF;

	public LinearProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LinearProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LinearProgressView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mRectF = new RectF();
		mBackgroundRectF = new RectF();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.rgb(0, 151, 224));
		mBackgroundPaint = new Paint();
		mBackgroundPaint.setAntiAlias(true);
		mBackgroundPaint.setColor(ResUtil.getColorById(android.R.color.darker_gray));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mBackgroundRectF.set(0, 0, getWidth(), getHeight());
		// percent is a fraction, not 0 to 100: for a 200 px wide view, 0.25 fills 50 px.
		mRectF.set(0, 0, getWidth() * percent, getHeight());
		// The track is drawn first so that the fill covers it.
		canvas.drawRect(mBackgroundRectF, mBackgroundPaint);
		canvas.drawRect(mRectF, mPaint);
	}

	public void setPercent(float percent) {
		this.percent = percent;
		invalidate();
	}

}

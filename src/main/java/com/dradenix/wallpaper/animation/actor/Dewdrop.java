/*
 * Fades a dewdrop bitmap in and out at a fixed spot, using mDegrees as a phase counter that falls
 * from 29 by the frame offset each frame. Alpha rises while the phase is between the range centre
 * and end, and falls between the start and the centre. Once the phase leaves (-60, 30), the drop
 * stays hidden until more than 1500 ms have passed, then restarts. setDegreeRange must be called
 * first to set the range and the fade speed.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;

/**
 * desc :露珠动画演员
 */
public class Dewdrop extends Actor {
	public static final int DEWDROP_CATEGORY_1 = 0x00;
	public static final int DEWDROP_CATEGORY_2 = 0x01;
	public static final int DEWDROP_CATEGORY_3 = 0x02;
	private float mDegrees = 29f;
	private float mDegreeStart;
	private float mDegreeCenter;
	private float mDegreeEnd;

	private int mCurrentAlpha;
	private float mAlphaSpeed;
	private float mFrameStep;
	private long mTotalIntervalTime;

	public Dewdrop(Context context, int category, float speed) {
		super(context, category, speed);
		this.paint = new Paint();
	}

	/**
	 * Orders the bounds so start is the smaller one, then derives the alpha change per degree. For
	 * example, (20, -40) gives start -40, end 20, centre -10, an interval of 60 / 2 - 2 = 28 and a
	 * speed of 255 / 28, about 9.1. The range must be wider than 4 degrees for the speed to be
	 * positive and finite.
	 */
	public void setDegreeRange(float degree_start, float degree_end) {
		if (degree_start < degree_end) {
			this.mDegreeStart = degree_start;
			this.mDegreeEnd = degree_end;
		} else {
			this.mDegreeStart = degree_end;
			this.mDegreeEnd = degree_start;
		}
		this.mDegreeCenter = (degree_start + degree_end) / 2f;

		float intervalDegrees = Math.abs(mDegreeStart - mDegreeEnd) / 2f - 2f;
		this.mAlphaSpeed = 255f / intervalDegrees;
	}

	@Override
	public int getActorResId() {
		int resId = 0;
		switch (category) {
		case DEWDROP_CATEGORY_1:
			resId = R.drawable.dewdrop1;
			break;
		case DEWDROP_CATEGORY_2:
			resId = R.drawable.dewdrop2;
			break;
		case DEWDROP_CATEGORY_3:
			resId = R.drawable.dewdrop3;
			break;
		}
		return resId;
	}

	@Override
	public void draw(Canvas canvas) {
		mFrameStep = getFrameOffset();

		if ((mDegrees > -60f) && (mDegrees < 30f)) {
			mDegrees = mDegrees - mFrameStep;
			if ((mDegrees > mDegreeCenter) && (mDegrees < mDegreeEnd)) {
				// The int cast truncates the fractional alpha change on every frame.
				mCurrentAlpha = (int) (mCurrentAlpha + mFrameStep * mAlphaSpeed);
			} else if ((mDegrees > mDegreeStart) && (mDegrees < mDegreeCenter)) {
				mCurrentAlpha = (int) (mCurrentAlpha - mFrameStep * mAlphaSpeed);
			}
		} else {
			// Adds the time since lastDrawTime to the pause total. Returning before drawing keeps
			// the drop invisible until the total passes 1500 ms.
			mTotalIntervalTime = (System.currentTimeMillis() - lastDrawTime)
					+ mTotalIntervalTime;
			
			if (mTotalIntervalTime <= 1500L) {
				return;
			}
			
			mDegrees = 29f;
			mCurrentAlpha = 0;

			mTotalIntervalTime = 0;
		}

		mCurrentAlpha = ActorUtil.resetAlpha(mCurrentAlpha);

		paint.setAlpha(mCurrentAlpha);
		canvas.drawBitmap(getActorBmp(), posX, posY, paint);
	}
}

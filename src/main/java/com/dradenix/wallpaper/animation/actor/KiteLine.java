/*
 * Bobs a kite-line bitmap by the frame offset between 10 px below and 10 px above the y given to
 * setPosition, reversing direction at each bound. setPosition must run before draw so that the
 * bounds exist.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.base.Actor;

public class KiteLine extends Actor {

	private final static String TAG = KiteLine.class.getSimpleName();

	private final static int KITELINE_OFFSET = 10;
	private boolean mNeedRaise = true;
	private float mPosYHight;
	private float mPosYLow;

	private double mFrameStep;

	public KiteLine(Context context, float speed) {
		super(context, speed);
	}

	public KiteLine(Context context, int category, float speed, int trackAngle) {
		super(context, category, speed, trackAngle);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// For example, setPosition(x, 100) gives mPosYHight 110 and mPosYLow 90, and the line
		// first moves toward 110.
		mPosYHight = y + KITELINE_OFFSET;
		mPosYLow = y - KITELINE_OFFSET;
	}

	@Override
	public int getActorResId() {
		return R.drawable.kite_line;
	}

	@Override
	public void draw(Canvas canvas) {
		mFrameStep = getFrameOffset();
		if (mNeedRaise) {
			posY = (float) (posY + mFrameStep);
			// Clamping to the bound before reversing keeps an overshoot from a large frame offset
			// out of the drawn position.
			if (posY > mPosYHight) {
				mNeedRaise = false;
				posY = mPosYHight;
			}
		} else {
			posY = (float) (posY - mFrameStep);
			if (posY < mPosYLow) {
				mNeedRaise = true;
				posY = mPosYLow;
			}
		}
		canvas.drawBitmap(getActorBmp(), posX, posY, paint);
	}

}

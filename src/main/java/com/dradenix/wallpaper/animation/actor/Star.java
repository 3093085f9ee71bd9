/*
 * Draws a star bitmap; only the flicker category animates, and the others are drawn still at
 * posX/posY. A flicker sweeps a rotation angle from -35 to 35 degrees about the point set by
 * setRotatePosition. It adds 20 alpha per frame in the first half and removes 20 in the second,
 * then hides for mFickerInterval ms before restarting. setNeedWaitInterval(true) applies that
 * pause before the first sweep.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.base.Actor;

/**
 * desc :星星动画演员
 */
public class Star extends Actor {
	private static final String TAG = Star.class.getName();

	public static final int STAR_CATEGORY_FICKER = 0x04;
	public static final int STAR_CATEGORY_BIG = 0x03;
	public static final int STAR_CATEGORY_MIDDLE = 0x02;
	public static final int STAR_CATEGORY_SMALL = 0x01;
	public static final int STAR_CATEGORY_MIN = 0x00;

	private static final float DEGREES_MAX = 35f;
	private static final int ALPHA_MAX = 255;
	private static final int ALPHA_INTERVAL = 20;

	private float mRotatePx;
	private float mRotatePy;

	/**
	 * Starts at the left end of the sweep, so the first frame already fades in.
	 */
	private float mCurrentDegree = -DEGREES_MAX;
	private int mCurrentAlpha;

	private boolean isNeedWaitInterval;
	/**
	 * Pause length in ms. It defaults to 0, so without setFickerInterval the star restarts after
	 * any positive elapsed time.
	 */
	private long mFickerInterval;
	private long mLastFickerTime;

	private double mFrameStep;
	private double mCosTrackAngle;

	public Star(Context context, float speed) {
		super(context, speed);
		init();
	}

	public Star(Context context, int category, float speed) {
		super(context, category, speed);
		init();
	}

	private void init() {
		this.paint = new Paint();
		// Computed once from trackAngle as it stands after the super constructor. Because
		// setTrackAngle is not overridden here, later changes to trackAngle do not reach it. With
		// trackAngle 0 the cosine is 1, and the sweep advances by the full frame offset.
		mCosTrackAngle = Math.cos((trackAngle * Math.PI) / 180);
	}

	public void setRotatePosition(float px, float py) {
		this.mRotatePx = px;
		this.mRotatePy = py;
	}

	public void setFickerInterval(long interval) {
		mFickerInterval = interval;
	}

	public void setNeedWaitInterval(boolean isNeed) {
		isNeedWaitInterval = isNeed;
	}

	@Override
	public int getActorResId() {
		int resId = 0;
		switch (category) {
		case STAR_CATEGORY_FICKER:
			resId = R.drawable.star_flicker;
			break;
		case STAR_CATEGORY_BIG:
			resId = R.drawable.fine_big_star;
			break;
		case STAR_CATEGORY_MIDDLE:
			resId = R.drawable.fine_middle_star;
			break;
		case STAR_CATEGORY_SMALL:
			resId = R.drawable.fine_small_star;
			break;
		case STAR_CATEGORY_MIN:
			resId = R.drawable.fine_min_star;
			break;
		}
		return resId;
	}

	@Override
	public void draw(Canvas canvas) {
		if (category == STAR_CATEGORY_FICKER) {
			mFrameStep = getFrameOffset();

			if (isNeedWaitInterval) {
				mLastFickerTime = (System.currentTimeMillis() - lastDrawTime)
						+ mLastFickerTime;
				if (mLastFickerTime <= mFickerInterval) {
					return;
				} else {
					mCurrentDegree = -DEGREES_MAX;
					mLastFickerTime = 0;
					mCurrentAlpha = 0;
					isNeedWaitInterval = false;
				}
			}

			double offsetX = mFrameStep * mCosTrackAngle;
			// The alpha step is fixed per frame and not scaled by the offset. Starting from 0,
			// alpha reaches the 255 cap after 13 frames (13 × 20 = 260).
			mCurrentDegree = (float) (mCurrentDegree + offsetX);

			// fade in during the first half of the sweep, fade out during the second
			if ((mCurrentDegree >= -DEGREES_MAX) && (mCurrentDegree < 0)) {
				mCurrentAlpha = mCurrentAlpha + ALPHA_INTERVAL;
			} else if ((mCurrentDegree >= 0) && (mCurrentDegree < DEGREES_MAX)) {
				mCurrentAlpha = mCurrentAlpha - ALPHA_INTERVAL;
			} else {
				// Once the sweep is finished, the time since lastDrawTime is added to the pause
				// total and drawing is skipped until the total passes mFickerInterval. The star
				// then restarts at -35 degrees with alpha 0.
				mLastFickerTime = (System.currentTimeMillis() - lastDrawTime)
						+ mLastFickerTime;

				if (mLastFickerTime <= mFickerInterval) {
					return;
				} else {
					mCurrentDegree = -DEGREES_MAX;
					mLastFickerTime = 0;
					mCurrentAlpha = 0;
				}
			}
			if (mCurrentAlpha > ALPHA_MAX) {
				mCurrentAlpha = ALPHA_MAX;
			} else if (mCurrentAlpha < 0) {
				mCurrentAlpha = 0;
			}

			paint.setAlpha(mCurrentAlpha);
			// save/restore limits the rotation to this bitmap, so later draws on the canvas are
			// not rotated.
			canvas.save();
			canvas.rotate(mCurrentDegree, mRotatePx, mRotatePy);
			canvas.drawBitmap(getActorBmp(), posX, posY, paint);
			canvas.restore();
		} else {
			canvas.drawBitmap(getActorBmp(), posX, posY, paint);
		}
	}

}

/*
 * Twinkles a star bitmap by ramping its alpha while a phase angle sweeps from −28 to 28, then
 * holding its base alpha for a wait counted 100 per frame. Sweep speed is the frame offset times
 * the cosine of the track angle read at construction. The angle only drives alpha; the bitmap is
 * drawn unrotated.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;

public class RotateStar extends Actor {
	private static final String TAG = RotateStar.class.getName();

	/**
	 * Static, so setAlphaDefault on one star changes the base alpha and the lower alpha clamp for
	 * every star.
	 */
	public static int DEFAULT_ALPHA = 100; // 透明度， 默认100
	private long mLastFickerTime, mFickerInterval = 10 * 70;

	private double mFrameStep;

	private float mCurrentDegree = -28;// 旋转角度

	private int mCurrentAlpha = DEFAULT_ALPHA; // 当前星星图片的透明度.

	private boolean isNeedWaitInterval;// 两次闪烁间的等待时间

	private double mCosTrackAngle;

	public RotateStar(Context context, int type, float scaleRatio, XMLActorData XMLActorData) {
		super(context, type, scaleRatio, XMLActorData);
		init();
	}

	private void init() {
		paint = new Paint();
		// Set only here, so the track angle at construction fixes the sweep speed.
		mCosTrackAngle = ActorUtil.getCosine(trackAngle);
	}

	/**
	 * 星星初始化透明度默认值100
	 * 
	 * @param alpha
	 */
	public void setAlphaDefault(float alpha) {
		DEFAULT_ALPHA = (int) alpha;
	}

	/**
	 * 星星闪过的间隔时间
	 * 
	 * @param time
	 */
	public void setFickerInterval(long time) {
		mFickerInterval = time;
	}

	/**
	 * 两次间隔时间内，时间全部计算进mLastFickerTime
	 * 
	 * @param isNeed
	 */
	public void setNeedWaitInterval(boolean isNeed) {
		isNeedWaitInterval = isNeed;
	}

	@Override
	public void draw(Canvas canvas) {
		mFrameStep = getFrameOffset();
		if (isNeedWaitInterval) {
			mLastFickerTime += 100;
			// Nothing is drawn while the start wait runs.
			if (mLastFickerTime <= mFickerInterval) {
				return;
			} else {
				mCurrentDegree = -28;
				mLastFickerTime = 0;
				mCurrentAlpha = DEFAULT_ALPHA;
				isNeedWaitInterval = false;
			}
		}

		double degreeStep = mFrameStep * mCosTrackAngle;
		mCurrentDegree += degreeStep;
		if (mCurrentDegree >= -28 && mCurrentDegree < 0) {
			// From a base of 100, steps of 15 hit the 255 cap on the 11th frame.
			mCurrentAlpha += 15;
		} else if (mCurrentDegree >= 0 && mCurrentDegree < 28) {
			mCurrentAlpha -= 15;
		} else {
			// With the default of 700, the hold lasts seven frames and the eighth restarts the
			// sweep at −28.
			mLastFickerTime += (100);

			if (mLastFickerTime > mFickerInterval) {
				mCurrentDegree = -28;
				mLastFickerTime = 0;
				mCurrentAlpha = DEFAULT_ALPHA;
			}
		}

		if (mCurrentAlpha > 255) {
			mCurrentAlpha = 255;
		} else if (mCurrentAlpha < DEFAULT_ALPHA) {
			mCurrentAlpha = DEFAULT_ALPHA;
		}

		paint.setAlpha(mCurrentAlpha);
		canvas.drawBitmap(getActorBmp(), posX, posY, paint);
	}

}

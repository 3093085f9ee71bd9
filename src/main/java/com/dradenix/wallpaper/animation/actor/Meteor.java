/*
 * Streaks a meteor bitmap across the screen along a track angle, then hides it for a pause and
 * relaunches it from a random point above the top edge. draw moves it by the frame offset times
 * the cached cosine and sine while posX lies between minus its width and the screen width plus its
 * width. Outside that span, draw sums the time since lastDrawTime and returns without drawing
 * until the sum passes mMeteorInterval (3000 ms by default). setWaitIntervalForFirst(true) applies
 * the same pause before the first streak.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

public class Meteor extends Actor {

	private int mScreenWidth;
	private int mScreenHeight;
	private double mFrameStep;
	private double mCosTrackAngle;
	private double mSinTrackAngle;
	/**
	 * Accumulated pause in milliseconds, reset to 0 whenever a new streak starts.
	 */
	private long mLastStreakTime;
	private long mMeteorInterval = 3000;
	private int mMeteorWidth;
	private boolean isWaitForFirst;

	public static final int OUT_OF_SCREENT_W = 30;
	/**
	 * Right-hand exit limit of screen width plus bitmap width, so the meteor fully leaves the
	 * screen before the pause begins.
	 */
	private int mOutScreenPosX;

	public Meteor(Context context, int category, float speed, int trackAngle) {
		super(context, category, speed, trackAngle);
		init();
	}

	public Meteor(Context context, int category, float speedX, float speedY,
			int trackAngle) {
		super(context, category, speedX, speedY, trackAngle);
		init();
	}
	

	private void init() {
		mScreenWidth = AnimationUtil.getScreenWidth(context);
		mScreenHeight = AnimationUtil.getScreenHeight(context);
		mMeteorWidth = getActorBmp().getWidth();
		mOutScreenPosX = mMeteorWidth+AnimationUtil.getScreenWidth(context);
	}

	public void setMeteorInterval(long interval) {
		this.mMeteorInterval = interval;
	}

	public void setWaitIntervalForFirst(boolean isNeed) {
		this.isWaitForFirst = isNeed;
	}

	@Override
	public void setTrackAngle(int trackAngle) {
		super.setTrackAngle(trackAngle);
		mCosTrackAngle = ActorUtil.getCosine(trackAngle);
		mSinTrackAngle = ActorUtil.getSine(trackAngle);
	}

	@Override
	public int getActorResId() {
		int resId = 0;
		resId = R.drawable.meteor;
		return resId;
	}

	@Override
	public void draw(Canvas canvas) {
		mFrameStep = getFrameOffset();
		// After the first wait, the position is reset and the same frame continues into the
		// movement check below.
		if (isWaitForFirst) {
			mLastStreakTime = (System.currentTimeMillis() - lastDrawTime)
					+ mLastStreakTime;
			if (mLastStreakTime <= mMeteorInterval) {
				return;
			} else {
				resetPosition();
				mLastStreakTime = 0;
				isWaitForFirst = false;
			}
		}
		if ((posX > -mMeteorWidth) && (posX < mOutScreenPosX)) {
			float offsetX = (float) (mFrameStep * mCosTrackAngle);
			float offsetY = (float) (mFrameStep * mSinTrackAngle);
			posX = posX + offsetX;
			posY = posY + offsetY;
		} else {
			mLastStreakTime = (System.currentTimeMillis() - lastDrawTime)
					+ mLastStreakTime;
			if (mLastStreakTime <= mMeteorInterval) {
				return;
			}
			resetPosition();
			mLastStreakTime = 0;
		}
		canvas.drawBitmap(getActorBmp(), posX, posY, paint);
	}

	private void resetPosition() {
		// The start x is half the screen width (integer division), plus a random offset from
		// produceRandom(half width), plus 30; on a 1080 px screen that is 540 + r + 30. The start
		// y lies above the top edge by the bitmap height plus a random offset from
		// produceRandom(screenHeight / 10).
		this.posX = mScreenWidth / 2
				+ AnimationUtil.produceRandom(mScreenWidth / 2)
				+ Meteor.OUT_OF_SCREENT_W;
		this.posY = -(AnimationUtil.produceRandom(mScreenHeight / 10) + actorBmp
				.getHeight());
	}

}

/*
 * Moves a catkin bitmap in a straight line along a track angle each frame, and returns it to its
 * start point once it leaves the horizontal screen span. setPosition records that start point and
 * setTrackAngle caches the direction's cosine and sine, so both should run before drawing.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

public class Catkin extends Actor {

	public static final int CATKIN_CATEGORY_SMALL = 0;
	public static final int CATKIN_CATEGORY_NORMAL = 1;

	private int mScreenWidth;
	private int mCatkinWidth;

	private float mDefaultPosX;
	private float mDefaultPosY;
	/**
	 * Horizontal and vertical share of each step. Both stay 0 until setTrackAngle runs, and until
	 * then the catkin does not move.
	 */
	private double mCosine;
	private double mSine;
	private float mFrameStep;

	public Catkin(Context context, int category, float speed) {
		super(context, category, speed);
		init();
	}

	private void init() {
		mScreenWidth = AnimationUtil.getScreenWidth(context);
		mCatkinWidth = getActorBmp().getWidth();
	}

	@Override
	public void setTrackAngle(int trackAngle) {
		super.setTrackAngle(trackAngle);
		mCosine = ActorUtil.getCosine(trackAngle);
		mSine = ActorUtil.getSine(trackAngle);
	}

	@Override
	public void setPosition(float left, float top) {
		super.setPosition(left, top);
		mDefaultPosX = left;
		mDefaultPosY = top;
	}

	@Override
	public int getActorResId() {
		int resId = 0;
		switch (category) {
		case CATKIN_CATEGORY_SMALL:
			resId = R.drawable.catkin_1;
			break;
		case CATKIN_CATEGORY_NORMAL:
			resId = R.drawable.catkin_2;
			break;
		}
		return resId;
	}

	@Override
	public void draw(Canvas canvas) {
		mFrameStep = getFrameOffset();
		// move along the track while visible, otherwise restart from the default position
		if ((posX > -mCatkinWidth) && (posX < mScreenWidth)) {
			// With a 40 px wide bitmap on a 1080 px screen, movement continues while posX lies
			// strictly between -40 and 1080. Only posX is tested, so leaving through the top or
			// bottom does not restart the catkin.
			float offsetX = (float) (mFrameStep * mCosine);
			float offsetY = (float) (mFrameStep * mSine);
			posX = posX + offsetX;
			posY = posY + offsetY;
		} else {
			posX = mDefaultPosX;
			posY = mDefaultPosY;
		}
		canvas.drawBitmap(getActorBmp(), posX, posY, paint);
	}
}

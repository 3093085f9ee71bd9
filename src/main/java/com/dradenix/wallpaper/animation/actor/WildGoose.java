/*
 * Flies a pair of geese rightwards with a six-frame wing animation. init loads frames wildgoose_1
 * to wildgoose_6 by resource name. draw steps the frame index back and forth whenever more than 80
 * ms of draw time have passed. It moves posX by the frame offset and wraps it to minus the bird
 * width once it reaches twice the screen width.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.util.ResUtil;

public class WildGoose extends Actor {

	private final static String TAG = WildGoose.class.getSimpleName();

	private static final String DRAWABLE = "drawable";
	private static final int FAME_INTERVAL_TIME = 80;

	private Bitmap[] mwildGooseBmps;

	private int mwildGooseWidth;

	private boolean mNeedAdd;
	private int mIndex;
	private int mScreenWidth;
	private long mLastSwitchFrameTime;
	private float mFrameStep;
	private int mBmpsSize;

	public WildGoose(Context context, int category, float speed) {
		super(context, category, speed);
		init();
	}

	private void init() {
		initSeaGullBitmap();
		// Index of the last frame, 5 for six bitmaps, used as the upper bound of the
		// back-and-forth cycle.
		mBmpsSize = mwildGooseBmps.length - 1;
		mwildGooseWidth = mwildGooseBmps[0].getWidth();
		// Doubled, so the wrap point lies two screen widths to the right.
		mScreenWidth = AnimationUtil.getScreenWidth(context)*2;
	}

	public int getWidth() {
		return mwildGooseWidth;
	}

	@Override
	public int getActorResId() {
		return R.drawable.wildgoose_1;
	}

	private void initSeaGullBitmap() {
		int length = 6;
		mwildGooseBmps = new Bitmap[length];
		for (int i = 0; i < length; i++) {
			int resId = ResUtil.getResIdentifier("wildgoose_" + (i + 1), DRAWABLE);
			mwildGooseBmps[i] = ActorUtil.createActorBmp(context, this, resId);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		
		if (mwildGooseBmps != null) {
			mFrameStep = getFrameOffset();
			// step the wing frame forwards and backwards in a ping-pong cycle
			if ((AnimationUtil.getCurrentDrawTime() - mLastSwitchFrameTime) > FAME_INTERVAL_TIME) {
				// Starting with mIndex 0 and mNeedAdd false, the first switch clamps back to 0 and
				// turns upward. This gives the sequence 0, 0, 1, 2, 3, 4, 5, 5, 4, and so on, so
				// each end frame is shown for two intervals.
				if (mNeedAdd) {
					mIndex++;
					if (mIndex > mBmpsSize) {
						mIndex = mBmpsSize;
						mNeedAdd = false;
					}
				} else {
					mIndex--;
					if (mIndex < 0) {
						mIndex = 0;
						mNeedAdd = true;
					}
				}
				mLastSwitchFrameTime = AnimationUtil.getCurrentDrawTime();
			}
			if ((posX >= -mwildGooseWidth) && (posX < mScreenWidth)) {
				posX = posX + mFrameStep;
			} else {
				posX = -mwildGooseWidth;
			}
			canvas.drawBitmap(mwildGooseBmps[mIndex], posX, posY, paint);
			// The second goose uses the same frame, offset two bird widths to the right and one
			// bird width down.
			canvas.drawBitmap(mwildGooseBmps[mIndex], posX + mwildGooseWidth * 2, posY + mwildGooseWidth,
					paint);
		}
	}
}

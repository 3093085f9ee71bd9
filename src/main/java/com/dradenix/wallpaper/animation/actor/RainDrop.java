/*
 * Moves a raindrop bitmap in a straight line along its track angle and respawns it at an edge once
 * it leaves an enlarged screen box. setTrackAngle caches the angle's cosine and sine and sets the
 * box's horizontal limits, so drops only move after it runs. draw then steps posX and posY by the
 * frame offset on each call. Screen size is kept in static fields shared by all drops. Scaled
 * bitmaps go through AnimationUtil.rainCacheMap, so drops with the same picture, scales and angle
 * reuse one bitmap.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;

public class RainDrop extends Actor {

	public boolean isNeedDrawFisrtFrame;

	public int mActorWidth, mActorHeight;

	/**
	 * Limits a drop may reach before draw respawns it; mOutPosXLeft stays 0 until setTrackAngle
	 * runs.
	 */
	public float mOutPosXLeft, mOutPosXRight, mOutPosY;

	public float mFrameStep;
	/**
	 * Static, so the first drop fills these and later drops skip the lookup; only a value of 0
	 * triggers a fetch.
	 */
	public static int mScreenWidth, mScreenHeight;
	public double mCosine, mSine;

	public RainDrop(Context context, int type, float scaleRatio,
	        XMLActorData XMLActorData) {
		super(context, type, scaleRatio, XMLActorData);
		init();
	}

	public RainDrop(Context context, int type, float scaleRatioX,
	        float scaleRatioY, int bitmapAngle, XMLActorData XMLActorData) {
		super(context, type, scaleRatioX, scaleRatioY, bitmapAngle,
		        XMLActorData);
		init();
	}

	private void init() {
		if (mScreenHeight == 0) {
			mScreenHeight = AnimationUtil.getScreenHeight(context);
		}
		if (mScreenWidth == 0) {
			mScreenWidth = AnimationUtil.getScreenWidth(context);
		}
		mActorHeight = actorBmp.getHeight();
		mActorWidth = actorBmp.getWidth();

		// The right and bottom limits lie one drop size past the screen, so a drop is fully off
		// screen before it respawns.
		mOutPosXRight = mScreenWidth + mActorWidth;
		mOutPosY = mActorHeight + mScreenHeight;
	}

	/**
	 * 设置角度 另外把角度的正弦余弦值分别计算出来
	 * 
	 * @param angle
	 */
	@Override
	public void setTrackAngle(int angle) {
		super.setTrackAngle(angle);
		mCosine = ActorUtil.getCosine(angle);
		mSine = ActorUtil.getSine(angle);
		setOustPosX(angle);
	}

	public void setNeedDrawFirstFrame(boolean isNeedDraw) {
		isNeedDrawFisrtFrame = isNeedDraw;
	}

	@Override
	public void createActorBmp() {
		//create图片
		String actorName = xmlActorData.getNameList().get(0);
		// Each distinct name, scale pair and bitmap angle gets its own entry; a missing or
		// recycled entry is rebuilt and stored again.
		String key = actorName + "-" + scaleX + "-" + scaleY + "-" + bmpAngle;
		actorBmp = AnimationUtil.rainCacheMap.get(key);
		if (actorBmp == null || actorBmp.isRecycled()) {
			Bitmap srcbmp = ActorUtil.getRealActorBitmap(context, actorName,
			        mIsPreview);
			actorBmp = ActorUtil.createActorBmp(context, this, srcbmp);
			AnimationUtil.rainCacheMap.put(key, actorBmp);
		}
	}

	@Override
	public void addActor2Bank(String key, Bitmap bmp) {
		// All three cache methods pass the key through getKey, so storing and lookup use the same
		// form.
		String skey = getKey(key);
		AnimationUtil.rainCacheMap.put(skey, bmp);
	}

	@Override
	public boolean isCachedActor(String key) {
		String skey = getKey(key);
		Bitmap dstBmp = AnimationUtil.rainCacheMap.get(skey);
		if (dstBmp != null && !dstBmp.isRecycled()) {
			return true;
		}
		return false;
	}

	@Override
	public Bitmap getActorFromBank(String key) {
		String skey = getKey(key);
		return AnimationUtil.rainCacheMap.get(skey);
	}

	@Override
	public void draw(Canvas canvas) {
		// After setNeedDrawFirstFrame(false), the next call only sets the flag and draws nothing,
		// delaying the drop by one frame.
		if (!isNeedDrawFisrtFrame) {
			isNeedDrawFisrtFrame = true;
		} else {
			mFrameStep = getFrameOffset();
			// Vertically a drop stays in play from one drop height above the top to mOutPosY; when
			// outside the box it respawns and is drawn at its new spot in the same frame.
			if (posX >= mOutPosXLeft && posX <= mOutPosXRight
			        && posY >= -mActorHeight && posY <= mOutPosY) {
				float offsetX = (float) (mFrameStep * mCosine);
				float offsetY = (float) (mFrameStep * mSine);
				posX += offsetX;
				posY += offsetY;
			} else {
				resetPosition();
			}

			canvas.drawBitmap(getActorBmp(), posX, posY, null);
		}
	}

	public void resetPosition() {
		// Each angle range respawns from where drops enter: 90 from above, 0–90 from above spread
		// leftward, 90–180 from above spread rightward, 0 at the left edge, 180 at the right edge,
		// anything else from below.
		if (trackAngle == 90) {
			resetPosFromUp();
		} else if (trackAngle > 0 && trackAngle < 90) {
			resetPosFromOutLeft();
		} else if (trackAngle > 90 && trackAngle < 180) {
			resetPosFromOutRight();
		} else if (trackAngle == 0) { // 雨从左往右飘
			resetPosFromLeft();
			return;
		} else if (trackAngle == 180) { // 雨从右往左飘
			resetPosFromRight();
			return;
		} else if (trackAngle == -90) {
			resetPosFromDown();
			return;
		} else {
			resetPosFromDown();
			return;
		}

	}

	/**
	 * Horizontal drift while falling one screen height, computed as H / |tan angle| with angles
	 * over 90 mirrored; for H = 1920 at 45° it is 1920.
	 */
	private float getOutPos() {
		double angle = trackAngle;
		if (trackAngle > 90) {
			angle = 180 - trackAngle;
		}
		double abs = Math.abs(Math.tan(Math.toRadians(angle)));
		double screenHeight = AnimationUtil.getScreenHeight(context);
		return (float) (screenHeight / abs);
	}

	private void setOustPosX(int trackAngle) {
		// 0 and 180 bypass getOutPos, where tan is 0 and the division would give infinity; at 90
		// the drift is near 0, so the plain box suffices.
		if (trackAngle == 90 || trackAngle == 0 || trackAngle == 180) {
			mOutPosXLeft = -mActorWidth;
			mOutPosXRight = mScreenWidth + mActorWidth;
			return;
		} else if (trackAngle > 90) {
			// Angles over 90 drift left, so drops start beyond the right edge and that limit grows
			// by the drift; smaller angles mirror this on the left.
			mOutPosXLeft = -mActorWidth;
			mOutPosXRight = mScreenWidth + mActorWidth + getOutPos();
		} else {
			mOutPosXLeft = -(mActorWidth + getOutPos());
			mOutPosXRight = mScreenWidth + mActorWidth;
		}
	}

	private void resetPosFromUp() {
		posX = AnimationUtil.produceRandom(mScreenWidth)
		        - AnimationUtil.produceRandom(mActorWidth);
		// Starts up to two drop heights above the top, so drops do not all enter on the same row.
		posY = -AnimationUtil.produceRandom(mActorHeight * 2);
	}

	private void resetPosFromDown() {
		posX = AnimationUtil.produceRandom(mScreenWidth)
				- AnimationUtil.produceRandom(mActorWidth);
		//增加了底边，再加mActorHeight
		posY = mScreenHeight + mActorHeight;
	}

	private void resetPosFromOutLeft() {
		// Start x ranges from about outx left of the screen up to the screen width, covering paths
		// that drift onto the screen while falling.
		int outx = (int) getOutPos() + mActorWidth * 2;
		posX = -AnimationUtil.produceRandom(outx)
		        + AnimationUtil.produceRandom(mScreenWidth);
		posY = -AnimationUtil.produceRandom(mActorHeight * 2);
	}

	private void resetPosFromOutRight() {
		float outx = getOutPos() + mActorWidth * 2;
		posX = AnimationUtil.produceRandom((int) (mScreenWidth + outx))
		        - AnimationUtil.produceRandom(mActorWidth);
		posY = -AnimationUtil.produceRandom(mActorHeight * 2);
	}

	private void resetPosFromLeft() {
		// Starts just past the left edge at any height from the top to one drop height below the
		// bottom.
		posX = -mActorWidth;
		posY = AnimationUtil.produceRandom(mScreenHeight + mActorHeight);
	}

	private void resetPosFromRight() {
		posX = mScreenWidth + mActorWidth;
		posY = AnimationUtil.produceRandom(mScreenHeight + mActorHeight);
	}
}

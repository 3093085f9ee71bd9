/*
 * Fades a cloud bitmap in and out at its fixed position; the bitmap itself never moves. An
 * optional start wait counts 100 per frame. After it, draw either follows a wall-clock shower
 * schedule tied to the animation start time, or runs a flicker cycle. The flicker cycle is driven
 * by mCloudPosX, an offset that only controls alpha. Alpha is clamped to 0–255 before every draw.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;

/**
 * 玫瑰云的演员类
 */
public class RoseCloud extends Actor {

	private float mFrameStep;

	private int mCurrentAlpha;

	private int mScreenWidth, mScreenHeight;

	private int mActorWidth;

	private long mLastFickerTime, mFickerInterval;

	private boolean isNeedWaitInterval = false;// 两次闪烁间的等待时间

	private Paint mPaint;

	// 小云闪动时候，云的X轴offset
	private float mCloudPosX;

	private boolean mIsShower = false; // 是否是云雨类型的云

	public RoseCloud(Context context, int type, float scaleRatio, XMLActorData XMLActorData) {
		super(context, type, scaleRatio, XMLActorData);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
		mScreenWidth = AnimationUtil.getScreenWidth(context);
		mScreenHeight = AnimationUtil.getScreenHeight(context);
		mActorWidth = getActorBmp().getWidth();
	}

	/**
	 * 云闪过的间隔时间
	 * 
	 * @param time
	 */
	public void setFickerInterval(long time) {
		mFickerInterval = time;
	}

	/**
	 * 设置是否先等待一次间隔再开始闪烁
	 * 
	 * @param isNeed
	 */
	public void setNeedWaitInterval(boolean isNeed) {
		isNeedWaitInterval = isNeed;
	}

	/**
	 * 云雨从渐变效果
	 * 
	 * @param isShower
	 */
	public void setIsShower(boolean isShower) {
		mIsShower = isShower;
	}

	@Override
	public void draw(Canvas canvas) {
		/**
		 * 两次间隔时间内，时间全部计算进mLastFickerTime
		 */
		if (isNeedWaitInterval) {
			mLastFickerTime += 100;
			// Each waiting frame adds 100 and the wait covers mFickerInterval plus 15000; e.g.
			// interval 5000 returns for 200 frames and resets the cycle on the 201st.
			if (mLastFickerTime <= mFickerInterval + 15000) {
				return;
			} else {
				mLastFickerTime = 0;
				mCloudPosX = 0;
				mCurrentAlpha = 0;
				isNeedWaitInterval = false;
			}
		}
		mFrameStep = getFrameOffset();// 每次偏移量，用于运动+渐变
		if (mIsShower) {
			// Shower schedule from the start time: fade in over 10 s, hold full alpha for 5 s,
			// fade out over 10 s, then stay hidden. Before the start time the cloud is also
			// hidden. At 2 per frame the fade-in needs 128 frames to reach 255, so slow frame
			// rates may still be below full when the hold sets 255.
			long duration1 = 10000;
			long duration2 = 5000;
			long duration3 = 10000;
			long startTime = AnimationUtil.getStartDrawTime();
			long demarcation1 = startTime + duration1;// 第一阶段变化的结束时刻
			long demarcation2 = demarcation1 + duration2;// 第二阶段变化的结束时刻
			long demarcation3 = demarcation2 + duration3;// 第三阶段变化的结束时刻
			long currentTime = AnimationUtil.getCurrentDrawTime();

			if (currentTime > startTime && currentTime <= demarcation1) {// 第一阶段变化的过程
				mCurrentAlpha += 2;
			} else if (currentTime > demarcation1 && currentTime <= demarcation2) {// 第二阶段变化的过程
				mCurrentAlpha = 255;
			} else if (currentTime > demarcation2 && currentTime <= demarcation3) {// 第三阶段变化的过程
				mCurrentAlpha -= 2;
			} else {
				mCurrentAlpha = 0;
			}

			if (mCurrentAlpha > 255) {
				mCurrentAlpha = 255;
			} else if (mCurrentAlpha < 0) {
				mCurrentAlpha = 0;
			}
		} else {
			// The offset restarts at 0 once it passes the screen width.
			if (mCloudPosX >= 0 && mCloudPosX <= mScreenWidth) {
				// 云水平方向的X轴方向上偏移
				mCloudPosX += mFrameStep;
			} else {
				mCloudPosX = 0;
			}
			// On a 1080 px screen the cloud brightens while the offset is below 270 and dims from
			// 270 to 540. Beyond that it waits for mFickerInterval before the cycle restarts.
			if (mCloudPosX >= 0 && mCloudPosX < mScreenWidth * 0.25) {
				mCurrentAlpha += 2;
			} else if (mCloudPosX >= mScreenWidth * 0.25 && mCloudPosX < mScreenWidth * 0.5f) {
				mCurrentAlpha -= 2;
			} else {
				// This wait counts wall-clock time since lastDrawTime, unlike the fixed 100 per
				// frame of the start wait.
				mLastFickerTime += (System.currentTimeMillis() - lastDrawTime);

				if (mLastFickerTime > mFickerInterval) {
					mLastFickerTime = 0;
					mCloudPosX = 0;
					mCurrentAlpha = 0;
				}
			}
			if (mCurrentAlpha > 255) {
				mCurrentAlpha = 255;
			} else if (mCurrentAlpha < 0) {
				mCurrentAlpha = 0;
			}
		}
		mPaint.setAlpha(mCurrentAlpha);
		canvas.drawBitmap(getActorBmp(), posX, posY, mPaint);
	}
}

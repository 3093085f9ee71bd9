/*
 * Draws a lightning bitmap on a repeating cycle timed by the frame clock. draw can first wait out
 * one interval counted in pauseInterval steps. After that it adds the elapsed draw time to
 * totalDisplayTime, and when that reaches totalIntervalTime, reProduce restarts the cycle at full
 * alpha. Within a cycle the bitmap fades by 15 alpha per frame while still under duration, and is
 * hidden after that.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;

public class Lightning extends Actor {

	private long duration = 15000;// 闪电持续时间
	private long intervalTime = 4000;// 闪电间的间隔时间
	private int lightningAlpha = 255;// 闪电的透明度
	private int lightAlpha = 0;// 全屏群光的透明度
	private long totalDisplayTime = 0;// 一次动画的总时间
	/**
	 * Starts at 0 and gets intervalTime only from setIntervalTime or reProduce; if it stays at 0,
	 * every frame reaches it and redraws the bitmap at full alpha.
	 */
	private long totalIntervalTime;// 两次闪电间的总时间
	private int pauseInterval = 0;// 播放暂停的间隔时间
	private int mLightningW, mLightningH;
	private boolean needDrawLightning;// 是否需要画出闪电
	private boolean needDrawLight;// 是否需要画出群光
	private boolean needAddLightAlpha = true;// 群光是否需要增加透明度
	private boolean isNeedDrawFisrtFrame = true;// 为false时先等待一个间隔再开始动画

	public Lightning(Context context, int type, float scaleRatio,
			XMLActorData xmlActorData) {
		super(context, type, scaleRatio, xmlActorData);
		init();
	}

	public void setNeedDrawFirstFrame(boolean need) {
		isNeedDrawFisrtFrame = need;
	}

	private void init() {
		paint = new Paint();
		mLightningW = getActorBmp().getWidth();
		mLightningH = getActorBmp().getHeight();
	}

	/**
	 * 设置两次闪电间的时间
	 * 
	 * @param time
	 */
	public void setIntervalTime(long time) {
		intervalTime = time;
		// Updating the running limit too means a new interval applies to the current cycle instead
		// of waiting for the next reProduce.
		totalIntervalTime = intervalTime;
	}

	/**
	 * 设置闪电持续的时间
	 * 
	 * @param time
	 */
	public void setDuration(long time) {
		duration = time;
	}

	public void setPauseInterval(int inteval) {
		pauseInterval = inteval;
	}

	@Override
	public void draw(Canvas canvas) {
		// Each waiting call adds pauseInterval, so the wait only ends when pauseInterval is
		// positive; e.g. with interval 4000 and pauseInterval 100, 39 calls return early and the
		// 40th starts drawing.
		if (!isNeedDrawFisrtFrame) {
			totalDisplayTime += pauseInterval;
			if (totalDisplayTime < totalIntervalTime) {
				return;
			} else {
				isNeedDrawFisrtFrame = true;
				totalDisplayTime = 0;// 两个动画之间的间隔结束，开始一段新的动画
			}
		}
		totalDisplayTime += AnimationUtil.getCurrentDrawTime() - lastDrawTime;
		lastDrawTime = AnimationUtil.getCurrentDrawTime();
		// Nothing is drawn while the frame clock reads 0.
		if (lastDrawTime != 0) {
			if (totalDisplayTime >= totalIntervalTime) {
				reProduce();
			} else if (totalDisplayTime < duration) {
				// With duration 1000 and interval 4000, the bolt shows for 0–1000 ms after a reset
				// and is hidden until 4000; with the defaults (15000 against 4000) it never hides.
				// From 255, steps of 15 reach 0 after 17 frames.
				needDrawLightning = true;
				lightningAlpha -= 15;// 闪电长久残留
			} else {
				needDrawLightning = false;
			}

			if (needDrawLightning) {
				lightningAlpha = ActorUtil.resetAlpha(lightningAlpha);
				paint.setAlpha(lightningAlpha);
				canvas.drawBitmap(actorBmp, posX, posY, paint);
			}
		}
	}

	// 重新生成闪电动画
	private void reProduce() {
		totalIntervalTime = intervalTime;
		totalDisplayTime = 0;
		lightningAlpha = 255;
		lightAlpha = 0;
		needDrawLightning = true;
		needDrawLight = true;
	}

}

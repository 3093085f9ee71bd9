/*
 * Runs the same frame-clock cycle as Lightning, with the same fields and call order. An optional
 * first wait counts pauseInterval per frame. After it, elapsed draw time builds up until
 * totalIntervalTime triggers reProduce and full alpha. The difference is speed: this bolt fades 20
 * alpha per frame, so each flash stays visible for fewer frames.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;

public class LightningCloud extends Actor {

	private long duration = 15000;// 闪电持续时间
	private long intervalTime = 4000;// 闪电间的间隔时间
	private int lightningAlpha = 255;// 闪电的透明度
	private int lightAlpha = 0;// 全屏群光的透明度
	private long totalDisplayTime = 0;// 一次动画的总时间
	/**
	 * Stays 0 until setIntervalTime runs; at 0 every frame calls reProduce and the bitmap never
	 * fades.
	 */
	private long totalIntervalTime;// 两次闪电间的总时间
	private int pauseInterval = 0;// 播放暂停的间隔时间
	private int mLightningW, mLightningH;
	private boolean needDrawLightning;// 是否需要画出闪电
	private boolean isNeedDrawFisrtFrame = true;// 为false时先等待一个间隔再开始动画

	public LightningCloud(Context context, int type, float scaleRatio,
			XMLActorData XMLActorData) {
		super(context, type, scaleRatio, XMLActorData);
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
	 * @param interval
	 */
	public void setIntervalTime(long interval) {
		intervalTime = interval;
		// Setting the running limit as well makes a changed interval take effect within the
		// current cycle.
		totalIntervalTime = intervalTime;
	}

	/**
	 * 设置闪电持续的时间
	 * 
	 * @param duration
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * 播放暂停的间隔时间
	 * 
	 * @param pauseInterval
	 */
	public void setPauseInterval(int pauseInterval) {
		this.pauseInterval = pauseInterval;
	}

	@Override
	public void draw(Canvas canvas) {
		// Example wait: with interval 4000 and pauseInterval 200, the first 19 calls return
		// without drawing and the 20th resets totalDisplayTime and goes on.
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
		// A frame clock of 0 skips both the timing checks and drawing.
		if (lastDrawTime != 0) {
			if (totalDisplayTime >= totalIntervalTime) {
				reProduce();
			} else if (totalDisplayTime < duration) {
				needDrawLightning = true;
				// From 255, steps of 20 first go below 0 on the 13th frame (255 − 260 = −5), so
				// the flash lasts about 13 frames inside duration.
				lightningAlpha -= 20;// 闪电短暂残留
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
		needDrawLightning = true;
	}

}

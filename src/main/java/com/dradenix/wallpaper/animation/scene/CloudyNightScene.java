/*
 * Builds a cloudy night scene from a moon and two cloud strips held in fields, plus seven
 * fireflies in layer 2 that exist only in the dynamic variant. Both layout entry points go through
 * loadLayout, which reads scales from the AP parameter map and positions everything relative to
 * the screen size. Each frame, drawScene draws the background and moon together under one
 * horizontal shift, then the clouds and fireflies without any shift, and last the weather text
 * outside preview.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.CloudyActor;
import com.dradenix.wallpaper.animation.actor.Firefly;
import com.dradenix.wallpaper.animation.actor.Moon;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 氤氲的气息弥漫，静谧的风悠然，月儿弯弯，萤火虫一闪一闪……看似一个静止的画面，其实每刻都是流动的…… 但我们熟悉的只是昨天的夜晚，而今晚……
 * 
 */
public class CloudyNightScene extends Scene {

	private CloudyActor mCloudyActor2;

	public CloudyNightScene(Context context, boolean isDynamic) {
		super(context, isDynamic);
	}

	@Override
	public void layoutDynamicSence() {
		loadLayout(false);
	}

	// 静态图布局
	@Override
	public void layoutStaticSence() {
		loadLayout(true);
	}

	/**
	 * Creates the moon and both clouds on every call; isStatic only decides whether fireflies are
	 * added, so a static scene has no layered actors and the layer loop in drawScene draws
	 * nothing.
	 */
	private void loadLayout(boolean isStatic) {
		HashMap<String, Object> cloudyNight = AP.getInstance(context).getCloudyNightParams();
		float screenWidth = AnimationUtil.getScreenWidth(context);
		float screenHeight = AnimationUtil.getScreenHeight(context);
		float moonScale = (Float) cloudyNight.get("MoonScale");
		// The stored cloud scale is enlarged by a further 1.5.
		float cloudyScale = (Float) cloudyNight.get("CloudyScale") * 1.5f;
		float fireflyScale = (Float) cloudyNight.get("Firefly_Scale");

		// 月亮
		mMoon = new Moon(context, moonScale);
		// x is 1.15 of the screen width, e.g. 1242 on a 1080-wide screen, which is past the
		// screen's right edge; the moon is drawn inside the background's translation, so this
		// position moves with the background rather than staying in screen space.
		mMoon.setPosition(screenWidth / 2 + 0.65f * screenWidth, 0.13f * screenHeight);
		mMoon.setSpeed(5);

		// 上面乌云
		mCloudyActor = new CloudyActor(context, 8, cloudyScale);
		mCloudyActor.setPosition(0, 0.18f * screenHeight);
		// Both strips get zero overlap scale; they differ in bitmap index, height and speed.
		mCloudyActor.setOverlapScale(0);
		mCloudyActor.setSpeed(50);
		// 底下乌云
		mCloudyActor2 = new CloudyActor(context, 7, cloudyScale);
		mCloudyActor2.setPosition(0, 0.2f * screenHeight);
		mCloudyActor2.setOverlapScale(0);
		mCloudyActor2.setSpeed(30);

		// Only the dynamic layout adds fireflies, and all of them go into layer 2.
		if (!isStatic) {
			// 初始化萤火虫
			Firefly firefly = new Firefly(context, fireflyScale);
			firefly.setPosition(0, 0.75f * screenHeight);
			firefly.setControlPosition(ActorUtil.getRandomXY(3), ActorUtil.getRandomXY(4));
			firefly.setEndPosition(screenWidth, ActorUtil.getRandomXY(6));
			firefly.setDivider(screenWidth);
			firefly.setFirstNeedWaitByInterval(true);
			addActorToLayer(2, firefly);

			firefly = new Firefly(context, 0.6f * fireflyScale);
			firefly.setPosition(0, 0.9f * screenHeight);
			firefly.setControlPosition(ActorUtil.getRandomXY(3), ActorUtil.getRandomXY(4));
			firefly.setEndPosition(screenWidth, ActorUtil.getRandomXY(6));
			firefly.setDivider(screenWidth);
			firefly.setWaitInterval(2000);
			addActorToLayer(2, firefly);

			firefly = new Firefly(context, fireflyScale);
			firefly.setPosition(screenWidth, 0.78f * screenHeight);
			firefly.setControlPosition(ActorUtil.getRandomXY(3), ActorUtil.getRandomXY(4));
			firefly.setEndPosition(0, ActorUtil.getRandomXY(6));
			firefly.setDivider(screenWidth);
			firefly.setWaitInterval(2000);
			addActorToLayer(2, firefly);

			// 随机生成萤火虫
			firefly = new Firefly(context, fireflyScale);
			firefly.setPosition(ActorUtil.getRandomXY(0), ActorUtil.getRandomXY(1));
			firefly.setControlPosition(ActorUtil.getRandomXY(3), ActorUtil.getRandomXY(4));
			firefly.setEndPosition(ActorUtil.getRandomXY(5), ActorUtil.getRandomXY(6));
			firefly.setDivider(0.8f * screenWidth);
			firefly.setWaitInterval(4000);
			addActorToLayer(2, firefly);

			firefly = new Firefly(context, fireflyScale);
			firefly.setPosition(ActorUtil.getRandomXY(0), ActorUtil.getRandomXY(1));
			firefly.setControlPosition(ActorUtil.getRandomXY(3), ActorUtil.getRandomXY(4));
			firefly.setEndPosition(ActorUtil.getRandomXY(5), ActorUtil.getRandomXY(6));
			firefly.setDivider(0.6f * screenWidth);
			firefly.setWaitInterval(4000);
			addActorToLayer(2, firefly);

			firefly = new Firefly(context, 0.6f * fireflyScale);
			firefly.setPosition(ActorUtil.getRandomXY(0), ActorUtil.getRandomXY(1));
			firefly.setControlPosition(ActorUtil.getRandomXY(3), ActorUtil.getRandomXY(4));
			firefly.setEndPosition(ActorUtil.getRandomXY(5), ActorUtil.getRandomXY(6));
			firefly.setDivider(0.6f * screenWidth);
			firefly.setWaitInterval(2000);
			addActorToLayer(2, firefly);

			firefly = new Firefly(context, 0.6f * fireflyScale);
			firefly.setPosition(ActorUtil.getRandomXY(0), ActorUtil.getRandomXY(1));
			firefly.setControlPosition(ActorUtil.getRandomXY(3), ActorUtil.getRandomXY(4));
			firefly.setEndPosition(ActorUtil.getRandomXY(5), ActorUtil.getRandomXY(6));
			firefly.setDivider(0.6f * screenWidth);
			firefly.setWaitInterval(4000);
			addActorToLayer(2, firefly);
		}
	}

	@Override
	public void setBackground() {
		bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg1_cloudy_night);
	}

	@Override
	public void drawScene(Canvas canvas) {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			// Sorted layer keys are cached on the first frame and reused while tempNum stays
			// non-null.
			if (tempNum == null) {
				Integer[] layerNum = layerMap.keySet().toArray(new Integer[layerMap.size()]);
				Arrays.sort(layerNum);
				tempNum = new int[layerNum.length];
				for (int i = 0; i < layerNum.length; i++) {
					tempNum[i] = layerNum[i];
				}
			}
			
			// In preview or while sliding is locked, the background and moon shift left by a
			// quarter of the background width (integer division, e.g. 1440 gives -360); otherwise
			// they follow xOffsets. Drawing the moon inside the same save/restore keeps it fixed
			// against the background.
			if (Gl.isLockingSlide() || mIsPreview) {
				canvas.save();
				canvas.translate(-bgBitmap.getWidth() / 4, 0);
				
				canvas.drawBitmap(bgBitmap, 0, 0, null);
				mMoon.draw(canvas);
				
				canvas.restore();
			} else {
				canvas.save();
				canvas.translate(xOffsets, 0);
				
				canvas.drawBitmap(bgBitmap, 0, 0, null);
				mMoon.draw(canvas);
				
				canvas.restore();
			}
			
			// The clouds are drawn after the restore, in screen coordinates, so the page offset
			// does not move them; mCloudyActor2 is painted over mCloudyActor.
			mCloudyActor.draw(canvas);
			mCloudyActor2.draw(canvas);

			for (int i = 0; i < tempNum.length; i++) {
				ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
				if (tempLayer != null) {
					int length = tempLayer.size();
					for (int j = 0; j < length; j++) {
						Actor actor = tempLayer.get(j);
						actor.draw(canvas);
					}
				}
			}
			
			if (!mIsPreview) {
				mWeatherText.draw(canvas);
			}
		}
	}

	/**
	 * Set by loadLayout and dereferenced in drawScene without a null check, so a layout method
	 * must run before the first draw.
	 */
	private Moon mMoon;

	private CloudyActor mCloudyActor;
}

/*
 * Builds a cloudy daytime scene from three stacked cloud strips drawn over a background image with
 * horizontal parallax. Layout reads speeds and scales from the AP parameter map, stacks each strip
 * relative to the one below it and files them into layers 0 to 2; the static layout reuses the
 * dynamic one. Each frame draws the background, then the layers in ascending key order at half the
 * page offset, then the weather text outside preview.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.CloudyActor;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 一个阴天的场景
 * 
 */
public class CloudyDayScene extends Scene {
	private static final String TAG = CloudyDayScene.class.getName();

	public CloudyDayScene(Context context, boolean isDynamic) {
		super(context, isDynamic);
	}

	@Override
	public void layoutDynamicSence() {
		// Values are cast straight to Integer and Float, so a missing key fails on unboxing and a
		// value of another type throws ClassCastException.
		HashMap<String, Object> cloudyParams = AP.getInstance(context).getCloudyDayParams();
		int largeSpeed = (Integer)cloudyParams.get("CloudyLargeSpeed");
		int normalSpeed = (Integer)cloudyParams.get("CloudyNormalSpeed");
		// Only the horizontal scale is widened by 1.5, so the two lower strips are stretched
		// sideways, not made taller.
		float scaleValuex = (Float)cloudyParams.get("CloudyScalesX") * 1.5f;
		float scaleValuey = (Float)cloudyParams.get("CloudyScalesY");
		float screenHeight = AnimationUtil.getScreenHeight(context);
		CloudyActor ca1 = new CloudyActor(context, 0,
				scaleValuex, scaleValuey);
		ca1.setPosition(0, screenHeight - ca1.getActorBmp().getHeight());
		ca1.setSpeed(largeSpeed);
		addActorToLayer(2, ca1);

		CloudyActor ca2 = new CloudyActor(context, 1,
				scaleValuex, scaleValuey);
		// Sits directly on top of ca1 and is raised by a further tenth of its own height; e.g.
		// screen 1920, ca1 300 high and ca2 200 high gives y = 1920 - 300 - 20 = 1600.
		ca2.setPosition(
				0,
				screenHeight - ca1.getActorBmp().getHeight()
						- ca2.getActorBmp().getHeight() * 0.1f);
		ca2.setSpeed(normalSpeed);
		addActorToLayer(1, ca2);

		CloudyActor ca = new CloudyActor(context,
				9, 1.0f);
		// The top strip sits 1.2 of its own height above ca2's top edge, which leaves a gap of 0.2
		// of that height between them.
		ca.setPosition(0, ca2.getPosY() - ca.getActorBmp().getHeight() * 1.2f);
		ca.setSpeed(normalSpeed);
		ca.setNeedCircularDraw(false);
		addActorToLayer(0, ca);
	}

	@Override
	public void layoutStaticSence() {
		layoutDynamicSence();
	}

	@Override
	public void setBackground() {
		bgBitmap = AnimationUtil
				.getBgBitmap(context, R.drawable.bg1_cloudy_day);
	}

	@Override
	public void drawScene(Canvas canvas) {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			// Layer keys are sorted and cached on the first frame, so the layout must fill
			// layerMap before drawing starts; the keys are reused for as long as tempNum stays
			// non-null.
			if (tempNum == null) {
				Integer[] layerNum = layerMap.keySet().toArray(
						new Integer[layerMap.size()]);
				Arrays.sort(layerNum);
				tempNum = new int[layerNum.length];
				for (int i = 0; i < layerNum.length; i++) {
					tempNum[i] = layerNum[i];
				}
			}

			if (mIsPreview) {
				// Preview shifts the background left by a quarter of its width with integer
				// division, e.g. a width of 1440 gives -360.
				canvas.drawBitmap(bgBitmap, -bgBitmap.getWidth() / 4, 0, null);
			} else {
				if (!Gl.isLockingSlide()) {
					canvas.drawBitmap(bgBitmap, xOffsets, 0, null);
				} else {
					canvas.drawBitmap(bgBitmap, 0, 0, null);
				}
			}
			
			// When sliding is not locked, the clouds move with half the page offset against the
			// fully offset background; save and restore sit under the same condition so they stay
			// paired.
			if (!Gl.isLockingSlide()) {
				canvas.save();
				canvas.translate(xOffsets / 2.0f, 0);
			}
			// Ascending keys paint layer 0 first, so ca ends up behind ca2, and ca2 behind ca1.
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
			if (!Gl.isLockingSlide()) {
				canvas.restore();
			}

			// Drawn after the restore, so the weather text ignores the cloud translation.
			if (!mIsPreview) {
				mWeatherText.draw(canvas);
			}
		}
	}
}

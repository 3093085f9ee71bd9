/*
 * Builds a thunderstorm scene on top of RainScene: loadLayout reads angles, counts, speeds and
 * scales from the AP thunderstorm map, puts three tiers of RainDrop actors on layers 4, 3 and 2,
 * and lightning on layers 1 and 0. drawScene paints the background, then every layer in ascending
 * key order, so lightning sits behind all rain and large drops are on top, and finally the weather
 * text outside preview.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.Lightning;
import com.dradenix.wallpaper.animation.actor.RainDrop;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ThunderStormScene extends RainScene {

	public ThunderStormScene(Context context, boolean isDynamic) {
		super(context, isDynamic);
	}

	/**
	 * isStatic selects one lightning actor instead of two timed ones; the rain is the same in both
	 * modes.
	 */
	@Override
	protected void loadLayout(boolean isStatic) {

		AP ap = AP.getInstance(context);
		HashMap<String, Object> params = ap.getThunderStormParams();

		int largeBitmapAngle = (Integer) params.get("largeBitmapAngle");
		int mediumBitmapAngle = (Integer) params.get("mediumBitmapAngle");
		int tinyBitmapAngle = (Integer) params.get("tinyBitmapAngle");
		int largeTrackAngle = (Integer) params.get("largeTrackAngle");
		int mediumTrackAngle = (Integer) params.get("mediumTrackAngle");
		int tinyTrackAngle = (Integer) params.get("tinyTrackAngle");
		int largeRainNum = (Integer) params.get("largeRainNum");
		int mediumRainNum = (Integer) params.get("mediumRainNum");
		int tinyRainNum = (Integer) params.get("tinyRainNum");
		int largeRainSpeed = (Integer) params.get("largeRainSpeed");
		int mediumRainSpeed = (Integer) params.get("mediumRainSpeed");
		int tinyRainSpeed = (Integer) params.get("tinyRainSpeed");
		float x = (Float) params.get("rainScaleX");
		float y = (Float) params.get("rainScaleY");
		float lightningScale = (Float) params.get("lightningScale");
		for (int i = 0; i < largeRainNum; i++) {
			RainDrop rain = new RainDrop(context, 0, x, y, largeBitmapAngle);
			// wStart is the negative bitmap width, so wEnd is screen width plus bitmap width and
			// the range reaches one drop past each side; a 1080-wide screen with a 20-pixel drop
			// gives -20 to 1100. Height bounds follow the same rule.
			int wStart = -rain.getActorBmp().getWidth();
			int wEnd = AnimationUtil.getScreenWidth(context) - wStart;

			int hStart = -rain.getActorBmp().getHeight();
			int hEnd = AnimationUtil.getScreenHeight(context) - hStart;
			HashMap<String, Integer> randomPst = produceRainPosition(wStart,
					wEnd, hStart, hEnd);
			rain.setPosition(randomPst.get("x"), randomPst.get("y"));
			rain.setTrackAngle(largeTrackAngle);
			rain.setSpeed(largeRainSpeed);
			addActorToLayer(4, rain);
		}
		for (int i = 0; i < mediumRainNum; i++) {
			RainDrop rain = new RainDrop(context, 1, x, y, mediumBitmapAngle);
			int wStart = -rain.getActorBmp().getWidth();
			int wEnd = AnimationUtil.getScreenWidth(context) - wStart;

			int hStart = -rain.getActorBmp().getHeight();
			int hEnd = AnimationUtil.getScreenHeight(context) - hStart;
			HashMap<String, Integer> randomPst = produceRainPosition(wStart,
					wEnd, hStart, hEnd);
			rain.setPosition(randomPst.get("x"), randomPst.get("y"));
			rain.setTrackAngle(mediumTrackAngle);
			rain.setSpeed(mediumRainSpeed);
			addActorToLayer(3, rain);
		}
		for (int i = 0; i < tinyRainNum; i++) {
			RainDrop rain = new RainDrop(context, 2, x, y, tinyBitmapAngle);
			int wStart = -rain.getActorBmp().getWidth();
			int wEnd = AnimationUtil.getScreenWidth(context) - wStart;

			int hStart = -rain.getActorBmp().getHeight();
			int hEnd = AnimationUtil.getScreenHeight(context) - hStart;
			HashMap<String, Integer> randomPst = produceRainPosition(wStart,
					wEnd, hStart, hEnd);
			rain.setPosition(randomPst.get("x"), randomPst.get("y"));
			rain.setTrackAngle(tinyTrackAngle);
			rain.setSpeed(tinyRainSpeed);
			addActorToLayer(2, rain);
		}

		// The static case adds one type-0 lightning at the top-left with its last constructor flag
		// false; the dynamic case adds two with the flag true and their own display counts and
		// durations.
		if (isStatic) {
			Lightning lightning = new Lightning(context, 0, lightningScale,
					false);
			lightning.setPosition(0, 0);
			addActorToLayer(1, lightning);

		} else {

			Lightning lightning = new Lightning(context, 0, lightningScale,
					true);
			lightning.setDisplayBaseNum(2000);
			lightning.setDisplayNum(4500);
			lightning.setDuration(1200);
			addActorToLayer(1, lightning);
			Lightning lightning2 = new Lightning(context, 1, lightningScale,
					true);
			// The second bolt starts a sixth of the way down, so a 1920-pixel screen puts it at y
			// 320; on layer 0 it is drawn beneath the first.
			lightning2.setPosition(0, AnimationUtil.getScreenHeight(context)/6);
			lightning2.setDisplayBaseNum(4000);
			lightning2.setDuration(1300);
			lightning2.setDisplayNum(2500);
			addActorToLayer(0, lightning2);
		}

	}

	@Override
	public void setBackground() {

		bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_thunder_storm);

	}

	@Override
	public void drawScene(Canvas c) {
		if (bgBitmap == null || bgBitmap.isRecycled())
			return;
		// Sorted layer keys are cached on the first draw, so the order reflects the layers present
		// then; a layer added later is not drawn here unless tempNum is cleared.
		if (tempNum == null) {
			// 索引顺序排序
			Integer[] layerNum = layerMap.keySet().toArray(new Integer[layerMap.size()]);
			Arrays.sort(layerNum);
			tempNum = new int[layerNum.length];
			for (int i = 0; i < layerNum.length; i++) {

				tempNum[i] = layerNum[i];
			}
		}
		// 画出背景
		if (!Gl.isLockingSlide()) {
			// Only the background is translated by xOffsets; save and restore keep actors and text
			// unshifted, and a locked slide leaves the background fixed.
			c.save();
			c.translate(xOffsets, 0);

		}
		// 画背景图
		if (mIsPreview) {
			// Preview shifts the background left by a quarter of its width, e.g. -360 for a
			// 1440-pixel bitmap.
			c.drawBitmap(getBackgroundBmp(), -getBackgroundBmp().getWidth() / 4,
					0, null);
		} else {
			c.drawBitmap(getBackgroundBmp(), 0, 0, null);
		}
		if (!Gl.isLockingSlide()) {
			c.restore();
		}
		// Layers missing from the map are skipped; within a layer, later actors in the list are
		// drawn on top.
		for (int i = 0; i < tempNum.length; i++) {
			ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
			if (tempLayer != null) {
				int length = tempLayer.size();
				for (int j = 0; j < length; j++) {
					Actor actor = tempLayer.get(j);
					actor.draw(c);
				}
			}

		}
		if (!mIsPreview) {
			// Drawn after all layers so nothing covers it.
			mWeatherText.draw(c);
		}
	}

}

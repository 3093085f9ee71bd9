/*
 * Fills the ice-rain scene with three groups of RainDrop actors and uses the bg_rain_l background.
 * The angles, counts, speeds and scale of the drops come from AP's moderate-rain parameter map.
 * loadLayout overrides RainScene's layout method. Each drop gets a start position from
 * produceRainPosition inside a box that reaches one bitmap size past every screen edge, then goes
 * to layer 4, 3 or 2 by group. A static layout builds the same drops with the base speeds set to
 * zero.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.RainDrop;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.HashMap;

/**
 * 冰雨场景
 */
public class IceRainScene extends RainScene {

	public IceRainScene(Context context, boolean isPreview) {
		super(context, isPreview);
	}

	@Override
	protected void loadLayout(boolean isStaticScene) {
		// smallBitmapAngle:小型雨滴bitmap生成的角度
		// smallTrackAngle:小型雨滴运动轨迹的角度
		// smallRainNum:小型雨滴的生成数量
		// smallRainSpeed:小型雨滴的下落速度
		AP ap = AP.getInstance(context);
		HashMap<String, Object> moderatRainMap = ap.getModerateRainParams();
		// The small group reads the map's "large..." keys and the large group reads its "tiny..."
		// keys, as named here. Each cast unboxes, so a missing key throws NullPointerException.
		int smallBitmapAngle = (Integer) moderatRainMap.get("largeBitmapAngle");
		int normalBitmapAngle = (Integer) moderatRainMap.get("mediumBitmapAngle");
		int largeBitmapAngle = (Integer) moderatRainMap.get("tinyBitmapAngle");
		int smallTrackAngle = (Integer) moderatRainMap.get("largeTrackAngle");
		int normalTrackAngle = (Integer) moderatRainMap.get("mediumTrackAngle");
		int largeTrackAngle = (Integer) moderatRainMap.get("tinyTrackAngle");
		int smallRainNum = (Integer) moderatRainMap.get("largeRainNum");
		int normalRainNum = (Integer) moderatRainMap.get("mediumRainNum");
		int largeRainNum = (Integer) moderatRainMap.get("tinyRainNum");
		int smallRainSpeed = (Integer) moderatRainMap.get("largeRainSpeed");
		int normalRainSpeed = (Integer) moderatRainMap.get("mediumRainSpeed");
		int largeRainSpeed = (Integer) moderatRainMap.get("tinyRainSpeed");
		float scaleX = (Float) moderatRainMap.get("rainScaleX");
		float scaleY = (Float) moderatRainMap.get("rainScaleY");
		// 根据静态动态场景确定雨水移动速度
		if (isStaticScene) {
			smallRainSpeed = 0;
			normalRainSpeed = 0;
			largeRainSpeed = 0;
		}
		// 小型
		for (int i = 0; i < smallRainNum; i++) {
			RainDrop smallRaindrop = null;
			// Indices 0 to n/3 inclusive get variant 3 and the rest get variant 0. With 9 drops, i
			// = 0..3 gives four of variant 3 and i = 4..8 gives five of variant 0.
			if (i > smallRainNum / 3) {
				smallRaindrop = new RainDrop(context, 0, scaleX, scaleY, smallBitmapAngle);
			} else {
				smallRaindrop = new RainDrop(context, 3, scaleX, scaleY, smallBitmapAngle);
			}
			// Start and end are widened by the bitmap's size on both sides. A 20 px wide drop on a
			// 1080 px screen gets x from -20 to 1100, so drops can begin partly off screen.
			int xStart = -smallRaindrop.getActorBmp().getWidth();
			int xEnd = AnimationUtil.getScreenWidth(context) - xStart;
			int yStart = -smallRaindrop.getActorBmp().getHeight();
			int yEnd = AnimationUtil.getScreenHeight(context) - yStart;
			HashMap<String, Integer> randomPst = produceRainPosition(xStart, xEnd, yStart, yEnd);
			smallRaindrop.setPosition(randomPst.get("x"), randomPst.get("y"));
			smallRaindrop.setTrackAngle(smallTrackAngle);
			smallRaindrop.setSpeed(smallRainSpeed);
			addActorToLayer(4, smallRaindrop);
		}
		// 中型
		for (int i = 0; i < normalRainNum; i++) {
			RainDrop midRaindrop = null;
			if (i > normalRainNum / 3) {
				midRaindrop = new RainDrop(context, 1, scaleX, scaleY, normalBitmapAngle);
			} else {
				midRaindrop = new RainDrop(context, 4, scaleX, scaleY, normalBitmapAngle);
			}
			int xStart = -midRaindrop.getActorBmp().getWidth();
			int xEnd = AnimationUtil.getScreenWidth(context) - xStart;
			int yStart = -midRaindrop.getActorBmp().getHeight();
			int yEnd = AnimationUtil.getScreenHeight(context) - yStart;
			HashMap<String, Integer> randomPst = produceRainPosition(xStart, xEnd, yStart, yEnd);
			midRaindrop.setPosition(randomPst.get("x"), randomPst.get("y"));
			midRaindrop.setTrackAngle(normalTrackAngle);
			midRaindrop.setSpeed(normalRainSpeed);
			addActorToLayer(3, midRaindrop);
		}
		// 大型
		for (int i = 0; i < largeRainNum; i++) {
			RainDrop largeRaindrop = null;
			if (i > largeRainNum / 3) {
				largeRaindrop = new RainDrop(context, 2, scaleX, scaleY, largeBitmapAngle);
			} else {
				// This third of the large drops uses scale 1, 1 instead of the map's rainScaleX
				// and rainScaleY.
				largeRaindrop = new RainDrop(context, 3, 1, 1, largeBitmapAngle);
			}
			int xStart = -largeRaindrop.getActorBmp().getWidth();
			int xEnd = AnimationUtil.getScreenWidth(context) - xStart;
			int yStart = -largeRaindrop.getActorBmp().getHeight();
			int yEnd = AnimationUtil.getScreenHeight(context) - yStart;
			HashMap<String, Integer> randomPst = produceRainPosition(xStart, xEnd, yStart, yEnd);
			largeRaindrop.setPosition(randomPst.get("x"), randomPst.get("y"));
			largeRaindrop.setTrackAngle(largeTrackAngle);
			// Large drops add AnimationUtil.produceRandom(largeRainSpeed) to the base speed, so
			// each one can get its own speed. The small and medium groups use one speed per group.
			largeRaindrop.setSpeed(largeRainSpeed + AnimationUtil.produceRandom(largeRainSpeed));
			addActorToLayer(2, largeRaindrop);
		}
	}

	@Override
	public void setBackground() {
		bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_rain_l);
	}
}

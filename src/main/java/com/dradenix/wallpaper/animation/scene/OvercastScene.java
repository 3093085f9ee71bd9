/*
 * Builds and draws the overcast scene from four CloudyActor bands held in fields and drawn
 * directly, plus four Catkin actors on layer 4 that exist only in the dynamic layout. loadLayout
 * creates all of them from AP's overcast scales, with fixed speeds and positions. drawScene paints
 * the background shifted by xOffsets, then the clouds shifted by half as much, then every layered
 * actor unshifted. When sliding is locked, none of these shifts apply.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.Catkin;
import com.dradenix.wallpaper.animation.actor.CloudyActor;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 阴天场景
 */
public class OvercastScene extends Scene {
	private CloudyActor topCloud;
	private CloudyActor midCloud;
	private CloudyActor bottomCloud;
	private CloudyActor shadowCloud;

	public OvercastScene(Context context, boolean isPreview) {
		super(context, isPreview);
	}

	@Override
	public void layoutDynamicSence() {
		loadLayout(false);
	}

	@Override
	public void layoutStaticSence() {
		loadLayout(true);
	}

	/**
	 * Each call replaces the four cloud fields and, in the dynamic case, adds four catkins to
	 * layer 4. The static case skips the catkins but still gives the clouds their fixed speeds.
	 */
	private void loadLayout(boolean isStaticScene) {
		AP ap = AP.getInstance(context);
		HashMap<String, Object> overcastParamMap = ap.getOvercastParams();
		int screenHeight = AnimationUtil.getScreenHeight(context);
		int screenWidth = AnimationUtil.getScreenWidth(context);
		// Cloud scales are the parameter values enlarged by 1.3, so 1.0 becomes 1.3. Catkin scales
		// are used as read.
		float largeCloudyscale = (Float) overcastParamMap.get("cloudylargescale") * 1.3f;
		float normalCloudyScale = (Float) overcastParamMap.get("cloudynormalscale") * 1.3f;
		float smallCloudyScale = (Float) overcastParamMap.get("cloudysmallscale") * 1.3f;
		float overCatkinLargeScale = (Float) overcastParamMap.get("CatkinLargeScale");
		float overCatkinNormalScale = (Float) overcastParamMap.get("CatkinNromalScale");
		float overCatkinSmallScale = (Float) overcastParamMap.get("CatkinSmallScale");
		topCloud = new CloudyActor(context, 2, normalCloudyScale);
		topCloud.setSpeed(90);
		topCloud.setPosition(0, 0);
		midCloud = new CloudyActor(context, 3, normalCloudyScale);
		midCloud.setSpeed(50);
		// Subtracting the bitmap height puts the middle cloud's bottom edge at 54.3 percent of the
		// screen height, e.g. 1042.56 px on a 1920 px screen.
		midCloud.setPosition(0, screenHeight * 0.543f - midCloud.getActorBmp().getHeight());
		bottomCloud = new CloudyActor(context, 4, smallCloudyScale);
		bottomCloud.setSpeed(35);
		bottomCloud.setPosition(0, screenHeight * 0.60f);
		bottomCloud.setNeedCircularDraw(false);
		shadowCloud = new CloudyActor(context, 10, largeCloudyscale);
		shadowCloud.setPosition(0, screenHeight * 0.78f);
		shadowCloud.setSpeed(45);
		shadowCloud.setOverlapScale(0f);
		shadowCloud.setNeedCircularDraw(true);
		if (!isStaticScene) {
			Catkin overCatkinBottomLeft = new Catkin(context, 0, overCatkinLargeScale);
			overCatkinBottomLeft.setPosition(0, screenHeight * 0.75f);
			overCatkinBottomLeft.setTrackAngle(15);
			overCatkinBottomLeft.setSpeed(200);
			addActorToLayer(4, overCatkinBottomLeft);
			Catkin overCatkinMidRight = new Catkin(context, 1, overCatkinSmallScale);
			overCatkinMidRight.setPosition(screenWidth / 2, screenHeight * 0.85f);
			overCatkinMidRight.setTrackAngle(-20);
			overCatkinMidRight.setSpeed(200);
			addActorToLayer(4, overCatkinMidRight);
			Catkin overCatkinMidleft = new Catkin(context, 0, overCatkinNormalScale);
			overCatkinMidleft.setPosition(0, screenHeight);
			overCatkinMidleft.setTrackAngle(-20);
			overCatkinMidleft.setSpeed(300);
			addActorToLayer(4, overCatkinMidleft);
			Catkin overCatkinBottomRight = new Catkin(context, 1, overCatkinSmallScale);
			overCatkinBottomRight.setPosition(screenWidth / 3, screenHeight * 0.85f);
			overCatkinBottomRight.setTrackAngle(-20);
			overCatkinBottomRight.setSpeed(200);
			addActorToLayer(4, overCatkinBottomRight);
		}
	}

	@Override
	public void setBackground() {
		bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_overcast);
	}

	@Override
	public void drawScene(Canvas canvas) {
		if ((bgBitmap == null) || bgBitmap.isRecycled()) {
			return;
		}
		if (tempNum == null) {
			// The sorted layer keys are cached in tempNum on the first draw, so layers are drawn
			// in ascending key order. Keys added to layerMap after that first draw are not in the
			// cache.
			Integer[] intArray = layerMap.keySet().toArray(new Integer[layerMap.size()]);
			Arrays.sort(intArray);
			tempNum = new int[intArray.length];
			for (int i = 0; i < intArray.length; i++) {
				tempNum[i] = intArray[i];
			}
		}
		if (!Gl.isLockingSlide()) {
			canvas.save();
			canvas.translate(xOffsets, 0);
		}
		if (mIsPreview) {
			// In preview the background is drawn a quarter of its width to the left, in addition
			// to any scroll shift.
			canvas.drawBitmap(getBackgroundBmp(), -getBackgroundBmp().getWidth() / 4, 0, null);
		} else {
			canvas.drawBitmap(getBackgroundBmp(), 0, 0, null);
		}
		if (!Gl.isLockingSlide()) {
			canvas.restore();
		}
		if (!Gl.isLockingSlide()) {
			canvas.save();
			// Clouds move at half the background's scroll offset, giving a slower parallax layer.
			canvas.translate(xOffsets / 2.0f, 0);
		}
		topCloud.draw(canvas);
		midCloud.draw(canvas);
		bottomCloud.draw(canvas);
		shadowCloud.draw(canvas);
		if (!Gl.isLockingSlide()) {
			canvas.restore();
		}
		// Layered actors are drawn last and untranslated, so they sit above the clouds and do not
		// scroll.
		for (int i = 0; i < tempNum.length; i++) {
			ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
			if (tempLayer != null) {
				int num = tempLayer.size();
				for (int j = 0; j < num; j++) {
					Actor actor = tempLayer.get(j);
					actor.draw(canvas);
				}
			}
		}
		if (!mIsPreview)
			mWeatherText.draw(canvas);
	}
}

/*
 * Builds a snow scene: layoutDynamicSence reads counts, speeds and a base scale from the AP
 * small-snow map and creates six groups of SnowFall actors, three on layer 0 and three on layer 1.
 * Each actor takes its x, y and track angle from pools that hand out values without repeats until
 * emptied, then refill. The pools are fields, so they carry over between layout calls.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.SnowFall;
import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SmallSnowScene extends Scene {
	private static final String TAG = SmallSnowScene.class.getName();
	/**
	 * Pools of not-yet-used x, y and angle values, created lazily and drained by the getRandom
	 * helpers.
	 */
	private ArrayList<Integer> snowPosxArray;
	private ArrayList<Integer> snowPosyArray;
	private ArrayList<Integer> snowFlakeAngleArray;

	public SmallSnowScene(Context context, boolean isDynamic) {
		super(context, isDynamic);
	}

	@Override
	public void layoutDynamicSence() {
		// Each key read below must be present with the cast type; a missing key makes the unboxing
		// throw NullPointerException.
		HashMap<String, Object> mSmallSnowMap = AP.getInstance(context).getSmallSnowParams();

		int snowNum1 = (Integer) mSmallSnowMap.get("SnowNum1");
		int snowNum2 = (Integer) mSmallSnowMap.get("SnowNum2");
		int snowNum3 = (Integer) mSmallSnowMap.get("SnowNum3");
		int snowNum4 = (Integer) mSmallSnowMap.get("SnowNum4");
		int snowNum5 = (Integer) mSmallSnowMap.get("SnowNum5");
		int snowNum6 = (Integer) mSmallSnowMap.get("SnowNum6");
		int snowSpeed1 = (Integer) mSmallSnowMap.get("SnowSpeed1");
		int snowSpeed2 = (Integer) mSmallSnowMap.get("SnowSpeed2");
		int snowSpeed3 = (Integer) mSmallSnowMap.get("SnowSpeed3");
		int snowSpeed4 = (Integer) mSmallSnowMap.get("SnowSpeed4");
		int snowSpeed5 = (Integer) mSmallSnowMap.get("SnowSpeed5");
		int snowSpeed6 = (Integer) mSmallSnowMap.get("SnowSpeed6");
		// Shared base scale; the second group uses the same actor type 0 at 80 percent of it, so
		// 1.0 gives 0.8.
		float scale = (Float) mSmallSnowMap.get("SnowActorScales");

		// Layer 0 gets the groups with actor types 0 and 1, and layer 1 those with types 2 to 4; a
		// count of zero or less adds no actors.
		for (int i = 0; i < snowNum1; i++) {
			SnowFall smallSnow = new SnowFall(context, 0, scale);
			smallSnow.setPosition(getRandomPosX(), getRandomPosY());
			smallSnow.setTrackAngle(getRandomAngle());
			smallSnow.setSpeed(snowSpeed1);
			addActorToLayer(0, smallSnow);
		}
		for (int i = 0; i < snowNum2; i++) {
			SnowFall smallSnow = new SnowFall(context, 0, scale * 0.8f);
			smallSnow.setPosition(getRandomPosX(), getRandomPosY());
			smallSnow.setTrackAngle(getRandomAngle());
			smallSnow.setSpeed(snowSpeed2);
			addActorToLayer(0, smallSnow);
		}

		for (int i = 0; i < snowNum3; i++) {
			SnowFall smallSnow = new SnowFall(context, 1, scale);
			smallSnow.setPosition(getRandomPosX(), getRandomPosY());
			smallSnow.setTrackAngle(getRandomAngle());
			smallSnow.setSpeed(snowSpeed3);
			addActorToLayer(0, smallSnow);
		}

		for (int i = 0; i < snowNum4; i++) {
			SnowFall normalSnow = new SnowFall(context, 2, scale);
			normalSnow.setPosition(getRandomPosX(), getRandomPosY());
			normalSnow.setTrackAngle(getRandomAngle());
			normalSnow.setSpeed(snowSpeed4);
			addActorToLayer(1, normalSnow);
		}
		for (int i = 0; i < snowNum5; i++) {
			SnowFall normalSnow = new SnowFall(context, 3, scale);
			normalSnow.setPosition(getRandomPosX(), getRandomPosY());
			normalSnow.setTrackAngle(getRandomAngle());
			normalSnow.setSpeed(snowSpeed5);
			addActorToLayer(1, normalSnow);
		}

		for (int i = 0; i < snowNum6; i++) {
			SnowFall normalSnow = new SnowFall(context, 4, scale);
			normalSnow.setPosition(getRandomPosX(), getRandomPosY());
			normalSnow.setTrackAngle(getRandomAngle());
			normalSnow.setSpeed(snowSpeed6);
			addActorToLayer(1, normalSnow);
		}

	}

	@Override
	public void layoutStaticSence() {
		// Static and dynamic modes share one layout.
		layoutDynamicSence();
	}

	@Override
	public void setBackground() {
		bgBitmap = AnimationUtil

				.getBgBitmap(context, R.drawable.bg14_day_snow);

	}

	/**
	 * Draws a y from -10 to screen height minus one without replacement: each call removes the
	 * chosen entry, and only an empty pool is rebuilt, so no y repeats until all are used. An
	 * 800-pixel screen gives 810 values.
	 */
	protected int getRandomPosY() {
		if (snowPosyArray == null) {
			snowPosyArray = new ArrayList<Integer>();
		}
		if (snowPosyArray.size() == 0) {
			for (int i = -10; i < AnimationUtil.getScreenHeight(context); i++) {
				snowPosyArray.add(i);
			}
		}
		// Math.random() is below 1, so the index stays between 0 and size minus one.
		int rondomIndex = (int) (Math.random() * snowPosyArray.size());
		int pos = snowPosyArray.get(rondomIndex);
		snowPosyArray.remove(rondomIndex);
		return pos;
	}

	/**
	 * Same scheme for x over 0 to screen width plus 19, letting flakes start just past the right
	 * edge; a 1080-pixel screen gives 1100 values.
	 */
	protected int getRandomPosX() {
		if (snowPosxArray == null) {
			snowPosxArray = new ArrayList<Integer>();
		}
		if (snowPosxArray.size() == 0) {
			for (int i = 0; i < AnimationUtil.getScreenWidth(context) + 20; i++) {
				snowPosxArray.add(i);
			}
		}
		int rondomIndex = (int) (Math.random() * snowPosxArray.size());
		int pos = snowPosxArray.get(rondomIndex);
		snowPosxArray.remove(rondomIndex);
		return pos;
	}

	/**
	 * Angles run from 75 to 105 inclusive, 31 values centred on 90, each handed out once per
	 * refill.
	 */
	protected int getRandomAngle() {
		if (snowFlakeAngleArray == null) {
			snowFlakeAngleArray = new ArrayList<Integer>();
		}
		if (snowFlakeAngleArray.size() == 0) {
			for (int i = 75; i < 106; i++) {
				snowFlakeAngleArray.add(i);
			}
		}
		int rondomIndex = (int) (Math.random() * snowFlakeAngleArray.size());
		int angle = snowFlakeAngleArray.get(rondomIndex);
		snowFlakeAngleArray.remove(rondomIndex);
		return angle;
	}

}

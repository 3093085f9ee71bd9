/*
 * Builds a heavier snow scene from the AP storm map with seven SnowFall groups, reusing the
 * inherited x, y and angle pools and the inherited background. The last three groups, all on layer
 * 1, take track angles from a separate, narrower pool of 85 to 95, so their tracks vary less than
 * the 75 to 105 spread of the others.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;

import com.dradenix.wallpaper.animation.actor.SnowFall;
import com.dradenix.wallpaper.animation.util.AP;

import java.util.ArrayList;
import java.util.HashMap;

public class SnowStormScene extends SmallSnowScene {
	/**
	 * Distinct from the superclass's private field of the same name: getRandomAngle keeps using
	 * the inherited 75 to 105 pool, while this one feeds only getBigRandomAngle.
	 */
	private ArrayList<Integer> snowFlakeAngleArray;

	public SnowStormScene(Context context, boolean isDynamic) {
		super(context, isDynamic);
	}

	@Override
	public void layoutDynamicSence() {
		// Same keys as the superclass layout plus SnowNum7 and SnowSpeed7; each must be present
		// with the cast type.
		HashMap<String, Object> mSmallSnowMap = AP.getInstance(context).getStormSnowParams();

		int snowNum1 = (Integer) mSmallSnowMap.get("SnowNum1");
		int snowNum2 = (Integer) mSmallSnowMap.get("SnowNum2");
		int snowNum3 = (Integer) mSmallSnowMap.get("SnowNum3");
		int snowNum4 = (Integer) mSmallSnowMap.get("SnowNum4");
		int snowNum5 = (Integer) mSmallSnowMap.get("SnowNum5");
		int snowNum6 = (Integer) mSmallSnowMap.get("SnowNum6");
		int snowNum7 = (Integer) mSmallSnowMap.get("SnowNum7");
		int snowSpeed1 = (Integer) mSmallSnowMap.get("SnowSpeed1");
		int snowSpeed2 = (Integer) mSmallSnowMap.get("SnowSpeed2");
		int snowSpeed3 = (Integer) mSmallSnowMap.get("SnowSpeed3");
		int snowSpeed4 = (Integer) mSmallSnowMap.get("SnowSpeed4");
		int snowSpeed5 = (Integer) mSmallSnowMap.get("SnowSpeed5");
		int snowSpeed6 = (Integer) mSmallSnowMap.get("SnowSpeed6");
		int snowSpeed7 = (Integer) mSmallSnowMap.get("SnowSpeed7");
		float scale = (Float) mSmallSnowMap.get("SnowActorScales");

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
		// Groups five and six both use actor type 3 and differ only in speed, so the map can give
		// this flake type two speeds.
		for (int i = 0; i < snowNum5; i++) {
			SnowFall normalSnow = new SnowFall(context, 3, scale);
			normalSnow.setPosition(getRandomPosX(), getRandomPosY());
			normalSnow.setTrackAngle(getBigRandomAngle());
			normalSnow.setSpeed(snowSpeed5);
			addActorToLayer(1, normalSnow);
		}

		for (int i = 0; i < snowNum6; i++) {
			SnowFall normalSnow = new SnowFall(context, 3, scale);
			normalSnow.setPosition(getRandomPosX(), getRandomPosY());
			normalSnow.setTrackAngle(getBigRandomAngle());
			normalSnow.setSpeed(snowSpeed6);
			addActorToLayer(1, normalSnow);
		}
		for (int i = 0; i < snowNum7; i++) {
			SnowFall normalSnow = new SnowFall(context, 4, scale);
			normalSnow.setPosition(getRandomPosX(), getRandomPosY());
			normalSnow.setTrackAngle(getBigRandomAngle());
			normalSnow.setSpeed(snowSpeed7);
			addActorToLayer(1, normalSnow);
		}

	}

	@Override
	public void layoutStaticSence() {
		// Static mode gets the same layout, as in the superclass.
		layoutDynamicSence();
	}

	/**
	 * Same draw-without-replacement scheme as the inherited helpers over 85 to 95 inclusive: after
	 * 11 calls every angle has been used once and the pool is refilled.
	 */
	protected int getBigRandomAngle() {

		if (snowFlakeAngleArray == null) {
			snowFlakeAngleArray = new ArrayList<Integer>();
		}

		if (snowFlakeAngleArray.size() == 0) {
			for (int i = 85; i < 96; i++) {
				snowFlakeAngleArray.add(i);
			}
		}
		int rondomIndex = (int) (Math.random() * snowFlakeAngleArray.size());
		int angle = snowFlakeAngleArray.get(rondomIndex);
		snowFlakeAngleArray.remove(rondomIndex);
		return angle;
	}

}

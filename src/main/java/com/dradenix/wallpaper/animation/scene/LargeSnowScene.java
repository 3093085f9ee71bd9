/*
 * Builds the heavy-snow scene as seven groups of SnowFall actors. Their counts, speeds and common
 * scale come from AP's large-snow parameters, and SmallSnowScene's random position and angle
 * helpers place them. Groups 1 to 3 go to layer 0 and groups 4 to 7 to layer 1. Groups 6 and 7
 * take their track angle from getbigRandomAngle, which keeps the snowFlakeAngleArray pool across
 * calls. The static layout builds exactly the same moving snow.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;

import com.dradenix.wallpaper.animation.actor.SnowFall;
import com.dradenix.wallpaper.animation.util.AP;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 大雪场景，继承自小雪场景
 */
public class LargeSnowScene extends SmallSnowScene {
	/**
	 * Pool of unused angles for getbigRandomAngle. It is created on first use and refilled
	 * whenever it runs empty.
	 */
	private ArrayList<Integer> snowFlakeAngleArray;

	public LargeSnowScene(Context context, boolean isPreview) {
		super(context, isPreview);
	}

	@Override
	public void layoutDynamicSence() {
		AP ap = AP.getInstance(context);
		HashMap<String, Object> mSmallSnowMap = ap.getLargeSnowParams();
		int SnowNum1 = (Integer) mSmallSnowMap.get("SnowNum1");
		int SnowNum2 = (Integer) mSmallSnowMap.get("SnowNum2");
		int SnowNum3 = (Integer) mSmallSnowMap.get("SnowNum3");
		int SnowNum4 = (Integer) mSmallSnowMap.get("SnowNum4");
		int SnowNum5 = (Integer) mSmallSnowMap.get("SnowNum5");
		int SnowNum6 = (Integer) mSmallSnowMap.get("SnowNum6");
		int SnowNum7 = (Integer) mSmallSnowMap.get("SnowNum7");
		int SnowSpeed1 = (Integer) mSmallSnowMap.get("SnowSpeed1");
		int SnowSpeed2 = (Integer) mSmallSnowMap.get("SnowSpeed2");
		int SnowSpeed3 = (Integer) mSmallSnowMap.get("SnowSpeed3");
		int SnowSpeed4 = (Integer) mSmallSnowMap.get("SnowSpeed4");
		int SnowSpeed5 = (Integer) mSmallSnowMap.get("SnowSpeed5");
		int SnowSpeed6 = (Integer) mSmallSnowMap.get("SnowSpeed6");
		int SnowSpeed7 = (Integer) mSmallSnowMap.get("SnowSpeed7");
		float scale = (Float) mSmallSnowMap.get("SnowActorScales");
		// 1型初始化
		for (int i = 0; i < SnowNum1; i++) {
			SnowFall smallSnow = new SnowFall(context, 0, scale);
			smallSnow.setPosition(getRandomPosX(), getRandomPosY());
			smallSnow.setTrackAngle(getRandomAngle());
			smallSnow.setSpeed(SnowSpeed1);
			addActorToLayer(0, smallSnow);

		}
		// 2型初始化
		for (int i = 0; i < SnowNum2; i++) {
			// Group 2 is the same variant as group 1, drawn at 80 percent of the scale, so 1.5
			// becomes 1.2.
			SnowFall smallSnow = new SnowFall(context, 0, 0.8f * scale);
			smallSnow.setPosition(getRandomPosX(), getRandomPosY());
			smallSnow.setTrackAngle(getRandomAngle());
			smallSnow.setSpeed(SnowSpeed2);
			addActorToLayer(0, smallSnow);
		}
		// 3型初始化
		for (int i = 0; i < SnowNum3; i++) {
			SnowFall smallSnow = new SnowFall(context, 1, scale);
			smallSnow.setPosition(getRandomPosX(), getRandomPosY());
			smallSnow.setTrackAngle(getRandomAngle());
			smallSnow.setSpeed(SnowSpeed3);
			addActorToLayer(0, smallSnow);
		}
		// 4型初始化
		for (int i = 0; i < SnowNum4; i++) {
			SnowFall smallSnow = new SnowFall(context, 1, scale);
			smallSnow.setPosition(getRandomPosX(), getRandomPosY());
			smallSnow.setTrackAngle(getRandomAngle());
			smallSnow.setSpeed(SnowSpeed4);
			addActorToLayer(1, smallSnow);
		}
		// 5型初始化
		for (int i = 0; i < SnowNum5; i++) {
			SnowFall normalSnow = new SnowFall(context, 2, scale);
			normalSnow.setPosition(getRandomPosX(), getRandomPosY());
			normalSnow.setTrackAngle(getRandomAngle());
			normalSnow.setSpeed(SnowSpeed5);
			addActorToLayer(1, normalSnow);
		}
		// 6型初始化
		for (int i = 0; i < SnowNum6; i++) {
			SnowFall normalSnow = new SnowFall(context, 3, scale);
			normalSnow.setPosition(getRandomPosX(), getRandomPosY());
			normalSnow.setTrackAngle(getbigRandomAngle());
			normalSnow.setSpeed(SnowSpeed6);
			addActorToLayer(1, normalSnow);
		}
		// 7型初始化
		for (int i = 0; i < SnowNum7; i++) {
			SnowFall normalSnow = new SnowFall(context, 4, scale);
			normalSnow.setPosition(getRandomPosX(), getRandomPosY());
			normalSnow.setTrackAngle(getbigRandomAngle());
			normalSnow.setSpeed(SnowSpeed7);
			addActorToLayer(1, normalSnow);
		}
	}

	@Override
	public void layoutStaticSence() {
		// Static and dynamic layouts are identical here, so the static scene keeps the parameter
		// speeds rather than zeroing them.
		layoutDynamicSence();
	}

	/**
	 * 85到95之间的翻滚角度
	 */
	protected int getbigRandomAngle() {
		// Draws angles without replacement from 85..95, which is eleven values. Each run of eleven
		// calls after a refill returns every angle once, in random order.
		if (snowFlakeAngleArray == null) {
			snowFlakeAngleArray = new ArrayList<Integer>();
		}
		if (0 == snowFlakeAngleArray.size()) {
			for (int i = 85; i < 96; i++) {
				snowFlakeAngleArray.add(i);
			}
		}
		// Math.random() is in [0, 1), so the index stays within 0..size-1. For example, 0.5 on a
		// full pool of 11 gives index 5 and angle 90, which is then removed from the pool.
		int rondomIndex = (int) (Math.random() * snowFlakeAngleArray.size());
		int int_rowAngle = snowFlakeAngleArray.get(rondomIndex);
		snowFlakeAngleArray.remove(rondomIndex);
		return int_rowAngle;
	}
}

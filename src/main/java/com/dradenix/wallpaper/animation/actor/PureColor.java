/*
 * Fills the whole canvas with one fixed colour instead of a bitmap; its alpha of 114 out of 255
 * leaves earlier drawing partly visible.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.XMLActorData;

/**
 * 特殊演员类
 * 用于绘制纯色的特殊演员类
 */
public class PureColor extends Actor{
	public PureColor(Context context, int type, float scaleRatio,
			XMLActorData xmlActorData) {
		super(context, type, scaleRatio, xmlActorData);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawARGB(114, 204, 133, 57);
	}
}

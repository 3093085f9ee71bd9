/*
 * Draws a kite bitmap whose origin orbits a pivot above and to the left of posX/posY while its
 * orientation stays fixed; speed is the angle added per frame.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.base.Actor;

public class Kite extends Actor {

	private final static int DEGREES_MAX = 360;
	private float mRadius = 10;

	private Matrix matrix;
	private int degrees;

	public Kite(Context context, int category, float speed) {
		super(context, category, speed);
		init();
	}

	private void init() {
		matrix = new Matrix();
	}

	public void setRotateRadius(float radius) {
		this.mRadius = radius;
	}

	@Override
	public int getActorResId() {
		return R.drawable.kite;

	}

	@Override
	public void draw(Canvas canvas) {
		// The compound assignment narrows to int, so the fraction of speed is lost each frame. A
		// speed of 1.5 advances 1 degree per frame, and any speed between -1 and 1 never moves the
		// kite.
		degrees += speed;
		matrix.reset();
		// The pre-rotation by -degrees and the post-rotation by degrees cancel in orientation, so
		// the bitmap keeps its angle while (posX, posY) swings around (posX - mRadius, posY -
		// mRadius). The circle's radius is mRadius times the square root of 2, about 14.1 px for
		// the default 10.
		matrix.preRotate(-degrees);
		matrix.postTranslate(posX, posY);
		matrix.postRotate(degrees, posX - mRadius, posY - mRadius);
		if (degrees > DEGREES_MAX) {
			degrees = 0;
		}
		canvas.drawBitmap(getActorBmp(), matrix, paint);
	}

}

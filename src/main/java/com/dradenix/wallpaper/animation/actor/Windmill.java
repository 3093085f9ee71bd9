/*
 * Draws a windmill in three layers: a static pillar, the actor bitmap rotating about a fixed hub
 * point, and a cap drawn last on top. init scales the pillar so its height is 65% of the screen
 * height, scales the cap by the same factor, and places both relative to the hub point. draw
 * advances the angle by the frame offset and paints the layers in that order.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

public class Windmill extends Actor {

	private static final String TAG = Windmill.class.getName();

	private Bitmap mPillar;
	private Bitmap mPoint;

	private float mPillarLeft;
	private float mPillarTop;
	private float mPointLeft;
	private float mPointTop;

	private float mRotatePx;
	private float mRotatePy;

	private float degrees;
	private double mFrameStep;

	public static final float WINDMILL_POSX_RATIO = 0.65f;
	public static final float WINDMILL_POSY_RATIO = 0.47f;
	private static final float PILLAR_POSY_RATIO = 0.65f;
	private static final float DEGREES_MAX = 360f;

	public Windmill(Context context, int category, float speed) {
		super(context, category, speed);
		init();
	}

	private void init() {
		Matrix m = new Matrix();
		Bitmap tempPillar = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.na_pillar);
		// Scale factor shared by the pillar and the cap. For example, a 1920 px tall screen and a
		// 600 px pillar give 1920 × 0.65 / 600 = 2.08.
		float ratio = AnimationUtil.getScreenHeight(context)
				* PILLAR_POSY_RATIO
				/ tempPillar.getHeight();
		m.setScale(ratio, ratio);
		mPillar = Bitmap.createBitmap(tempPillar, 0, 0, tempPillar.getWidth(),
				tempPillar.getHeight(), m, true);
		// The decoded source is recycled after scaling; only the scaled bitmaps are kept.
		tempPillar.recycle();

		Bitmap tempPoint = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.na_point);
		mPoint = Bitmap.createBitmap(tempPoint, 0, 0, tempPoint.getWidth(),
				tempPoint.getHeight(), m, true);
		tempPoint.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);
		// The hub x is half the screen width (integer division) plus 0.65 of the screen width; on
		// a 1080 px screen that is 540 + 702 = 1242. The pillar sits left of the hub by a tenth of
		// its width and above it by 2% of its height.
		mPillarLeft = (AnimationUtil.getScreenWidth(context) / 2)
				+ (AnimationUtil.getScreenWidth(context) * WINDMILL_POSX_RATIO)
				- (mPillar.getWidth() * 0.1f);
		mPillarTop = (AnimationUtil.getScreenHeight(context) * WINDMILL_POSY_RATIO)
				- (mPillar.getHeight() * 0.02f);

		mPointLeft = (AnimationUtil.getScreenWidth(context) / 2)
				+ (AnimationUtil.getScreenWidth(context) * WINDMILL_POSX_RATIO)
				- (mPoint.getWidth() * 0.45f);
		mPointTop = (AnimationUtil.getScreenHeight(context) * WINDMILL_POSY_RATIO)
				- (mPoint.getHeight() * 0.3f);

		// Pivot of the blade rotation. It does not depend on posX/posY, which come from the
		// caller.
		mRotatePx = (AnimationUtil.getScreenWidth(context) / 2)
				+ (AnimationUtil.getScreenWidth(context) * WINDMILL_POSX_RATIO);
		mRotatePy = (AnimationUtil.getScreenHeight(context) * WINDMILL_POSY_RATIO);
	}

	@Override
	public int getActorResId() {
		return R.drawable.na_windmill;
	}

	@Override
	public void draw(Canvas canvas) {
		// The filter is set on the canvas itself and created anew every frame, so it also applies
		// to anything drawn on the canvas afterwards.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		mFrameStep = getFrameOffset();

		degrees = (float) (degrees + mFrameStep);
		// The angle resets to 0 rather than subtracting 360, so any excess past 360 is dropped.
		if (degrees > DEGREES_MAX) {
			degrees = 0;
		}

		canvas.drawBitmap(mPillar, mPillarLeft, mPillarTop, paint);

		canvas.save();
		canvas.rotate(degrees, mRotatePx, mRotatePy);
		canvas.drawBitmap(getActorBmp(), posX, posY, paint);
		canvas.restore();

		canvas.drawBitmap(mPoint, mPointLeft, mPointTop, paint);

	}

}

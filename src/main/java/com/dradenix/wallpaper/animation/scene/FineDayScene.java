/*
 * Builds a fine day scene from a rotating sun placed in layer 3, plus three dewdrops, a kite and a
 * kite line held in fields and drawn separately. loadLayout places the sun against the background
 * bitmap and the rest against the screen size, so setBackground has to run before layout. Each
 * frame draws the background and layers under one horizontal shift, then the dewdrops unshifted,
 * and the kite pair either shifted with the background (preview or locked sliding) or at half the
 * page offset.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.Dewdrop;
import com.dradenix.wallpaper.animation.actor.Kite;
import com.dradenix.wallpaper.animation.actor.KiteLine;
import com.dradenix.wallpaper.animation.actor.Sunshine;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 一个晴朗的天气，蓝蓝的天，白白的云，地上小草，带给人愉悦的心情！~
 * 
 */
public class FineDayScene extends Scene {

	private static final String TAG = FineDayScene.class.getName();
	/**
	 * Sun pivot, given as fractions of the background bitmap's width and height.
	 */
	private static final float SUN_POSX_CENTER_SCALE = 0.65f;
	private static final float SUN_POSY_CENTER_SCALE = 0.75f;

	public FineDayScene(Context context, boolean isDynamic) {
		super(context, isDynamic);
	}

	@Override
	public void layoutDynamicSence() {
		loadLayout(false);
	}

	@Override
	public void layoutStaticSence() {
		loadLayout(true);
	}

	private void loadLayout(boolean isStatic) {
		float screenWidth = AnimationUtil.getScreenWidth(context);
		float screenHeight = AnimationUtil.getScreenHeight(context);
		HashMap<String, Object> fineDayMap = AP.getInstance(context)
				.getFineDayParams();

		float sunScale = (Float) fineDayMap.get("SunInitScale");
		float dewdropScale = (Float) fineDayMap.get("dewdrop_scale");
		float kiteScale = (Float) fineDayMap.get("KiteScale");
		float kiteLineScale = (Float) fineDayMap.get("KiteLineScale");
		int klAngele = (Integer) fineDayMap.get("KiteLineAngle");

		// 初始化太阳
		Sunshine ss = new Sunshine(context, sunScale, isStatic);
		// The sun bitmap is offset so the pivot falls at 70% of its width and 50% of its height;
		// e.g. a background 2160 wide and a sun 400 wide give pivot x 1404 and posX 1404 - 280 =
		// 1124.
		float ssPosX = bgBitmap.getWidth() * SUN_POSX_CENTER_SCALE - ss.getActorBmp().getWidth()
				* 0.70f;
		float ssPosy = bgBitmap.getHeight() * SUN_POSY_CENTER_SCALE - ss.getActorBmp().getHeight()
				* 0.5f;
		ss.setRotatePoint(bgBitmap.getWidth() * SUN_POSX_CENTER_SCALE, bgBitmap.getHeight()
				* SUN_POSY_CENTER_SCALE);
		ss.setPosition(ssPosX, ssPosy);
		ss.setSpeed(15);
		addActorToLayer(3, ss);

		// 初始化露珠
		dRight = new Dewdrop(context, 1, dewdropScale);
		float dRightWidth = dRight.getActorBmp().getWidth();
		float dRightHeight = dRight.getActorBmp().getHeight();
		// Bottom-aligned, with a fifth of its width hanging past the right screen edge.
		dRight.setPosition(screenWidth - dRightWidth * 0.8f, screenHeight
				- dRightHeight);
		dRight.setDegreeRange(10, -10);
		dRight.setSpeed(15);

		// 初始化露珠
		dLefttop = new Dewdrop(context, 0, dewdropScale);
		float dLefttopHeight = dLefttop.getActorBmp().getHeight();
		dLefttop.setPosition(0, screenHeight - dLefttopHeight);
		dLefttop.setDegreeRange(-10, -30);
		dLefttop.setSpeed(15);

		// 初始化露珠
		dLeftBottom = new Dewdrop(context, 2, dewdropScale);
		float dLeftBottomHeight = dLeftBottom.getActorBmp().getHeight();
		dLeftBottom.setPosition(0, screenHeight - dLeftBottomHeight);
		dLeftBottom.setDegreeRange(-20, -40);
		dLeftBottom.setSpeed(15);

		// 初始化风筝
		mKite = new Kite(context, 0, kiteScale);
		// x is 0.98 of the screen width and y a quarter of the screen height.
		mKite.setPosition(screenWidth / 2 + 0.48f * screenWidth,
				screenHeight / 4);
		mKite.setRotateRadius(8);
		mKite.setSpeed(4);

		// 初始化风筝线
		mKiteLine = new KiteLine(context, 0, kiteLineScale, klAngele);
		mKiteLine.setSpeed(20);
		// The line starts 10 left of the screen centre, and its bottom edge lands 38 below the
		// screen bottom.
		mKiteLine.setPosition(
				screenWidth / 2 - 10,
				38
						+ screenHeight - mKiteLine.getActorBmp().getHeight());
	}

	@Override
	public void setBackground() {
		bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg0_fine_day);
	}

	@Override
	public void drawScene(Canvas canvas) {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			if (tempNum == null) {
				Integer[] layerNum = layerMap.keySet().toArray(
						new Integer[layerMap.size()]);
				Arrays.sort(layerNum);
				tempNum = new int[layerNum.length];
				for (int i = 0; i < layerNum.length; i++) {
					tempNum[i] = layerNum[i];
				}
			}

			// In preview or locked sliding, everything except the dewdrops, kite included, shifts
			// by the fixed mTranslateOffset, so the kite keeps its place against the background.
			if (mIsPreview || Gl.isLockingSlide()) {
				canvas.save();
				canvas.translate(mTranslateOffset, 0);
				canvas.drawBitmap(getBackgroundBmp(), 0, 0, null);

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

				mKite.draw(canvas);
				mKiteLine.draw(canvas);
				
				canvas.restore();

				// The dewdrops are drawn after the restore, in screen coordinates, so they stay
				// pinned to the screen's bottom corners whatever the offset.
				dRight.draw(canvas);
				dLefttop.draw(canvas);
				dLeftBottom.draw(canvas);
			} else {
				// While sliding, the background and layers follow xOffsets in full.
				canvas.save();
				canvas.translate(xOffsets, 0);
				canvas.drawBitmap(getBackgroundBmp(), 0, 0, null);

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

				canvas.restore();

				dRight.draw(canvas);
				dLefttop.draw(canvas);
				dLeftBottom.draw(canvas);

				// The kite and line take half the offset, so they move more slowly than the
				// background, and they are drawn last, over the dewdrops.
				canvas.save();
				canvas.translate(xOffsets / 2.0f, 0);
				mKite.draw(canvas);
				mKiteLine.draw(canvas);
				canvas.restore();
			}
			
			if (!mIsPreview) {
				mWeatherText.draw(canvas);
			}
		}
	}

	private KiteLine mKiteLine;
	private Kite mKite;
	private Dewdrop dLefttop;
	private Dewdrop dLeftBottom;
	private Dewdrop dRight;
	/**
	 * Field initializers run after the Scene constructor returns, so this reads bgBitmap's width
	 * once at that point, which needs bgBitmap to be non-null by then, and the value is never
	 * recomputed afterwards; e.g. a width of 1440 gives -360 with integer division.
	 */
	private int mTranslateOffset = -bgBitmap.getWidth() / 4;
}

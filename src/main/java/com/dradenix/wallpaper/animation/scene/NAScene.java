/*
 * Draws a scene with a turning windmill over the bg_na background and a fixed message. The message
 * depends on whether AppUtil reports an available weather app version. The constructor prepares
 * the text layout and layoutDynamicSence creates and places the windmill. drawScene needs that
 * layout to have run first, since it draws mWindmill without a null check.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.Windmill;
import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.util.AppUtil;
import com.dradenix.wallpaper.util.UiUtil;

import java.util.HashMap;

/**
 * NA场景类，风车转动
 */
public class NAScene extends Scene {
	/**
	 * 风车对象
	 */
	private Windmill mWindmill;
	private String mNAtText;
	private StaticLayout mStaticLayout;
	private boolean mIsInstalledWeather;
	/**锁定滑动或预览时的背景偏移量*/
	private int	mBgLockingOffset;

	public NAScene(Context context, boolean isPreview) {
		super(context, isPreview);
		// Offset used when sliding is locked or in preview: a quarter of the background width to
		// the left, e.g. -360 for a 1440 px bitmap.
		mBgLockingOffset = -bgBitmap.getWidth() / 4;
		initText();
	}
	private void initText() {
		TextPaint  mWeatherTextPainter = new TextPaint();
		mWeatherTextPainter.setColor(Color.WHITE);
		float textsize = context.getResources().getDimension(
				R.dimen.weather_text_size_normal);
		mWeatherTextPainter.setTextSize(textsize);
		mWeatherTextPainter.setAntiAlias(true);
		mIsInstalledWeather = AppUtil.isInstalledAvailableVer(context);
		if (mIsInstalledWeather) {
			mNAtText = context.getResources().getString(R.string.scene_na_text_no_data);
		}else{
			mNAtText = context.getResources().getString(R.string.scene_na_text_uninstalled);
		}
		// The layout is the screen width minus 20 px, matching the 20 px left shift used when
		// drawing it.
		mStaticLayout = new StaticLayout(mNAtText, mWeatherTextPainter, UiUtil.getScreenWidth() - 20, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
	}

	@Override
	public void layoutDynamicSence() {
		// windmillScales: 风车缩放比例
		// windmillSpeed: 风车转动速度
		AP ap = AP.getInstance(context);
		HashMap<String, Object> naParams = ap.getNAParams();
		float scale = (Float) naParams.get("WindmillScales");
		int windmillSpeed = (Integer) naParams.get("WindmillSpeed");
		mWindmill = new Windmill(context, 0, scale);
		// The windmill's centre lands at 1.15 screen widths: for a 1080 px screen and a 200 px
		// bitmap, x = 540 + (702 - 100) = 1142. That is past the right screen edge, so it appears
		// only when the canvas is shifted left. Its vertical centre is at 47 percent of the
		// height.
		int posx = AnimationUtil.getScreenWidth(context)/2 + (int) (AnimationUtil.getScreenWidth(context) * 0.65f - mWindmill.getActorBmp().getWidth() / 2);
		int posy = (int) (AnimationUtil.getScreenHeight(context) * 0.47f - mWindmill.getActorBmp().getHeight() / 2);
		mWindmill.setPosition(posx, posy);
		mWindmill.setSpeed(windmillSpeed);
	}

	@Override
	public void layoutStaticSence() {
		layoutDynamicSence();
	}

	@Override
	public void setBackground() {
		bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_na);
	}

	@Override
	public void drawScene(Canvas canvas) {
		if ((bgBitmap == null) || bgBitmap.isRecycled()) {
			return;
		}
		float translateOffset;
		if (Gl.isLockingSlide() || mIsPreview) {
			translateOffset = mBgLockingOffset;
		} else {
			translateOffset = xOffsets;
		}
		canvas.save();
		// Background and windmill share one translation, so the windmill stays on its spot of the
		// background.
		canvas.translate(translateOffset, 0);
		canvas.drawBitmap(getBackgroundBmp(),0,0,null);
		mWindmill.draw(canvas);
		canvas.restore();
		if (!mIsPreview) {
			//让字一直显示在固定的位置
			canvas.save();
			// Drawn after restore, so the text ignores the scroll offset and stays at 20, 88.
			canvas.translate(20, 88);
			mStaticLayout.draw(canvas);
			canvas.restore();
			mWeatherText.draw(canvas);
		}
	}
}

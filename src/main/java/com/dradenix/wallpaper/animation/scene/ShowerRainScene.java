/*
 * Draws a shower that fades in and out. loadLayout always places rainstorm-strength RainDrop
 * actors on layers 2 to 4, and drawScene then draws only a rising, then falling, share of each
 * layer. That share comes from num and ratio, which move one step whenever the parity of elapsed
 * 500 ms steps changes between draws, counting from 0 to 10 and back. Layer keys are sorted and
 * cached in tempNum on the first draw. resetScene zeroes the cycle state and each actor's last
 * draw time.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.RainDrop;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 处理间隔性的雨滴
 * 动态时每经过500毫秒，绘制的雨滴数量按每层十分之一逐步增加到全部，再逐步减少到零，如此循环
 */
public class ShowerRainScene extends RainScene {
	
	private ArrayList<Integer> angleList;
	private HashMap<String, Object> params;
	/**
	 * Holds the layer keys in ascending order, captured on the first drawScene, so layers added
	 * after that are never drawn.
	 */
	private int[] tempNum = null;
	private long now;
	private long start;
	private long duration;
	private long temp;
	private long period;
	/**
	 * True while the visible share grows and false while it shrinks. It flips at num 10 and again
	 * at num 0.
	 */
	private boolean needRelayout = true;
	private long lastPeriod = 0;
	private int num = 0;
	private int ratio = 0;
	/**
	 * Copies the constructor's isDynamic and alone chooses between the cycling draw and drawing
	 * every actor.
	 */
	private boolean dynamic;
	
	public ShowerRainScene(Context context, boolean isDynamic) {
		super(context, isDynamic);
		dynamic = isDynamic;
	}
	
	@Override
	protected void loadLayout(boolean isStatic) {
		AP ap = AP.getInstance(context);
		//初始化角度
		if(angleList == null){
			angleList = new ArrayList<Integer>();
			//-10~10
			for(int i = -10; i <= 10;i++){
				angleList.add(i);
			}
		}
		params = ap.getRainStormParams();
		int largeBitmapAngle = (Integer)params.get("largeBitmapAngle");
		int mediumBitmapAngle = (Integer)params.get("mediumBitmapAngle");
		int tinyBitmapAngle = (Integer)params.get("tinyBitmapAngle");
		//需要设置随机的角度
		int temp = AnimationUtil.produceRandom(21);
		largeBitmapAngle = angleList.get(temp);
		mediumBitmapAngle = largeBitmapAngle;
		tinyBitmapAngle = mediumBitmapAngle;
		int largeTrackAngle = 90 - largeBitmapAngle;
		int mediumTrackAngle = 90 - mediumBitmapAngle;
		int tinyTrackAngle = 90 - tinyBitmapAngle;
		
		int largeRainNum = (Integer)params.get("largeRainNum");
		int mediumRainNum = (Integer)params.get("mediumRainNum");
		int tinyRainNum = (Integer)params.get("tinyRainNum");
		
		int largeRainSpeed = (Integer)params.get("largeRainSpeed");
		int mediumRainSpeed = (Integer)params.get("mediumRainSpeed");
		int tinyRainSpeed = (Integer)params.get("tinyRainSpeed");
		float rainScaleX = (Float)params.get("rainScaleX");
		float rainScaleY = (Float)params.get("rainScaleY");
		
		if(isStatic){
			tinyRainSpeed = 0;
			largeRainSpeed = 0;
			mediumRainSpeed = 0;
		}
		
		// All largeRainNum large drops use bitmap type 0 at one speed, with no half at 1.5 times
		// speed.
		for(int i = 0; i < largeRainNum; i++){
			RainDrop rain = new RainDrop(context, 0, rainScaleX, rainScaleY, largeBitmapAngle);
			//该rain在屏幕上的坐标可以是负值
			int xStart = - rain.getActorBmp().getWidth();
			int xEnd = AnimationUtil.getScreenWidth(context) - xStart;
			int yStart = - rain.getActorBmp().getHeight();
			int yEnd = AnimationUtil.getScreenHeight(context) - yStart;
			HashMap<String, Integer> randomPst = produceRainPosition(xStart, xEnd, yStart, yEnd);
			rain.setPosition(randomPst.get("x"), randomPst.get("y"));
			rain.setTrackAngle(largeTrackAngle);
			rain.setSpeed(largeRainSpeed);
			this.addActorToLayer(4, rain);
		}
		for(int i = 0; i < mediumRainNum; i++){
			RainDrop rain = new RainDrop(context, 1, rainScaleX, rainScaleY, mediumBitmapAngle);
			//该rain在屏幕上的坐标可以是负值
			int xStart = - rain.getActorBmp().getWidth();
			int xEnd = AnimationUtil.getScreenWidth(context) - xStart;
			int yStart = - rain.getActorBmp().getHeight();
			int yEnd = AnimationUtil.getScreenHeight(context) - yStart;
			HashMap<String, Integer> randomPst = produceRainPosition(xStart, xEnd, yStart, yEnd);
			rain.setPosition(randomPst.get("x"), randomPst.get("y"));
			rain.setTrackAngle(mediumTrackAngle);
			rain.setSpeed(mediumRainSpeed);
			this.addActorToLayer(3, rain);
		}
		for(int i = 0; i < tinyRainNum; i++){
			RainDrop rain = new RainDrop(context, 2, rainScaleX, rainScaleY, tinyBitmapAngle);
			//该rain在屏幕上的坐标可以是负值
			int xStart = - rain.getActorBmp().getWidth();
			int xEnd = AnimationUtil.getScreenWidth(context) - xStart;
			int yStart = - rain.getActorBmp().getHeight();
			int yEnd = AnimationUtil.getScreenHeight(context) - yStart;
			HashMap<String, Integer> randomPst = produceRainPosition(xStart, xEnd, yStart, yEnd);
			rain.setPosition(randomPst.get("x"), randomPst.get("y"));
			rain.setTrackAngle(tinyTrackAngle);
			rain.setSpeed(tinyRainSpeed);
			this.addActorToLayer(2, rain);
		}
	}
	
	@Override
	public void layoutDynamicSence() {
		loadLayout(false);
	}
	
	@Override
	public void layoutStaticSence() {
		loadLayout(true);
	}
	
	@Override
	public void setBackground() {
		bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_rain_s);
	}

	/**
	 * 绘制背景和各个图层中的actor, 动态时按时间计算每层绘制的雨滴个数（雨滴全程保持运动着，个数做变化）
	 */
	@Override
	public void drawScene(Canvas canvas) {
		// Until a background exists, nothing is drawn, actors included.
		if(bgBitmap == null){
			return;
		}
		if(tempNum == null){
			Object[] ls = layerMap.keySet().toArray();
			Arrays.sort(ls);
			tempNum = new int[ls.length];
			for(int i = 0; i < ls.length; i++){
				tempNum[i] = (Integer)ls[i];
			}
		}
		// Only the background shifts by xOffsets, and only while sliding is unlocked. save and
		// restore keep the shift off the actors.
		if(!Gl.isLockingSlide()){
			canvas.save();
			canvas.translate(xOffsets, 0);
		}
		
		if(mIsPreview){
			// Preview shifts the background left by a quarter of its width, so a 1440-wide bitmap
			// starts at -360.
			canvas.drawBitmap(this.getBackgroundBmp(), -(this.getBackgroundBmp().getWidth()/4), 0, null);
		}else{
			canvas.drawBitmap(this.getBackgroundBmp(), 0,  0, null);
		}
		if(!Gl.isLockingSlide()){
			canvas.restore();
		}
		if(dynamic){
			
			start = AnimationUtil.getStartDrawTime();
			now = AnimationUtil.getCurrentDrawTime();
			duration = now - start;
			// period is the parity of completed 500 ms steps, so 0–499 ms gives 0 and 500–999 ms
			// gives 1.
			temp = duration/500;
			period = temp%2;
			// Each parity change moves num by one, so a full rise and fall takes 20 changes, about
			// 10 seconds. ratio stays 0 until the first change, so the first 500 ms show no drops.
			if(lastPeriod != period){
				lastPeriod = period;
				if(needRelayout){
					num += 1;
					ratio = num;
					if(num == 10){
						needRelayout = false;
					}
				}else {
					num -=1;
					ratio = num;
					if(num == 0){
						needRelayout = true;
					}
				}
			}
			for(int i = 0; i < tempNum.length; i++){
				ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
				// Integer division means a 45-drop layer shows 4 more per step and 40 at most, and
				// a layer under 10 drops shows none.
				for(int j = 0; j < (tempLayer.size()/10)*ratio; j++){
					tempLayer.get(j).draw(canvas);
				}
			}
		}else{
			for(int i = 0; i < tempNum.length; i++){
				ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
				for(int j = 0; j < tempLayer.size(); j++){
					tempLayer.get(j).draw(canvas);
				}
			}	
		}
		if(!mIsPreview){
			mWeatherText.draw(canvas);
		}
	}
	
	/**
	 * 重置整个背景的参数
	 */
	@Override
	public void resetScene(){
		// Returns early before the first drawScene, since tempNum is only built there.
		if(tempNum == null || layerMap == null){
			return;
		}
		for(int i = 0; i < tempNum.length; i++){
			ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
			for(int j = 0; j < tempLayer.size(); j++){
				// Zeroing each actor's last draw time and the cycle fields below restarts the
				// shower from an empty, growing state.
				tempLayer.get(j).setLastDrawTime(0);
			}
		}
		start = 0;
		now = 0;
		duration = 0;
		temp = 0;
		period = 0;
		needRelayout = true;
		lastPeriod = 0;
		num = 0;
		ratio = 0;
	}
}

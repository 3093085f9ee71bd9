/*
 * Builds rain scenes. loadLayout picks an AP parameter map by sceneCategory and fills layers 2 to
 * 4 with RainDrop actors of three sizes. All drops in one layout share a single random tilt, and
 * each drop gets a position from produceRainPosition. layoutDynamicSence and layoutStaticSence
 * both call loadLayout, and the static path sets every speed to 0. The coordinate pools in
 * heightList and widthList persist across calls, so no x or y value repeats until its pool runs
 * out. setBackground picks a bitmap by category and day or night.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.RainDrop;
import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * sceneCategory is compared against the four constants below. Any other value falls back to the
 * slight-rain map in loadLayout and leaves bgBitmap unchanged in setBackground.
 */
public class RainScene extends Scene {
	
	/**
	 * Holds the 21 integers -10 through 10 and is built once. An index from produceRandom(21)
	 * picks the tilt, so index 0 gives -10 and index 20 gives 10.
	 */
	private ArrayList<Integer> angleList;
	public static final int SLIGHT_RAIN = 0;
	public static final int MODERATE_RAIN = 1;
	public static final int HEAVY_RAIN = 2;
	public static final int STORM_RAIN = 3;
	
	//所有的可用y坐标数组
	private ArrayList<Integer> heightList;
	//所有的可用x坐标数组
	private ArrayList<Integer> widthList;
	
	public RainScene(Context context, boolean isDynamic) {
		super(context, isDynamic);
	}
	
	public RainScene(Context context, boolean isDynamic, int category) {
		super(context, isDynamic, category);
	}

	public RainScene(Context context, boolean isDynamic, int category,
			boolean isDay) {
		super(context, isDynamic, category, isDay);
	}

	@Override
	public void layoutDynamicSence() {
		loadLayout(false);
	}

	@Override
	public void layoutStaticSence() {
		loadLayout(true);
	}
	
	protected void loadLayout(boolean isStatic){
		AP ap = AP.getInstance(context);
		//初始化角度
		if(angleList == null){
			angleList = new ArrayList<Integer>();
			//-10~10
			for(int i = -10; i <= 10;i++){
				angleList.add(i);
			}
		}
		
		HashMap<String, Object> params = null;
		// HEAVY_RAIN reads the thunderstorm map and STORM_RAIN reads the rainstorm map.
		switch (sceneCategory) {
			case SLIGHT_RAIN:  
				params = ap.getSlightRainParams();
				break;
			case MODERATE_RAIN:
				params = ap.getModerateRainParams();
				break;
			case HEAVY_RAIN:
				params = ap.getThunderStormParams();
				break;
			case STORM_RAIN:
				params = ap.getRainStormParams();
				break;
			default:
				params = ap.getSlightRainParams();
				break;
		}
		
		int largeBitmapAngle = (Integer)params.get("largeBitmapAngle");
		int mediumBitmapAngle = (Integer)params.get("mediumBitmapAngle");
		int tinyBitmapAngle = (Integer)params.get("tinyBitmapAngle");
		//需要设置随机的角度
		int temp = AnimationUtil.produceRandom(21);
		largeBitmapAngle = angleList.get(temp);
		mediumBitmapAngle = largeBitmapAngle;
		tinyBitmapAngle = mediumBitmapAngle;
		// The track angle is 90 minus the bitmap tilt, so a tilt of 5 gives 85 and a tilt of -10
		// gives 100.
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
		
		// Large drops are split into two loops of largeRainNum/2 each, so an odd count loses one:
		// 7 gives 3 + 3 = 6 drops.
		for(int i = 0; i < largeRainNum/2; i++){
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
		// The second half uses bitmap type 7 at 1.5 times the large speed, truncated, so 7 becomes
		// 10.
		for(int i = 0; i < largeRainNum/2; i++){
			RainDrop rain = new RainDrop(context, 7, rainScaleX, rainScaleY, largeBitmapAngle);
			//该rain在屏幕上的坐标可以是负值
			int xStart = - rain.getActorBmp().getWidth();
			int xEnd = AnimationUtil.getScreenWidth(context) - xStart;
			int yStart = - rain.getActorBmp().getHeight();
			int yEnd = AnimationUtil.getScreenHeight(context) - yStart;
			HashMap<String, Integer> randomPst = produceRainPosition(xStart, xEnd, yStart, yEnd);
			rain.setPosition(randomPst.get("x"), randomPst.get("y"));
			rain.setTrackAngle(largeTrackAngle);
			rain.setSpeed((int)(1.5F * largeRainSpeed));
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
	public void setBackground() {
		switch(sceneCategory){
		case SLIGHT_RAIN:
			if(mIsDay){
				bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_rain_s);
			}else{
				bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_rain_night);
			}
			break;
		case MODERATE_RAIN:
			if(mIsDay){
				bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_rain_m);
			}else{
				bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_rain_night);				
			}
			break;
		case HEAVY_RAIN:
			if(mIsDay){
				bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_rain_l);
			}else{
				bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_rain_night);
			}
			break;
		case STORM_RAIN:
			bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_rain_storm);
			break;
		}
	}
	
	/**
	 * 从可用坐标中随机取出一个不重复的位置，取出的坐标会从可用列表中移除，列表用完后重新填充
	 * @param xStart 横坐标的起点
	 * @param xEnd		横坐标的终点（包含）
	 * @param yStart	纵坐标的起点
	 * @param yEnd		纵坐标的终点（包含）
	 * @return 包含键 "x" 和 "y" 的坐标
	 */
	protected HashMap<String, Integer> produceRainPosition(int xStart, int xEnd, int yStart, int yEnd){
		// x and y come from separate pools, so each value is unique within its own pool but pairs
		// are not tied together.
		HashMap<String, Integer> position = new HashMap<String, Integer>();
		if(heightList == null){
			heightList = new ArrayList<Integer>();
		}
		// A pool refills only when empty, so values left from an earlier call with a different
		// range are used up before the new range applies.
		if(heightList.size() == 0){
			for(int i = yStart; i < yEnd + 1; i++){
				heightList.add(i);
			}
		}
		if(widthList == null){
			widthList = new ArrayList<Integer>();
		}
		if(widthList.size() == 0){
			for(int i = xStart; i < xEnd + 1; i++){
				widthList.add(i);
			}
		}
		int temph = heightList.size();
		int tempw = widthList.size();
		//随机产生一个获得横纵坐标的位置
		int h = (int) (Math.random() * tempw);
		int w = (int) (Math.random() * temph);
		
		int x = widthList.get(h);
		int y = heightList.get(w);
		// An int argument selects ArrayList.remove(int), which drops the picked slot rather than
		// searching for a matching value.
		widthList.remove(h);
		heightList.remove(w);
		//存入hashmap
		position.put("x", x);
		position.put("y", y);
		return position;
	}
}

/*
 * Builds sand scenes on the rain machinery. loadLayout takes the floating or storm map from AP and
 * places three sizes of RainDrop sand on layers 0 to 2. Positions come from the inherited
 * produceRainPosition and are limited to about the top three quarters of the screen. Each size
 * gets a random speed offset, part of each size gets track angle 180 in the floating category, and
 * static layout sets every speed to 0. One fixed bitmap is the background for both categories.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.RainDrop;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.HashMap;

public class SandStormScene extends RainScene{
	
	public static final int FLOATING = 0;
	public static final int STORM = 1;

	public SandStormScene(Context context, boolean isDynamic, int category) {
		super(context, isDynamic, category);
	}
	
	@Override
	public void setBackground() {
		bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_sand_storm);
	}

	@Override
	protected void loadLayout(boolean isStatic) {
		AP ap = AP.getInstance(context);
		HashMap<String, Object> params = null;
		if(sceneCategory == SandStormScene.FLOATING){
			params = ap.getSandFloatingParams();
		}else if(sceneCategory == SandStormScene.STORM){
			params = ap.getSandStormParams();
		}
		int largeSandNum = (Integer)params.get("largeSandNum");
		int mediumSandNum = (Integer)params.get("mediumSandNum");
		int tinySandNum = (Integer)params.get("tinySandNum");
		float largeSandScale = (Float)params.get("largeSandScale");
		float mediumSandScale = (Float)params.get("mediumSandScale");
		float tinySandScale = (Float)params.get("tinySandScale");
		int sandDiscreteNum = (Integer)params.get("sandDiscreteNum");
		// Each size adds its own offset from produceRandom(sandDiscreteNum) to its base speed, and
		// every actor of that size shares the result.
		int largeSandSpeed = (Integer)params.get("largeSandSpeed") + AnimationUtil.produceRandom(sandDiscreteNum);
		int mediumSandSpeed = (Integer)params.get("mediumSandSpeed") + AnimationUtil.produceRandom(sandDiscreteNum);
		int tinySandSpeed = (Integer)params.get("tinySandSpeed") + AnimationUtil.produceRandom(sandDiscreteNum);
		if(isStatic){
			largeSandSpeed = 0;
			mediumSandSpeed = 0;
			tinySandSpeed = 0;
		}
		for(int i = 0; i < largeSandNum; i++){
			RainDrop sand = new RainDrop(context, 5, largeSandScale);
			int xStart = - sand.getActorBmp().getWidth();
			int xEnd = AnimationUtil.getScreenWidth(context) - xStart;
			int yStart = - sand.getActorBmp().getHeight();
			// On a 1920-high screen with a 30-high bitmap, y runs from -30 to 1440 + 30 = 1470.
			int yEnd = (int)(AnimationUtil.getScreenHeight(context) * 0.75F) - yStart;
			int angle = 0; 
			// With 10 large actors, i < 8.0 sets indices 0 to 7 to angle 180. The medium and tiny
			// loops below use i > 0.8·num, so with 10 actors only index 9 gets 180.
			if(sceneCategory == SandStormScene.FLOATING && i < largeSandNum * 0.8F){
				angle = 180;
			}
			HashMap<String, Integer> randomPst = produceRainPosition(xStart, xEnd, yStart, yEnd);
			sand.setNeedDrawFirstFrame(true);
			sand.setPosition(randomPst.get("x"), randomPst.get("y"));
			sand.setTrackAngle(angle);
			sand.setSpeed(largeSandSpeed);
			// This uses the same 0.75 factor as yEnd above.
			sand.setHeightDivider(0.75F);
			this.addActorToLayer(2, sand);
		}
		// Medium sand uses bitmap type 6 on layer 1. Tiny sand also uses type 6 and differs only
		// in scale, speed and its layer 0.
		for(int i = 0; i < mediumSandNum; i++){
			RainDrop sand = new RainDrop(context, 6, mediumSandScale);
			int xStart = - sand.getActorBmp().getWidth();
			int xEnd = AnimationUtil.getScreenWidth(context) - xStart;
			int yStart = - sand.getActorBmp().getHeight();
			int yEnd = (int)(AnimationUtil.getScreenHeight(context) * 0.75F) - yStart;
			int angle = 0; 
			if(sceneCategory == SandStormScene.FLOATING && i > mediumSandNum * 0.8F){
				angle = 180;
			}
			HashMap<String, Integer> randomPst = produceRainPosition(xStart, xEnd, yStart, yEnd);
			sand.setPosition(randomPst.get("x"), randomPst.get("y"));
			sand.setTrackAngle(angle);
			sand.setSpeed(mediumSandSpeed);
			sand.setHeightDivider(0.75F);
			this.addActorToLayer(1, sand);
		}
		for(int i = 0; i < tinySandNum; i++){
			RainDrop sand = new RainDrop(context, 6, tinySandScale);
			int xStart = - sand.getActorBmp().getWidth();
			int xEnd = AnimationUtil.getScreenWidth(context) - xStart;
			int yStart = - sand.getActorBmp().getHeight();
			int yEnd = (int)(AnimationUtil.getScreenHeight(context) * 0.75F) - yStart;
			int angle = 0; 
			if(sceneCategory == SandStormScene.FLOATING && i > tinySandNum * 0.8F){
				angle = 180;
			}
			HashMap<String, Integer> randomPst = produceRainPosition(xStart, xEnd, yStart, yEnd);
			sand.setPosition(randomPst.get("x"), randomPst.get("y"));
			sand.setTrackAngle(angle);
			sand.setSpeed(tinySandSpeed);
			sand.setHeightDivider(0.75F);
			this.addActorToLayer(0, sand);
		}
	}

}

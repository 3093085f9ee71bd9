/*
 * Keeps RainScene's behaviour apart from its layout and background. loadLayout reads counts,
 * angles, speeds and scales from the moderate-rain parameters. It scatters three groups of
 * RainDrop actors: large on layer 4, medium on layer 3 and tiny on layer 2. A static layout sets
 * every speed to zero, so the drops stay where they were placed.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.RainDrop;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.HashMap;

public class HailyScene extends RainScene {

	public HailyScene(Context context, boolean isDynamic) {
		super(context, isDynamic);
    }

    @Override
    protected void loadLayout(boolean isStatic) {
        AP ap = AP.getInstance(context);
        HashMap<String, Object> params = ap.getModerateRainParams();
        // Each value is unboxed from an Integer or Float cast, so a missing key throws before any
        // drop is created.
        int largeBitmapAngle = (Integer) params.get("largeBitmapAngle");
        int mediumBitmapAngle = (Integer) params.get("mediumBitmapAngle");
        int tinyBitmapAngle = (Integer) params.get("tinyBitmapAngle");
        int largeTrackAngle = (Integer) params.get("largeTrackAngle");
        int mediumTrackAngle = (Integer) params.get("mediumTrackAngle");
        int tinyTrackAngle = (Integer) params.get("tinyTrackAngle");
        int largeRainNum = (Integer) params.get("largeRainNum");
        int mediumRainNum = (Integer) params.get("mediumRainNum");
        int tinyRainNum = (Integer) params.get("tinyRainNum");
        int largeRainSpeed = (Integer) params.get("largeRainSpeed");
        int mediumRainSpeed = (Integer) params.get("mediumRainSpeed");
        int tinyRainSpeed = (Integer) params.get("tinyRainSpeed");
        float scaleX = (Float) params.get("rainScaleX");
        float scaleY = (Float) params.get("rainScaleY");
        if (isStatic){
            // Positions are still random, but with zero speed the static wallpaper shows frozen
            // drops.
            largeRainSpeed = mediumRainSpeed = tinyRainSpeed = 0;
        }
        for (int i = 0; i < largeRainNum; i++) {
            RainDrop rain = new RainDrop(context, 3, scaleX, scaleY, largeBitmapAngle);
            // The range reaches one bitmap size past each edge; a 1080-wide screen with a 20-pixel
            // drop gives x from -20 to 1100.
            int wStart = -rain.getActorBmp().getWidth();
            int wEnd = AnimationUtil.getScreenWidth(context) - wStart;
            int hStart = -rain.getActorBmp().getHeight();
            int hEnd = AnimationUtil.getScreenHeight(context) - hStart;
            HashMap<String, Integer> randomPst = produceRainPosition(wStart, wEnd, hStart, hEnd);
            rain.setPosition(randomPst.get("x"), randomPst.get("y"));
            rain.setTrackAngle(largeTrackAngle);
            rain.setSpeed(largeRainSpeed);
            addActorToLayer(4, rain);
        }
        for (int i = 0; i < mediumRainNum; i++) {
            // Medium drops use type 4, while large and tiny drops both use type 3.
            RainDrop rain = new RainDrop(context, 4, scaleX, scaleY, mediumBitmapAngle);
            int wStart = -rain.getActorBmp().getWidth();
            int wEnd = AnimationUtil.getScreenWidth(context) - wStart;
            int hStart = -rain.getActorBmp().getHeight();
            int hEnd = AnimationUtil.getScreenHeight(context) - hStart;
            HashMap<String, Integer> randomPst = produceRainPosition(wStart, wEnd, hStart, hEnd);
            rain.setPosition(randomPst.get("x"), randomPst.get("y"));
            rain.setTrackAngle(mediumTrackAngle);
            rain.setSpeed(mediumRainSpeed);

            addActorToLayer(3, rain);
        }
        for (int i = 0; i < tinyRainNum; i++) {
            // Tiny drops ignore rainScaleX and rainScaleY and use scale 1.0.
            RainDrop rain = new RainDrop(context, 3, 1.0f, 1.0f, tinyBitmapAngle);
            int wStart = -rain.getActorBmp().getWidth();
            int wEnd = AnimationUtil.getScreenWidth(context) - wStart;
            int hStart = -rain.getActorBmp().getHeight();
            int hEnd = AnimationUtil.getScreenHeight(context) - hStart;
            HashMap<String, Integer> randomPst = produceRainPosition(wStart, wEnd, hStart, hEnd);
            rain.setPosition(randomPst.get("x"), randomPst.get("y"));
            rain.setTrackAngle(tinyTrackAngle);
            // Each tiny drop gets tinyRainSpeed plus produceRandom(tinyRainSpeed), so tiny drops
            // fall at varied speeds.
            rain.setSpeed(tinyRainSpeed + AnimationUtil.produceRandom(tinyRainSpeed));
            addActorToLayer(2, rain);
        }
    }

    @Override
	public void setBackground() {
		bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_rain_l);
	}
}

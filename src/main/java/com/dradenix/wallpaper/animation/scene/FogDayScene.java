/*
 * Draws a daytime fog scene. It reuses FogNightScene's fog scale and position helpers but replaces
 * both layout and drawing. Layout adds a fully opaque fog on layer 1, two looping cloud bands on
 * layer 0 and a wild goose kept outside the layers. drawScene draws the background at the full
 * scroll offset, the layers at half the offset and the goose at the full offset, skipping every
 * shift while slide is locked.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.CloudyActor;
import com.dradenix.wallpaper.animation.actor.Fog;
import com.dradenix.wallpaper.animation.actor.WildGoose;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FogDayScene extends FogNightScene {
    private static final String TAG = FogDayScene.class.getName();
    /**
     * Held outside layerMap so it can use its own offset; drawScene uses it without a null check,
     * so a layout method must run first.
     */
    private WildGoose mWildGoose;

    public FogDayScene(Context context, boolean isDynamic) {
        super(context, isDynamic);
    }

    @Override
    public void layoutDynamicSence() {
        // Overriding this keeps FogNightScene's layer-0 fog from being added; the fog here goes on
        // layer 1 instead.
        loadLayout(false);
    }

    @Override
    public void layoutStaticSence() {
        loadLayout(true);
    }

    private void loadLayout(boolean isStaticScene) {
        Fog fog = new Fog(context, getFlogScales());
        fog.setPosition(0, getPosY(fog));
        fog.setSpeed(AP.getInstance(context).getFogFloatSpeed());
        //设置雾的透明度
        fog.setPaintAlpha(255);
        addActorToLayer(1, fog);

        HashMap<String, Object> fogDay = AP.getInstance(context).getFogDayParams();
        float wildgooseScale = (Float) fogDay.get("wildgooseScale");
        // The configured cloud scale is enlarged by 1.3.
        float cloudScale = (Float) fogDay.get("CloudyScale") * 1.3f;

        float screenHeight = AnimationUtil.getScreenHeight(context);
        float screenWidth = AnimationUtil.getScreenWidth(context);

        mWildGoose = new WildGoose(context, 0, wildgooseScale);
        // In the dynamic scene the goose starts one full width left of the screen, so it enters
        // from off-screen; in the static one it sits at 60% of the width.
        if (!isStaticScene) {
            mWildGoose.setPosition(-mWildGoose.getWidth(), 0.4f * screenHeight);
        } else {
            mWildGoose.setPosition(0.6f * screenWidth, 0.4f * screenHeight);
        }
        mWildGoose.setSpeed(20);
        CloudyActor cloudy = new CloudyActor(context, 6, cloudScale);
        cloudy.setPosition(0, 0.57f * screenHeight);
        cloudy.setSpeed(50);
        cloudy.setOverlapScale(-1f);
        cloudy.setNeedCircularDraw(true);
        // Layer 0 is drawn before the fog's layer 1, so both cloud bands lie beneath the fog.
        addActorToLayer(0, cloudy);

        CloudyActor cloudy1 = new CloudyActor(context, 6, cloudScale);
        cloudy1.setPosition(0, 0.7f * screenHeight);
        cloudy1.setSpeed(80);
        cloudy1.setOverlapScale(-0.8f);
        cloudy1.setNeedCircularDraw(true);
        addActorToLayer(0, cloudy1);
    }

    @Override
    public void setBackground() {
        bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg_fog_day);
    }

    @Override
    public void drawScene(Canvas canvas) {
        if (bgBitmap == null || bgBitmap.isRecycled()) return;
        if (tempNum == null) {
            Integer[] layerNum = layerMap.keySet().toArray(new Integer[layerMap.size()]);
            Arrays.sort(layerNum);
            tempNum = new int[layerNum.length];
            for (int i = 0; i < layerNum.length; i++) {
                tempNum[i] = layerNum[i];
            }
        }
        //画布的平移
        if (!Gl.isLockingSlide()) {
            canvas.save();
            canvas.translate(xOffsets, 0);
        }
        if (mIsPreview) {
            //预览时背景向左偏移背景资源宽的1/4，从中心点开始显示
            canvas.drawBitmap(getBackgroundBmp(), -getBackgroundBmp().getWidth() / 4, 0, null);
        } else {
            canvas.drawBitmap(getBackgroundBmp(), 0, 0, null);
        }
        if (!Gl.isLockingSlide()) {
            canvas.restore();
        }

        // Actors move at half the background's offset, which gives a parallax effect.
        if (!Gl.isLockingSlide()) {
            canvas.save();
            canvas.translate(xOffsets / 2f, 0);
        }
        for (int i = 0; i < tempNum.length; i++) {
            ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
            if (tempLayer != null) {
                final int length = tempLayer.size();
                for (int j = 0; j < length; j++) {
                    Actor actor = (Actor) tempLayer.get(j);
                    actor.draw(canvas);
                }
            }
        }
        if (!Gl.isLockingSlide()) {
            canvas.restore();
        }

        //画布的平移
        if (!Gl.isLockingSlide()) {
            canvas.save();
            canvas.translate(xOffsets, 0);
        }

        // Drawn in its own pass so it moves with the full offset, like the background.
        mWildGoose.draw(canvas);

        if (!Gl.isLockingSlide()) {
            canvas.restore();
        }

        if (!mIsPreview) {
            mWeatherText.draw(canvas);
        }

    }

}

/*
 * Draws a night fog scene: a single Fog actor on layer 0, sized from the screen width and placed
 * around 60% of the screen height. The static layout is the same as the dynamic one. drawScene
 * draws the background at the full scroll offset and the layers at half of it, and skips both
 * shifts while slide is locked. The fog scale and position helpers are protected, and FogDayScene
 * uses them.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.Fog;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class FogNightScene extends Scene {
    private static final String TAG = FogNightScene.class.getName();
    /**
     * Width divisor for the fog scale in getFlogScales.
     */
    private static final int FOG_WIDTH = 320;
    public FogNightScene(Context context, boolean isDynamic) {
        super(context, isDynamic);
    }

    @Override
    public void layoutDynamicSence() {
        Fog fog = new Fog(context, getFlogScales());
        fog.setPosition(0, getPosY(fog));
        fog.setSpeed(AP.getInstance(context).getFogFloatSpeed());
        addActorToLayer(0, fog);
    }

    @Override
    public void layoutStaticSence() {
        layoutDynamicSence();
    }

    @Override
    public void setBackground() {
        bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg18_fog_night);
    }

    /**
     * Scales the fog to 1.5 screen widths; a 1080-wide screen gives 1080 * 1.5 / 320 = 5.0625.
     */
    protected float getFlogScales() {
        //按屏幕宽度计算雾的缩放比例
        return (float)(AnimationUtil.getScreenWidth(context) * 1.5 / FOG_WIDTH);
    }
    /**
     * Centres the fog bitmap on 60% of the screen height; with a 1920 height and a 200-pixel
     * bitmap, y = 1152 - 100 = 1052.
     */
    protected int getPosY(Fog flog) {
        return (int) (AnimationUtil.getScreenHeight(context) * 0.6 - flog.getActorBmp().getHeight() * 0.5);
    }
    @Override
    public void drawScene(Canvas canvas) {
        if (bgBitmap == null || bgBitmap.isRecycled()) return;
        // The sorted layer keys are cached once, so a layer added after the first draw is skipped.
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

        // Layers shift by half of xOffsets, so the fog scrolls more slowly than the background.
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

        // The weather text is drawn last and untranslated, and only outside preview.
        if (!mIsPreview) {
            mWeatherText.draw(canvas);
        }

    }



}

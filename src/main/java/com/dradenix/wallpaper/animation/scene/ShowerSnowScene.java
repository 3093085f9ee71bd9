/*
 * Draws a snow scene over a fixed background bitmap, building its flakes from one of two parameter
 * sets and, in dynamic mode, fading the flakes in and out over time. The layout methods create
 * SnowFall actors and put them in numbered layers. Their positions and track angles come from the
 * pool methods below, which hand out each value in a range once before refilling. drawScene paints
 * the background, then each layer in ascending key order, then the weather text outside preview.
 * In dynamic mode the share of each layer drawn rises by tenths every half second and falls back
 * again, and resetScene restarts that cycle.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.SnowFall;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ShowerSnowScene extends SmallSnowScene {
    private static final String TAG = ShowerSnowScene.class.getName();

    /**
     * Keeps its own copy of the dynamic flag after passing it to the superclass; drawScene reads
     * this copy to choose between the fading draw and the full draw.
     */
    public ShowerSnowScene(Context context, boolean dynamic) {
        super(context, dynamic);
        this.dynamic = dynamic;
    }

    private boolean dynamic;

    /**
     * Timing values recomputed on every dynamic frame from AnimationUtil's start and current draw
     * times; resetScene zeroes them.
     */
    private long start;
    private long now;
    private long duration;
    private long temp;
    private long period;
    /**
     * True while the drawn share is growing; it flips to false when num reaches 10 and back to
     * true when num reaches 0.
     */
    private boolean needRelayout = true;
    /**
     * Parity (0 or 1) of the last half-second tick seen; a step is taken only when the current
     * parity differs from it.
     */
    private long lastPeriod = 0;
    /**
     * num counts steps from 0 up to 10 and back; ratio copies it and is the number of tenths of
     * each layer that get drawn.
     */
    private int num = 0;
    private int ratio = 0;

    @Override
    public void layoutDynamicSence() {
        HashMap<String, Object> mSmallSnowMap = AP.getInstance(context).getShowerSnowSceneParams();
        int snowNum1 = (Integer) mSmallSnowMap.get("SnowNum1");
        int snowNum2 = (Integer) mSmallSnowMap.get("SnowNum2");
        int snowNum3 = (Integer) mSmallSnowMap.get("SnowNum3");
        int snowNum4 = (Integer) mSmallSnowMap.get("SnowNum4");
        int snowSpeed1 = (Integer) mSmallSnowMap.get("SnowSpeed1");
        int snowSpeed2 = (Integer) mSmallSnowMap.get("SnowSpeed2");
        int snowSpeed3 = (Integer) mSmallSnowMap.get("SnowSpeed3");
        int snowSpeed4 = (Integer) mSmallSnowMap.get("SnowSpeed4");
        float scale = ((Float) mSmallSnowMap.get("SnowActorScales"));
        SnowFall snow;
        // produce different kinds of snow flake
        for (int i = 0; i < snowNum1; i++) {
            snow = new SnowFall(context, 0, scale);
            snow.setPosition(getRandomPosX(), getRandomPosY());
            snow.setTrackAngle(getRandomAngle());
            snow.setSpeed(snowSpeed1);
            addActorToLayer(1, snow);
        }
        for (int i = 0; i < snowNum2; i++) {
            snow = new SnowFall(context, 1, scale);
            snow.setPosition(getRandomPosX(), getRandomPosY());
            snow.setTrackAngle(getRandomAngle());
            snow.setSpeed(snowSpeed2);
            addActorToLayer(2, snow);
        }
        for (int i = 0; i < snowNum3; i++) {
            snow = new SnowFall(context, 2, scale);
            snow.setPosition(getRandomPosX(), getRandomPosY());
            snow.setTrackAngle(getRandomAngle());
            snow.setSpeed(snowSpeed3);
            addActorToLayer(3, snow);
        }
        for (int i = 0; i < snowNum4; i++) {
            snow = new SnowFall(context, 3, scale);
            snow.setPosition(getRandomPosX(), getRandomPosY());
            snow.setTrackAngle(getRandomAngle());
            snow.setSpeed(snowSpeed4);
            addActorToLayer(4, snow);
        }
    }

    /**
     * Pool of unused track angles; when it is null or empty, the next call refills it.
     */
    private ArrayList<Integer> snowFlakeAngleArray;

    @Override
    protected int getRandomAngle() {
        int angle = 0;
        int rondomIndex;
        if (snowFlakeAngleArray == null) {
            snowFlakeAngleArray = new ArrayList<Integer>();
        }
        if (snowFlakeAngleArray.size() == 0) {
            for (int i = 75; i < 106; i++) {
                snowFlakeAngleArray.add(i);
            }
        }
        rondomIndex = (int) (Math.random() * snowFlakeAngleArray.size());
        angle = snowFlakeAngleArray.get(rondomIndex);
        snowFlakeAngleArray.remove(rondomIndex);
        return angle;
    }

    /**
     * Sorted layer keys, filled on the first draw that has a background and not rebuilt afterward,
     * so a layer must exist before that draw to be painted.
     */
    private int[] tempNum = null;

    @Override
    public void drawScene(Canvas canvas) {
        // Without a background nothing is drawn, not even the flakes or the text.
        if (bgBitmap == null) {
            return;
        }
        if (tempNum == null) {
            Object[] layerNum = layerMap.keySet().toArray();
            // Integer keys sort ascending, so lower-numbered layers are painted first and appear
            // underneath.
            Arrays.sort(layerNum);
            tempNum = new int[layerNum.length];
            for (int i = 0; i < layerNum.length; i++) {
                tempNum[i] = (Integer) layerNum[i];
            }
        }

        // Only the background scrolls with xOffsets. The save and restore are guarded by the same
        // check so they always pair, and the flakes are drawn after the restore without the
        // offset.
        if (!Gl.isLockingSlide()) {
            canvas.save();
            canvas.translate(xOffsets, 0);
        }

        // In preview the background is shifted left by a quarter of its width; for a 1440-pixel
        // bitmap it starts at x = -360.
        if (mIsPreview) {
            canvas.drawBitmap(getBackgroundBmp(), -getBackgroundBmp().getWidth() / 4, 0, null);
        } else {
            canvas.drawBitmap(getBackgroundBmp(), 0, 0, null);
        }

        if (!Gl.isLockingSlide()) {
            canvas.restore();
        }

        if (dynamic) {
            start = AnimationUtil.getStartDrawTime();
            now = AnimationUtil.getCurrentDrawTime();
            duration = now - start;
            // Counts whole half-seconds since the start, so period is 0 and 1 in alternate
            // half-seconds: 1200 ms gives temp 2, period 0.
            temp = duration / 500;
            period = temp % 2;
            // Only parity is compared, so at most one step is taken per frame. If an even number
            // of ticks pass between two frames, no step is taken.
            if (lastPeriod != period) {
                lastPeriod = period;
                // Counting up from 0 reaches 10 after ten ticks (five seconds); ten more ticks
                // step back down to 0, giving a ten-second cycle.
                if (needRelayout) {
                    num++;
                    ratio = num;
                    if (num == 10) {
                        needRelayout = false;
                    }
                } else {
                    num--;
                    ratio = num;
                    if (num == 0) {
                        needRelayout = true;
                    }
                }
            }
            for (int i = 0; i < tempNum.length; i++) {
                ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
                // The integer division happens first, so only whole tenths are drawn, always from
                // the front of the list. A layer of 25 flakes at ratio 4 draws 25/10*4 = 8, and a
                // layer with fewer than 10 flakes draws none.
                for (int j = 0; j < tempLayer.size() / 10 * ratio; j++) {
                    tempLayer.get(j).draw(canvas);
                }
            }
        } else {
            // Static mode draws every actor of every layer on each frame.
            for (int i = 0; i < tempNum.length; i++) {
                ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
                for (int j = 0; j < tempLayer.size(); j++) {
                    tempLayer.get(j).draw(canvas);
                }
            }
        }
        if (!mIsPreview) {
            mWeatherText.draw(canvas);
        }
    }

    @Override
    public void resetScene() {
        super.resetScene();
        needRelayout = true;
        start = 0;
        now = 0;
        duration = 0;
        temp = 0;
        period = 0;
        lastPeriod = 0;
        num = 0;
        ratio = 0;
    }

    @Override
    public void layoutStaticSence() {
        HashMap<String, Object> mSmallSnowMap = AP.getInstance(context).getLargeSnowParams();
        int snowNum1 = (Integer) mSmallSnowMap.get("SnowNum1");
        int snowNum2 = (Integer) mSmallSnowMap.get("SnowNum2");
        int snowNum3 = (Integer) mSmallSnowMap.get("SnowNum3");
        int snowNum4 = (Integer) mSmallSnowMap.get("SnowNum4");
        int snowNum5 = (Integer) mSmallSnowMap.get("SnowNum5");
        int snowNum6 = (Integer) mSmallSnowMap.get("SnowNum6");
        int snowNum7 = (Integer) mSmallSnowMap.get("SnowNum7");
        int snowSpeed1 = (Integer) mSmallSnowMap.get("SnowSpeed1");
        int snowSpeed2 = (Integer) mSmallSnowMap.get("SnowSpeed2");
        int snowSpeed3 = (Integer) mSmallSnowMap.get("SnowSpeed3");
        int snowSpeed4 = (Integer) mSmallSnowMap.get("SnowSpeed4");
        int snowSpeed5 = (Integer) mSmallSnowMap.get("SnowSpeed5");
        int snowSpeed6 = (Integer) mSmallSnowMap.get("SnowSpeed6");
        int snowSpeed7 = (Integer) mSmallSnowMap.get("SnowSpeed7");
        float scale = ((Float) mSmallSnowMap.get("SnowActorScales"));
        SnowFall s;
        // produce different kinds of snow flake
        for (int i = 0; i < snowNum1; i++) {
            s = new SnowFall(context, 0, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed1);
            addActorToLayer(0, s);
        }
        for (int i = 0; i < snowNum2; i++) {
            // Same kind as the first group, drawn at 80% of the configured scale.
            s = new SnowFall(context, 0, scale * 0.8f);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed2);
            addActorToLayer(0, s);
        }
        for (int i = 0; i < snowNum3; i++) {
            s = new SnowFall(context, 1, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed3);
            addActorToLayer(0, s);
        }
        for (int i = 0; i < snowNum4; i++) {
            s = new SnowFall(context, 1, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed4);
            addActorToLayer(1, s);
        }
        for (int i = 0; i < snowNum5; i++) {
            s = new SnowFall(context, 2, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed5);
            addActorToLayer(1, s);
        }
        for (int i = 0; i < snowNum6; i++) {
            s = new SnowFall(context, 3, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed6);
            addActorToLayer(1, s);
        }
        for (int i = 0; i < snowNum7; i++) {
            s = new SnowFall(context, 4, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed7);
            addActorToLayer(1, s);
        }
    }

    @Override
    public void setBackground() {
        // The background is always this one drawable, whatever the parameters.
        bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg14_day_snow);
    }

    /**
     * Pool of unused Y positions, refilled when it is empty.
     */
    private ArrayList<Integer> snowPosyArray;

    @Override
    protected int getRandomPosY() {
        int pos = 0;
        int rondomIndex;
        if (snowPosyArray == null) {
            snowPosyArray = new ArrayList<Integer>();
        }
        if (snowPosyArray.size() == 0) {
            for (int i = -10; i < AnimationUtil.getScreenHeight(context); i++) {
                snowPosyArray.add(i);
            }
        }
        rondomIndex = (int) (Math.random() * snowPosyArray.size());
        pos = snowPosyArray.get(rondomIndex);
        snowPosyArray.remove(rondomIndex);
        return pos;
    }

    private ArrayList<Integer> snowPosxArray;

    @Override
    protected int getRandomPosX() {
        int pos = 0;
        int rondomIndex;
        if (snowPosxArray == null) {
            snowPosxArray = new ArrayList<Integer>();
        }
        if (snowPosxArray.size() == 0) {
            for (int i = 0; i < AnimationUtil.getScreenWidth(context) + 20; i++) {
                snowPosxArray.add(i);
            }
        }
        rondomIndex = (int) (Math.random() * snowPosxArray.size());
        pos = snowPosxArray.get(rondomIndex);
        snowPosxArray.remove(rondomIndex);
        return pos;
    }

    int layerIndex;
    int tempLayerSize;
}

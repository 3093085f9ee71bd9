/*
 * Lifts a cloud bitmap straight up from the y given to setPosition toward the y set by
 * setDestination, then snaps it back to the start. Along that path it fades in over the first
 * quarter, stays opaque through the middle half and fades out over the last quarter, optionally
 * growing by a fixed step. An optional start delay is counted as 50 per draw call.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;

public class VerticalCloud extends Actor {

    private static final String TAG = VerticalCloud.class.getName();
    /* 动态云显示的当前透明度 */
    private int mCurrentAlpha = 0;

    private int mScreenHeight;
    private int mScreenWidth;
    /* 云朵的高度 */
    private int mCloudHeight;
    private float mCloudWidth;
    /* 初始Y轴坐标 */
    private float mDefaultPosY;
    private float mDefaultPosX;
    /* 云消失的坐标点 */
    private float mDestinationPosY;

    private float mFrameStep;
    /* 动态云透明度每帧变化的值 */
    private float mAlphaRatio;
    private boolean mIsScale = false;
    private float mScale;

    private boolean mIsNeedWait = false;
    private long mIntervalTime;

    private Matrix mMatrix;

    /* 等待显示的累计时长 */
    private long totalDisplayTime;

    public VerticalCloud(Context context, int category, float actorRate, XMLActorData data) {
        super(context, category, actorRate, data);
        init();
    }

    private void init() {
        mScreenWidth = AnimationUtil.getScreenWidth(context);
        mScreenHeight = AnimationUtil.getScreenHeight(context);
        mCloudWidth = getActorBmp().getWidth();
        mCloudHeight = getActorBmp().getHeight();
        paint = new Paint();
        mScale = scaleX;
        mMatrix = new Matrix();
        paint = new Paint();
    }

    public void setDestination(float des) {
        // Stores a fraction of screen height, centred on the cloud: 0.3 of 2000 with height 300
        // gives 600 - 150 = 450. It must lie above the start y, or every frame resets.
        mDestinationPosY = mScreenHeight * des - mCloudHeight / 2;
    }

    /**
     * The second argument sets the per-frame alpha step.
     */
    public void setNeedScale(boolean needScale, float alphaRatio) {
        mIsScale = needScale;
        mAlphaRatio = alphaRatio;
    }

    @Override
    public void setPosition(float posX, float posY) {
        super.setPosition(posX, posY);
        // Reads back the fields super.setPosition wrote rather than the arguments.
        mDefaultPosY = this.posY;
        mDefaultPosX = this.posX;
    }

    public void setNeedWait(boolean needWait, long time) {
        mIsNeedWait = needWait;
        mIntervalTime = time;
    }

    @Override
    public void draw(Canvas canvas) {
        mFrameStep = getFrameOffset();
        if (mIsNeedWait) {
            totalDisplayTime += 50;
            // With a time of 2000, 39 calls return blank and the 40th draws.
            if (totalDisplayTime < mIntervalTime) {
                return;
            } else {
                mIsNeedWait = false;
                totalDisplayTime = 0;
            }
        }

        // Out of range it returns to the start with scale reset but keeps its alpha. E.g. start
        // 1000, destination 200: fade-in 800..1000, opaque 400..800, fade-out 200..400.
        if (posY < mDestinationPosY || posY > mDefaultPosY) {
            posY = mDefaultPosY;
            mScale = scaleX;
        } else {
            if (posY >= mDefaultPosY - (mDefaultPosY - mDestinationPosY) * 0.25f
                    && posY <= mDefaultPosY) {
                // Narrowing assignment: a step of 2.7 adds 2; the result is clamped to 0..255
                // below.
                mCurrentAlpha += mAlphaRatio;
            } else if (posY >= (mDefaultPosY - 0.75f * (mDefaultPosY - mDestinationPosY))
                    && posY < (mDefaultPosY - (mDefaultPosY - mDestinationPosY) * 0.25f)) {
                mCurrentAlpha = 255;
            } else {
                mCurrentAlpha -= mAlphaRatio;
            }

            if (mIsScale) {
                // Scale grows a fixed 0.01 per frame.
                mScale += 0.01;
            }

            posY -= mFrameStep;
        }
        if (mCurrentAlpha < 0) {
            mCurrentAlpha = 0;
        } else if (mCurrentAlpha > 255) {
            mCurrentAlpha = 255;
        }
        paint.setAlpha(mCurrentAlpha);
        mMatrix.setTranslate(posX, posY);
        // Scaling about a fixed x column and the cloud's current vertical centre keeps it centred
        // while it rises.
        mMatrix.postScale(mScale, mScale, mDefaultPosX + mCloudWidth / 2, posY + mCloudHeight / 2);
        canvas.drawBitmap(getActorBmp(), mMatrix, paint);
    }
}

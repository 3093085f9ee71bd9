/*
 * Moves one bitmap in a straight line set by the track angle, starting from the position given to
 * setPosition and restarting there once its y leaves the band between that start and mOutPosY.
 * draw fades the bitmap in over the first quarter of that band, keeps it opaque through the middle
 * half and fades it out over the last quarter, optionally growing it around its centre. Screen
 * size lives in static fields, so it is read once and shared by every instance. Bitmaps are cached
 * in the shared AnimationUtil.rainCacheMap under getKey keys.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;
import com.dradenix.wallpaper.util.log.MojiLog;

public class Seawater extends Actor {

    public float defaultPosX;
    public float defaultPosY;

    /**
     * Static, so the first instance to run init fills them for all; zero means not yet read.
     */
    public static int mScreenWidth;
    public static int mScreenHeight;

    public float mOutPosXLeft;
    public float mOutPosXRight;
    public float mOutPosY;

    public int mActorWidth;
    public int mActorHeight;
    public float mFrameStep;

    public double mCosine;
    public double mSine;

    public int currentAlpha = 0;

    public boolean isDistraction = false;

    private float mScale;

    private float mScaleRatio;

    private boolean mIsScale;

    private float mAlphaRatio;

    public boolean isNeedDrawFisrtFrame;

    private int mInterval = 5000;

    private long mLastFickerTime;

    private Matrix mMatrix;

    public Seawater(Context context, int category, float scale, boolean isStrectch, XMLActorData data) {
        super(context, category, scale, isStrectch, data);
        init();
    }

    private void init() {
        if (0 == mScreenHeight) {
            mScreenHeight = AnimationUtil.getScreenHeight(context);
        }

        if (0 == mScreenWidth) {
            mScreenWidth = AnimationUtil.getScreenWidth(context);
        }

        mActorHeight = actorBmp.getHeight();
        mActorWidth = actorBmp.getWidth();
        mScale = scaleX;
        mMatrix = new Matrix();
        // Exit bounds start one actor size past the screen edges; setTrackAngle and
        // setHeightDivider overwrite them.
        mOutPosXRight = mScreenWidth + mActorWidth;
        mOutPosY = mActorHeight + mScreenHeight;
        paint = new Paint();
    }

    @Override
    public void setTrackAngle(int trackAngle) {
        super.setTrackAngle(trackAngle);
        mCosine = ActorUtil.getCosine(trackAngle);
        mSine = ActorUtil.getSine(trackAngle);
        setOustPosX(trackAngle);
    }

    /**
     * With isNeed set, draw stays blank until its counter, stepped by 100 per call, passes
     * interval: 5000 gives 50 silent calls and drawing from the 51st.
     */
    public void setNeedDrawFirstFrame(boolean isNeed, int interval) {
        isNeedDrawFisrtFrame = isNeed;
        mInterval = interval;
    }

    public void setHeightDivider(float dividerPos) {
        MojiLog.d("wpdebug", "pos:" + (mScreenHeight * dividerPos));
        // Moves the lower exit to a fraction of screen height minus half the actor width; with
        // height 1920, divider 0.5 and width 200 that is 960 - 100 = 860.
        mOutPosY = mScreenHeight * dividerPos - mActorWidth / 2;
        MojiLog.d("wpdebug", "pos2:" + mOutPosY);
    }

    public void setActorScale(boolean isChangeScale, float scaleRatio) {
        mIsScale = isChangeScale;
        mScaleRatio = scaleRatio;
    }

    @Override
    public void setPosition(float posX, float posY) {
        super.setPosition(posX, posY);
        defaultPosX = posX;
        defaultPosY = posY;
        MojiLog.d("wpdebug", "defalutr:" + defaultPosY);
    }

    @Override
    public void addActor2Bank(String dstName, Bitmap dstImg) {
        String key = getKey(dstName);
        AnimationUtil.rainCacheMap.put(key, dstImg);
    }

    @Override
    public boolean isCachedActor(String dstName) {
        String key = getKey(dstName);
        Bitmap dstBmp = AnimationUtil.rainCacheMap.get(key);

        // A bitmap that is present but recycled is reported as not cached.
        return (null != dstBmp && !dstBmp.isRecycled());
    }

    @Override
    public Bitmap getActorFromBank(String dstName) {
        String key = getKey(dstName);

        return AnimationUtil.rainCacheMap.get(key);
    }

    public void setAlphaRatio(float alphaRatio) {
        mAlphaRatio = alphaRatio;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isNeedDrawFisrtFrame) {
            mLastFickerTime += 100;
            if (mLastFickerTime <= mInterval) {
                return;
            } else {
                isNeedDrawFisrtFrame = false;
                mLastFickerTime = 0;
            }
        }
        mFrameStep = getFrameOffset();
        // Outside the band it snaps back to the start with alpha and scale reset, and does not
        // move this frame. E.g. start 100, exit 900: fade-in 100..300, opaque 300..700, fade-out
        // 700..900.
        if (posY < defaultPosY || posY > mOutPosY) {
            resetPosition();
        } else {
            if (posY >= defaultPosY
                    && posY <= defaultPosY + (mOutPosY - defaultPosY) * 0.25f) {
                // Compound assignment narrows to int, so a ratio of 2.7 adds 2 per frame and a
                // ratio below 1 adds nothing.
                currentAlpha += mAlphaRatio;
            } else if (posY > (defaultPosY + (mOutPosY - defaultPosY) * 0.25f)
                    && posY <= (defaultPosY + 0.75 * (mOutPosY - defaultPosY))) {
                currentAlpha = 255;
            } else {
                currentAlpha -= mAlphaRatio;
            }
            float frameStepX = (float) (mFrameStep * mCosine);
            float frameStepY = (float) (mFrameStep * mSine);
            if (mIsScale) {
                mScale += mScaleRatio;
            }
            posX = posX + frameStepX;
            posY = posY + frameStepY;
        }
        if (currentAlpha < 0) {
            currentAlpha = 0;
        } else if (currentAlpha > 255) {
            currentAlpha = 255;
        }
        paint.setAlpha(currentAlpha);
        mMatrix.setTranslate(posX, posY);
        // Scaling about the bitmap's centre at its new position keeps growth centred instead of
        // spreading right and down.
        mMatrix.postScale(mScale, mScale, posX + mActorWidth / 2, posY + mActorHeight / 2);
        canvas.drawBitmap(getActorBmp(), mMatrix, paint);
    }

    public void resetPosition() {
        posX = defaultPosX;
        posY = defaultPosY;
        currentAlpha = 0;
        mScale = scaleX;
    }

    private float getOutPos() {
        // Returns the horizontal distance a track at this angle covers while dropping one screen
        // height, mirroring angles past 90; at 60 degrees and height 1920 that is 1920 / tan 60 ≈
        // 1108.5. The caller skips 0, 90 and 180.
        double angle = trackAngle;
        if (trackAngle > 90) {
            angle = 180 - trackAngle;
        }
        double angleTanA = Math.abs(Math.tan(Math.toRadians(angle)));
        double oustPosX = AnimationUtil.getScreenHeight(context) / angleTanA;
        return (float) oustPosX;
    }

    private void setOustPosX(int trackAngle) {
        // Straight tracks keep one actor width of margin on each side; slanted ones add getOutPos
        // to one side, right for angles above 90 and left below, e.g. about 1108.5 more at 60
        // degrees.
        if (trackAngle == 90 || trackAngle == 0 || trackAngle == 180) {
            mOutPosXLeft = -mActorWidth;
            mOutPosXRight = mScreenWidth + mActorWidth;

        } else if (trackAngle > 90) {
            mOutPosXLeft = -mActorWidth;
            mOutPosXRight = mScreenWidth + mActorWidth + getOutPos();
        } else {
            mOutPosXLeft = -(mActorWidth + getOutPos());
            mOutPosXRight = mScreenWidth + mActorWidth;
        }
    }
}

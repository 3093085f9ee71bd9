/*
 * Swings a bitmap about a pivot from -59 up to 40 degrees, blended in SCREEN mode, fading in below
 * -40, opaque from -40 to 20 and fading out above 20. At the end of a sweep it waits over 100 ms,
 * counted from lastDrawTime, then restarts at -59 with alpha 0. Without the dynamic flag it is
 * drawn fully opaque at its current angle.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.XMLActorData;

public class Sunshine extends Actor {
    /* 阳光的显示时间间隔 */
    private long mTotalIntervalTime;
    private float mDegrees = -59;
    private float mAlphaSpeed;
    private double mFrameStep;
    private float mRotatePx;
    private float mRotatePy;
    private boolean mIsDynamic;
    private int mCurrentAlpha;
    private Matrix mMatrix;

    public Sunshine(Context context, int category, float actorRate, XMLActorData data) {
        super(context, category, actorRate, data);
        init();
    }

    private void init() {
        paint = new Paint();
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        paint.setXfermode(xfermode);
        paint.setAlpha(0);
        int flushInterval = 100;
        // Integer arithmetic: 100 / 3 = 33, 255 / 33 = 7, plus 8 gives 15 alpha per unit of frame
        // offset.
        mAlphaSpeed = 255 / (Math.abs(flushInterval) / 3) + 8;
        mMatrix = new Matrix();
    }

    @Override
    public void setDynamic(boolean isDynamic) {
        mIsDynamic = isDynamic;
    }

    public void setRotatePoint(float px, float py) {
        mRotatePx = px;
        mRotatePy = py;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mIsDynamic) {
            mCurrentAlpha = 255;
        } else {
            mFrameStep = getFrameOffset();
            if (mDegrees <= -60 || mDegrees >= 40) {
                // Adds the wall time since lastDrawTime on each call; frames are skipped until the
                // total passes 100.
                mTotalIntervalTime += (System.currentTimeMillis() - lastDrawTime);
                if (mTotalIntervalTime <= 100) {
                    return;
                } else {
                    mDegrees = -59;
                    mCurrentAlpha = 0;
                    mTotalIntervalTime = 0;
                }
            } else {
                mDegrees += mFrameStep;
                if (mDegrees > 20 && mDegrees < 40) {
                    // The float product narrows to int on assignment; at exactly -40 or 20 neither
                    // band applies and alpha is left as it is.
                    mCurrentAlpha -= (mFrameStep * mAlphaSpeed);
                } else if (mDegrees > -60 && mDegrees < -40) {
                    mCurrentAlpha += (mFrameStep * mAlphaSpeed);
                }
            }

            if (mDegrees > -40 && mDegrees < 20) {
                mCurrentAlpha = 255;
            }
            if (mCurrentAlpha < 0) {
                mCurrentAlpha = 0;
            } else if (mCurrentAlpha > 255) {
                mCurrentAlpha = 255;
            }
        }
        paint.setAlpha(mCurrentAlpha);
        mMatrix.setTranslate(posX, posY);
        mMatrix.postRotate(mDegrees, mRotatePx, mRotatePy);
        canvas.drawBitmap(getActorBmp(), mMatrix, paint);
    }

}

/*
 * Draws a star bitmap at a fixed spot that twinkles: a counter advanced by the frame offset runs
 * from −50 to 50, alpha rising by 15 per frame on the first half and falling on the second. After
 * that it adds the real time elapsed since the last draw until mFickerInterval passes, then
 * restarts at −50. Alpha is kept within 100–255.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.XMLActorData;

/**
 * 星光闪烁
 */
public class FlikerStar extends Actor {

    // 闪烁时间间隔
    private long mFickerInterval;
    // 闪烁时间
    private long mLastFlikerTime;
    // 是否需要等待
    private boolean isNeedWaitInterval;
    // 透明度变化
    private int mCurrentAlpha = 100;
    private float mCurrentDegree = -50;
    private Paint mPaint;
    private float mFrameStep;

    public FlikerStar(Context context, int category, float scale, XMLActorData actorData) {
        super(context, category, scale, actorData);
        init();
    }

    private void init() {
        mPaint = new Paint();
    }

    public void setFickerInterval(long fickerInterval) {
        mFickerInterval = fickerInterval;
    }

    @Override
    public void draw(Canvas canvas) {
        mFrameStep = getFrameOffset();

        if (isNeedWaitInterval) {
            mLastFlikerTime += 100L;
            if (mLastFlikerTime <= mFickerInterval) {
                return;
            }
            mCurrentDegree = -50;
            mLastFlikerTime = 0;
            mCurrentAlpha = 100;
            isNeedWaitInterval = false;
        }

        // With a step of 1, each half lasts about 50 frames, but alpha reaches the 255 cap after
        // 11 rising frames and the 100 floor after 11 falling ones.
        mCurrentDegree += mFrameStep;
        // 逐渐增强半周期[-50 ~ 0]
        if (mCurrentDegree > -50 && mCurrentDegree < 0) {
            mCurrentAlpha += 15;
        }
        // 逐减半周期[0 ~ 50]
        else if (mCurrentDegree >= 0 && mCurrentDegree < 50) {
            mCurrentAlpha -= 15;
        }
        // 等待闪烁间隔
        else {
            // This branch uses wall-clock time since lastDrawTime, unlike the fixed 100 ms steps
            // used above.
            mLastFlikerTime += (System.currentTimeMillis() - lastDrawTime);
            if (mLastFlikerTime > mFickerInterval) {
                mCurrentDegree = -50;
                mLastFlikerTime = 0;
                mCurrentAlpha = 100;
            }
        }

        if (mCurrentAlpha > 255) {
            mCurrentAlpha = 255;
        } else if (mCurrentAlpha < 100) {
            mCurrentAlpha = 100;
        }

        mPaint.setAlpha(mCurrentAlpha);
        canvas.drawBitmap(getActorBmp(), posX, posY, mPaint);
    }
}

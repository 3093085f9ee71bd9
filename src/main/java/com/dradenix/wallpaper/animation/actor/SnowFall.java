/*
 * Steps a snowflake bitmap along the track angle using the motion fields and exit bounds inherited
 * from RainDrop, resetting it when it leaves them. While isNeedDrawFisrtFrame is false, a draw
 * call only sets it and returns, drawing nothing.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.animation.util.XMLActorData;

public class SnowFall extends RainDrop {

    private static final String TAG = SnowFall.class.getName();

    private boolean isShowerSnow;

    /* 飘雪的时间间隔 */
    private long mLastFickerTime;
    private final long mFickerInterval = 25000;

    public SnowFall(Context context, int category, float actorRate, XMLActorData data) {
        super(context, category, actorRate, data);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isNeedDrawFisrtFrame) {
            isNeedDrawFisrtFrame = true;
            return;
        }

        mFrameStep = getFrameOffset();
        // Out of bounds it resets at once, or, with shower mode on, waits 250 calls (25000 in
        // steps of 100) before resetting.
        if (posX < mOutPosXLeft || posX > mOutPosXRight || posY < -mActorHeight || posY > mOutPosY) {
            if (isShowerSnow) {
                mLastFickerTime += 100;
                if (mLastFickerTime <= mFickerInterval) {
                    return;
                } else {
                    resetPosition();
                    mLastFickerTime = 0;
                }
            } else {
                resetPosition();
            }
        } else {
            float frameStepX = (float) (mFrameStep * mCosine);
            float frameStepY = (float) (mFrameStep * mSine);
            posX += frameStepX;
            posY += frameStepY;
        }
        // The reset frame draws at the new spot without moving.
        canvas.drawBitmap(getActorBmp(), posX, posY, null);
    }

}

/*
 * Sends one bitmap across the screen along the track angle from a random start above the top edge,
 * then waits before the next streak. draw both advances and paints it; the wait is counted by
 * adding 50 per call rather than by the clock, so its real length depends on how often draw runs.
 * Only the horizontal position ends a streak.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;

public class ShootingStar extends Actor {

    private int mScreenWidth;
    private int mScreenHeight;
    private int mOutScreenPosX;

    /* 流星宽度 */
    private int mMeteorWidth;
    private double mFrameStep;
    /* 运动方向的余弦与正弦 */
    private double mCosTrackAngle;
    private double mSinTrackAngle;

    /* 流星的时间间隔 */
    private long mMeteorInterval = 3000;
    private long mLastStreakTime;
    private boolean isWaitForFirst;

    public ShootingStar(Context context, int category, float scaleX, float scaleY, int angle,
            XMLActorData data) {
        super(context, category, scaleX, scaleY, angle, data);
        init();
    }

    private void init() {
        mScreenWidth = AnimationUtil.getScreenWidth(context);
        mScreenHeight = AnimationUtil.getScreenHeight(context);
        mMeteorWidth = getActorBmp().getWidth();
        // A streak ends once x reaches minus the bitmap width or this value, one bitmap width past
        // the right edge.
        mOutScreenPosX = mMeteorWidth + AnimationUtil.getScreenWidth(context);
    }

    public void setMeteorInterval(long interval) {
        mMeteorInterval = interval;
    }

    public void setWaitIntervalForFirst(boolean isNeed) {
        isWaitForFirst = isNeed;
    }

    @Override
    public void setTrackAngle(int trackAngle) {
        super.setTrackAngle(trackAngle);
        mCosTrackAngle = ActorUtil.getCosine(trackAngle);
        mSinTrackAngle = ActorUtil.getSine(trackAngle);
    }

    @Override
    public void draw(Canvas canvas) {
        mFrameStep = getFrameOffset();
        // The optional first wait ends with a fresh start position and falls through, so the
        // bounds test below sees that position.
        if (isWaitForFirst) {
            mLastStreakTime += 50;
            if (mLastStreakTime <= mMeteorInterval) {
                return;
            } else {
                resetPosition();
                mLastStreakTime = 0;
                isWaitForFirst = false;
            }
        }
        if (posX <= -mMeteorWidth || posX >= mOutScreenPosX) {
            mLastStreakTime += 50;
            // With the default interval 3000, 60 calls return without drawing and the 61st resets
            // the star and draws it without moving it.
            if (mLastStreakTime <= mMeteorInterval) {
                return;
            } else {
                resetPosition();
                mLastStreakTime = 0;
            }
        } else {
            float frameStepX = (float) (mFrameStep * mCosTrackAngle);
            float frameStepY = (float) (mFrameStep * mSinTrackAngle);
            posX += frameStepX;
            posY += frameStepY;
        }

        canvas.drawBitmap(getActorBmp(), posX, posY, paint);
    }

    private void resetPosition() {
        // Adds a random offset to half the screen width plus 30, and lifts the top above the edge
        // by the bitmap height plus a random amount.
        posX = mScreenWidth / 2 + AnimationUtil.produceRandom(mScreenWidth / 2) + 30;
        posY = -(AnimationUtil.produceRandom(mScreenHeight / 10) + actorBmp.getHeight());
    }

}

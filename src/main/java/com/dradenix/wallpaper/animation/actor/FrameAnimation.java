/*
 * Animates a flying bird from a sequence of frame bitmaps, loaded by names derived from the
 * actor's name list and shared through the actor bank. Frames change every 80 ms in a
 * back-and-forth order while the bird moves along the direction given by setTrackAngle; cosine and
 * sine stay 0 until that runs. When the bird's x leaves the screen it waits a counted interval,
 * then restarts at the left edge at the y given to setPosition. An optional initial wait does the
 * same before the first flight.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;

/**
 * 飞鸟静态播放和动态
 */
public class FrameAnimation extends Actor {

    private static final String TAG = FrameAnimation.class.getName();
    // 飞鸟序列帧
    private Bitmap mwildGooseBmps[];
    private int mBmpsSize;
    private boolean mIsAlpha;
    private int mScreenWidth;
    private int mwildGooseWidth;
    private boolean mNeedAdd;
    private int mIndex;
    private long mLastSwitchFrameTime;
    private long mLastIntervalTime;
    private boolean mNeedWait;
    private int mInterval;
    private float mFrameStep;
    private double mCosine;
    private double mSine;
    private float defaultPosX;
    private float defaultPosY;

    public FrameAnimation(Context context, int category, float scale, XMLActorData actorData) {
        super(context, category, scale, actorData);
        init(scale);
    }

    private void init(float scale) {
        // 需要按照动画名字来读取（图片的命名对动画顺序有关联）
        initSeaGullBitmap();
        paint = new Paint();
        // mBmpsSize is the last valid index, not the count; an empty name list makes the read of
        // element 0 fail.
        mBmpsSize = mwildGooseBmps.length - 1;
        mwildGooseWidth = mwildGooseBmps[0].getWidth();
        mScreenWidth = AnimationUtil.getScreenWidth(context);
    }

    @Override
    public void setPosition(float positionX, float positionY) {
        super.setPosition(positionX, positionY);
        this.defaultPosX = positionX;
        this.defaultPosY = positionY;
    }

    @Override
    public void setTrackAngle(int degree) {
        super.setTrackAngle(degree);
        this.mCosine = ActorUtil.getCosine(degree);
        this.mSine = ActorUtil.getSine(degree);
    }

    /**
     * 是否需要等待时间，和等待的时间间隔毫秒
     * @param needWait 是否需要等待时间
     * @param interval 等待的时间间隔毫秒
     */
    public void setWaitInterval(boolean needWait, int interval) {
        this.mNeedWait = needWait;
        this.mInterval = interval;
    }

    private void initSeaGullBitmap() {
        final int bmpSize = xmlActorData.getNameList().size();
        mwildGooseBmps = new Bitmap[bmpSize];
        for (int i = 0, len = mwildGooseBmps.length; i < len; i++) {// 遍历nameList数组，加载进来
            // A name keeps the text up to and including the first "_" and appends i + 1, so
            // entries "bird_a", "bird_b" load "bird_1", "bird_2"; an entry without "_" keeps only
            // the number.
            final String actorName = xmlActorData.getNameList().get(i)
                    .substring(0, xmlActorData.getNameList().get(i).indexOf("_") + 1) + (i + 1);
            // Bitmaps already in the bank are reused, so actors with the same frame names share
            // one bitmap.
            if (isCachedActor(actorName)) {
                mwildGooseBmps[i] = getActorFromBank(actorName);
            } else {
                // 需要判断是否是预览特殊处理
                final Bitmap bitmap = ActorUtil.getRealActorBitmap(context, actorName, mIsPreview);
                mwildGooseBmps[i] = ActorUtil.createActorBmp(context, this, bitmap);
                addActor2Bank(actorName, mwildGooseBmps[i]);
            }
        }
    }
    
    /**
     * 是否需要渐变
     * @param isAlpha 是否需要渐变
     */
    public void setIsAlphaScale(boolean isAlpha){
        this.mIsAlpha = isAlpha;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mwildGooseBmps == null) {
            return;
        }
        // 飞鸟需要等待，否则在初始化的时候一段时间都在屏幕外
        if (mNeedWait) {
            // Each call counts as 50 ms whatever the real time; an interval of 1000 skips 20
            // calls.
            mLastIntervalTime += 50L;
            if (mLastIntervalTime <= mInterval) {
                return;
            }
            posX = -mwildGooseWidth;
            posY = defaultPosY;
            mLastIntervalTime = 0;
            mNeedWait = false;
        }
        mFrameStep = getFrameOffset();
        // 飞鸟每80ms换一个图片
        if (AnimationUtil.getCurrentDrawTime() - mLastSwitchFrameTime > 80L) {
            if (mNeedAdd) {
                mIndex++;
                if (mIndex > mBmpsSize) {
                    mIndex = mBmpsSize;
                    mNeedAdd = false;
                }
            } else {
                mIndex--;
                if (mIndex < 0) {
                    mIndex = 0;
                    mNeedAdd = true;
                }
            }

            mLastSwitchFrameTime = AnimationUtil.getCurrentDrawTime();
        }
        
        // The frame step is split along the direction using ActorUtil's cosine and sine of the
        // track angle.
        final float xOffset = (float) (mFrameStep * mCosine);
        final float yOffset = (float) (mFrameStep * mSine);
        // Only x is tested against the screen, so y may drift off-screen while the bird is still
        // counted as flying.
        if(posX >= -mwildGooseWidth && posX < mScreenWidth){
            posX += xOffset;
            posY += yOffset;
        }else{
            mLastIntervalTime += 50L;
            if (mLastIntervalTime <= mInterval) {
                return;
            }
            posX = -mwildGooseWidth;
            posY = defaultPosY;
            mLastIntervalTime = 0;
        }
        if(mIsAlpha){
            // Alpha 90 draws the bird at about 35% opacity.
            paint.setAlpha(90);
        }else{
            paint.setAlpha(255);
        }
        if (mwildGooseBmps[mIndex] == null || mwildGooseBmps[mIndex].isRecycled()) {
            return;
        }
        canvas.drawBitmap(mwildGooseBmps[mIndex], posX, posY, paint);
    }

}

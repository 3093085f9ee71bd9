/*
 * Draws a cloud bitmap that drifts sideways by the per-frame offset from getFrameOffset and wraps
 * round once it leaves the screen. In override mode a second copy at posX2 trails the first by
 * mOutPosX, and each copy is re-placed behind the other as it exits, so the two alternate across
 * the sky. Otherwise a single copy restarts just off the left edge. With alpha enabled in override
 * mode, opacity steps down, holds at zero and steps up again on a timeline anchored at
 * AnimationUtil's start draw time. setOutPosScale must run before setPosition, which derives posX2
 * from mOutPosX.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;

/**
 * 多云动画
 */
public class CloudyActor extends Actor {
    private static final String TAG = CloudyActor.class.getName();
    private float mCloudWidth;
    private int mScreenWidth;
    private float mFrameStep;
    private boolean isNeedOveride = false;
    private float mOutPosX;//云图出去的x轴坐标
    
    private boolean mIsAlpha;
    
    private float posX2;

    /**
     * Phase lengths in ms: fade out over 10000, hold at zero for 5000, fade in over 10000, so the
     * phases end 10 s, 15 s and 25 s after the start draw time.
     */
    final long increase = 10000, decrease = 10000, pause = 5000;
    private int mCurrentApha = 255;

    public CloudyActor(Context context, int category, float scale, XMLActorData actorData) {
        super(context, category, scale, actorData);
        init();
    }

    private void init() {
        mScreenWidth = AnimationUtil.getScreenWidth(context);
        mCloudWidth = getActorBmp().getWidth();
        paint = new Paint();
        paint.setAntiAlias(true);
        mOutPosX = mCloudWidth;
    }
    
    /**
     * 是否需要覆盖绘制
     * @param isNeedOveride
     */
    public void setNeedDrawOverride(boolean isNeedOveride){
        this.isNeedOveride = isNeedOveride;
    }
    
    /**
     * 是否显示渐显渐变隐
     * @param isAlpha
     */
    public void setNeedAlpha(boolean isAlpha){
        this.mIsAlpha = isAlpha;
    }
    
    /**
     * 设置云图出去的x坐标
     * @param outPosScale 云图出去的x的比例
     */
    public void setOutPosScale(float outPosScale){
        // For example, a 200 px cloud with outPosScale 0.5 gives mOutPosX = 300, so the copies sit
        // 300 px apart with a 100 px gap between them.
        this.mOutPosX = mCloudWidth * (1 + outPosScale);
    }
    
    @Override
    public void setPosition(float positionX, float positionY) {
        // posX2 is computed from whatever mOutPosX holds at this moment, which is the cloud width
        // unless setOutPosScale ran earlier.
        super.setPosition(positionX, positionY);
        //得到两张图片的开始位置
        this.posX2 = this.posX - mOutPosX;
    }
    
    @Override
    public Bitmap getActorBmp() {
        // The bitmap is reloaded whenever it is missing or recycled, using 16-bit RGB_565 pixels
        // and a sample size of 2 (half width and height) in the options passed to
        // createActorBitmapByOptions.
        if (actorBmp == null || actorBmp.isRecycled()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = 2;
            createActorBitmapByOptions(options);
        }
        return actorBmp;
    }
    @Override
    public void draw(Canvas canvas) {
        mFrameStep = getFrameOffset();
        // 需要覆盖绘制
        if (isNeedOveride) {
            long start = AnimationUtil.getStartDrawTime();
            long end = start + increase;
            long pauseEnd = end + pause;
            long doneAnimation = pauseEnd + decrease;
            final long current = AnimationUtil.getCurrentDrawTime();

            // 需要渐显渐变隐
            if (mIsAlpha){
                // Alpha moves by 2 per frame, not by elapsed time, so the fade ends after about
                // 128 frames whatever the phase length; the clamp further down keeps it within
                // 0–255.
                if (current > start && current <= end) {
                    mCurrentApha -= 2;
                } else if (current > end && current <= pauseEnd) {
                    mCurrentApha = 0;
                } else if (current > pauseEnd && current <= doneAnimation) {
                    mCurrentApha += 2;
                } else {
                    mCurrentApha = 255;
                }
            }else{
                mCurrentApha = 255;
            }
            
            // The re-placed posX adds mFrameStep because posX2 has not yet moved this frame, so
            // the spacing stays exactly mOutPosX once posX2 steps below.
            if (posX >= -mCloudWidth && posX <= mScreenWidth) {
                posX += mFrameStep;
            } else {
                posX = posX2 + mFrameStep - mOutPosX;
            }
            if (posX2 >= -mCloudWidth && posX2 <= mScreenWidth) {
    
                posX2 += mFrameStep;
            } else {
                // posX has already moved this frame, so no extra step is added here.
                posX2 = posX - mOutPosX;
            }
        }
        // 不需要覆盖绘制
        else {
            mCurrentApha = 255;
            if (posX >= -mCloudWidth && posX <= mScreenWidth) {
                posX += mFrameStep;
            } else {
                posX = -mCloudWidth;
            }
            
        }
        // Clamping is needed because the ±2 steps can run past 0 or 255 before the phase changes.
        if (mCurrentApha < 0) {
            mCurrentApha = 0;
        } else if (mCurrentApha > 255) {
            mCurrentApha = 255;
        }
        paint.setAlpha(mCurrentApha);
        canvas.drawBitmap(getActorBmp(), posX, posY, paint);
        if (isNeedOveride) {
            canvas.drawBitmap(getActorBmp(), posX2, posY, paint);
        }
    }
}

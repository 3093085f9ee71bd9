/*
 * Draws a sunbeam bitmap rotated about a settable pivot and blended in SCREEN mode, which only
 * brightens what lies beneath it. In static mode it draws at full alpha at the starting angle of
 * −59°. In dynamic mode it turns by the frame offset from −59 towards 40°, fading in between −7°
 * and −2.5° and out between 2.5° and 7°. Past the range it draws nothing until more than 100 ms of
 * real time has passed, then restarts.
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

/**
 * 阳光
 */
public class FlikerSunshine extends Actor {
    private float mDegrees = -59;
    private float mRotatePx;
    private float mRotatePy;
    private Matrix mMatrix;

    //是否需要动态
    private boolean mIsDynamic;
    private long mTotalIntervalTime;
    
    //透明度
    private int mCurrentAlpha;
    //透明度速度
    private float mAlphaSpeed;
    
    private double mFrameStep;
    
    public FlikerSunshine(Context context, int category, float scale, XMLActorData actorData) {
        super(context, category, scale, actorData);
        init();
    }

    private void init() {
        paint = new Paint();
        final PorterDuffXfermode myPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        paint.setXfermode(myPorterDuffXfermode);
        paint.setAlpha(0);
        // Integer arithmetic: 100 / 3 = 33, 255 / 33 = 7, plus 8 gives 15.
        mAlphaSpeed = 255 / (Math.abs(100) / 3) + 8;
        mMatrix = new Matrix();
    }
    
    /**
     * 是否需要动画 (false-为静态)
     * @param isDynamic 是否需要动画
     */
    @Override
    public void setDynamic(boolean isDynamic){
        this.mIsDynamic = isDynamic;
    }
    
    /**
     * 旋转坐标
     * @param rotatePx
     * @param rotatePy
     */
    public void setRotatePoint(float rotatePx,float rotatePy){
        this.mRotatePx = rotatePx;
        this.mRotatePy = rotatePy;
    }
    
    @Override
    public void draw(Canvas canvas) {
        // 静态
        if(!mIsDynamic){
            mCurrentAlpha = 255;
        }
        // 动态
        else{
            // With a step of 1 from −59, four frames fall in each fade window (−6 to −3, then 3 to
            // 6), so alpha peaks at 68 and returns to 0; the range test comes before the
            // increment, so the angle can end slightly past 40.
            mFrameStep = getFrameOffset();
            // 旋转区间 (-60 ~ 40)
            if (mDegrees > -60 && mDegrees < 40) {
                //按照帧偏移旋转
                mDegrees += mFrameStep;
                //(2.5 ~ 7) 度之间逐渐变暗
                if (mDegrees > 2.5 && mDegrees < 7) {
                    mCurrentAlpha -= 17;
                }
                //(-7 ~ -2.5) 度之间逐渐变亮
                else if (mDegrees > -7 && mDegrees < -2.5) {
                    mCurrentAlpha += 17;
                }
            }
            // 超出区间后等待间隔再重新开始
            else {
                //得到间隔时间
                mTotalIntervalTime += (System.currentTimeMillis() - lastDrawTime);
                // Returning here skips drawing, so the beam vanishes during the pause.
                if(mTotalIntervalTime <= 100){
                    return;
                }
                //初始化透明度和角度
                mDegrees = -59;
                // −59 lies inside the open range (−60, 40), so rotation resumes on the next frame.
                mCurrentAlpha = 0;
                mTotalIntervalTime = 0;
            }
            
            if (mCurrentAlpha < 0) {
                mCurrentAlpha = 0;
            } else if (mCurrentAlpha > 255){
                mCurrentAlpha = 255;
            }
        }
        
        
        paint.setAlpha(mCurrentAlpha);
        // The bitmap is moved to posX, posY first, then rotated about the pivot in canvas
        // coordinates.
        mMatrix.setTranslate(posX, posY);
        mMatrix.postRotate(mDegrees, mRotatePx, mRotatePy);
        canvas.drawBitmap(getActorBmp(), mMatrix, paint);
    }
}

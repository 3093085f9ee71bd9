/*
 * Moves a firefly sprite round a closed path of nine quadratic Bézier segments through 18 points
 * placed against a background bitmap, while its alpha pulses between 150 and 255. setResId must
 * run before drawing because it fills both point lists; setFireflyType chooses the small or big
 * path, and setDivider sets how many frames one full loop takes. draw can first wait a counted
 * interval, then moves the sprite while its x lies within the screen. Once it leaves, draw waits
 * mWaitInterval again and resets to the point given to setPosition.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.ActorUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLActorData;
import com.dradenix.wallpaper.animation.util.XMLSceneData;

import java.util.ArrayList;

/**
 * 萤火虫
 */
public class Firefly extends Actor {

    private boolean mType;
    private float mCurrentValue;
    private int mCurrentAlpha;
    private int mFireflyWidth;
    private int mScreenWidth;
    private boolean mNeedAdd;
    private float mInitPosX;
    private float mInitPosY;
    private float mDividerCount;
    private int mResId;
    private float mAlphaAddOffset;
    private boolean mFirstWaitInterval;
    /**
     * Wait time is counted in fixed 100 ms steps per draw call, not measured from the clock.
     */
    private long mlastFlyTime;
    // 默认2s
    private long mWaitInterval = 2000;

    // 大飞与小飞路劲坐标点集合
    private final ArrayList<PointF> bigPointList = new ArrayList<PointF>();;
    private final ArrayList<PointF> smallPointList = new ArrayList<PointF>();;

    public Firefly(Context context, int category, float scale, XMLActorData actorData) {
        super(context, category, scale, actorData);
        this.mCurrentValue = 0;
        this.mCurrentAlpha = 0;
        this.mDividerCount = 0;
        this.mAlphaAddOffset = 0;
        init();
    }

    private void init() {

        mScreenWidth = AnimationUtil.getScreenWidth(context);
        mFireflyWidth = getActorBmp().getWidth();
        paint = new Paint();
    }

    /**
     * mResId must be stored first because both point builders read it.
     */
    public void setResId(int resId, XMLSceneData xmlSceneData) {
        this.mResId = resId;
        setPointSmall(xmlSceneData);
        setPointBig(xmlSceneData);
    }

    /**
     * Each pair is an x, y fraction between 0 and 1, turned into a PointF by
     * AnimationUtil.getFireflyInBackgroundBitmap using mResId and the scene data.
     */
    private final void setPointSmall(XMLSceneData xmlSceneData) {
        // 萤火虫小的路劲
        final float positionSmall[][] = { {
                0.6458f, 0.6922f
        }, {
                0.625f, 0.6359f
        }, {
                0.4167f, 0.7227f
        }, {
                0.2792f, 0.7531f
        }, {
                0.4819f, 0.7875f
        }, {
                0.5708f, 0.793f
        }, {
                0.4056f, 0.8766f
        }, {
                0.2472f, 0.9977f
        }, {
                0.4917f, 0.9f
        }, {
                0.5514f, 0.7992f
        }, {
                0.6389f, 0.8453f
        }, {
                0.7042f, 0.8766f
        }, {
                0.7708f, 0.85f
        }, {
                0.875f, 0.7992f
        }, {
                0.7458f, 0.8039f
        }, {
                0.8472f, 0.7664f
        }, {
                0.7972f, 0.7367f
        }, {
                0.4583f, 0.8188f
        } };
        // The loop appends exactly 18 points, matching indices 0–17 read by setFireFlyPosition; a
        // second setResId call appends another 18, and only the first 18 are ever read.
        for (int i = 0; i < 18; i++) {
            final PointF point = AnimationUtil.getFireflyInBackgroundBitmap(context, mResId,
                    positionSmall[i][0], positionSmall[i][1], xmlSceneData, mIsPreview);
            smallPointList.add(point);
        }
    }

    private final void setPointBig(XMLSceneData xmlSceneData) {
        // 萤火虫大的路劲
        final float positionBig[][] = { {
                0.2958f, 0.6547f
        }, {
                0.0403f, 0.8828f
        }, {
                0.2681f, 0.8336f
        }, {
                0.5667f, 0.7648f
        }, {
                0.5014f, 0.8477f
        }, {
                0.4306f, 0.9977f
        }, {
                0.6431f, 0.9133f
        }, {
                0.8458f, 0.7609f
        }, {
                0.8236f, 0.8836f
        }, {
                0.8833f, 0.9961f
        }, {
                0.9222f, 0.782f
        }, {
                0.9931f, 0.5609f
        }, {
                0.7264f, 0.7516f
        }, {
                0.5333f, 0.8352f
        }, {
                0.6583f, 0.6477f
        }, {
                0.6889f, 0.5117f
        }, {
                0.4472f, 0.7344f
        }, {
                0.3972f, 0.5281f
        } };
        for (int i = 0; i < 18; i++) {
            final PointF pointF = AnimationUtil.getFireflyInBackgroundBitmap(context, mResId,
                    positionBig[i][0], positionBig[i][1], xmlSceneData, mIsPreview);
            bigPointList.add(pointF);
        }
    }
    
    /**
     * 刚进来时是否需要等待
     * @param isFirst 刚进来时是否需要等待
     */
    public void setFirstNeedWaitByInterval(boolean isFirst) {
        mFirstWaitInterval = isFirst;
    }

    /**
     * 位移完成一次之后到下一次开始的时间间隔
     * 
     * @param time
     */
    public void setWaitInterval(long time) {
        mWaitInterval = time;
    }

    /**
     * 设置飞出去后的角度
     */
    @Override
    public void setTrackAngle(int degree) {
        super.setTrackAngle(degree);
    }

    @Override
    public void setPosition(float positionX, float positionY) {
        super.setPosition(positionX, positionY);
        this.mInitPosX = positionX;
        this.mInitPosY = positionY;
    }

    /**
     * 设置萤火虫大小飞
     * 
     * @param type true为小飞
     */
    public void setFireflyType(boolean type) {
        this.mType = type;
    }

    /**
     * 设置一次贝塞尔运动的步长，目的设置运动速度
     * 
     * @param divider
     */
    public void setDivider(float divider) {
        // The divider is the number of frames per full loop; for example 900 gives each of the
        // nine segments 100 frames.
        this.mDividerCount = divider;
        mAlphaAddOffset = (255 - mCurrentAlpha) * 20.0f / mDividerCount;
    }

    @Override
    public void draw(Canvas canvas) {
    	// With the default 2000 ms, the first 20 calls return without drawing and the 21st starts
    	// the flight.
    	if(mFirstWaitInterval){
    		mlastFlyTime += 100L;
            if (mlastFlyTime <= mWaitInterval) {
                return;
            }
            mlastFlyTime = 0;
            mFirstWaitInterval = false;
    	}
        // Only x is tested, so a sprite that drifts off vertically keeps flying.
        if(posX >= -mFireflyWidth && posX <= mScreenWidth){
            setFireFlyPosition(mType);
        }else{
            mlastFlyTime += 100L;
            if (mlastFlyTime <= mWaitInterval) {
                return;
            }
            mlastFlyTime = 0;
            posX = mInitPosX;
            posY = mInitPosY;
        }
        paint.setAlpha(mCurrentAlpha);
        canvas.drawBitmap(getActorBmp(), posX, posY, paint);
    }

    /**
     * 萤火虫的x,y坐标的变化
     */
    public void setFireFlyPosition(boolean type) {
        // On wrap the progress restarts at one step rather than 0; with divider 900 it becomes
        // about 0.0011, giving t ≈ 0.01 in the first segment.
        mCurrentValue += (1 / mDividerCount);
        if (mCurrentValue > 1.0f) {
            mCurrentValue = 1 / mDividerCount;
        }
        // 渐变alpha
        if (mNeedAdd) {
            mCurrentAlpha += 5;
            if (mCurrentAlpha > 255) {
                mNeedAdd = false;
            }
        } else {
            mCurrentAlpha -= 5;
            if (mCurrentAlpha < 150) {
                mNeedAdd = true;
            }
        }
        mCurrentAlpha = ActorUtil.resetCustomAlpha(mCurrentAlpha, 255, 150);
        final ArrayList<PointF> pointList;
        if (type) {
            pointList = smallPointList;
        } else {
            pointList = bigPointList;
        }
        // 9段贝塞尔曲线，每段由三个坐标点决定
        if (mCurrentValue < 0.11111111f) {
            float t = (mCurrentValue - 0.0f) * 9f;
            coculateBezier(pointList.get(0), pointList.get(1), pointList.get(2), t);
        } else if (mCurrentValue < 0.22222222f) {
            float t = (mCurrentValue - 0.11111111f) * 9f;
            coculateBezier(pointList.get(2), pointList.get(3), pointList.get(4), t);
        } else if (mCurrentValue < 0.33333334f) {
            float t = (mCurrentValue - 0.22222222f) * 9f;
            coculateBezier(pointList.get(4), pointList.get(5), pointList.get(6), t);

        } else if (mCurrentValue < 0.44444445f) {
            float t = (mCurrentValue - 0.33333334f) * 9f;
            coculateBezier(pointList.get(6), pointList.get(7), pointList.get(8), t);
        } else if (mCurrentValue < 0.5555556f) {
            float t = (mCurrentValue - 0.44444445f) * 9f;
            coculateBezier(pointList.get(8), pointList.get(9), pointList.get(10), t);
        } else if (mCurrentValue < 0.6666667f) {
            float t = (mCurrentValue - 0.5555556f) * 9f;
            coculateBezier(pointList.get(10), pointList.get(11), pointList.get(12), t);
        } else if (mCurrentValue < 0.7777778f) {
            float t = (mCurrentValue - 0.6666667f) * 9f;
            coculateBezier(pointList.get(12), pointList.get(13), pointList.get(14), t);
        } else if (mCurrentValue < 0.8888889f) {
            float t = (mCurrentValue - 0.7777778f) * 9f;
            coculateBezier(pointList.get(14), pointList.get(15), pointList.get(16), t);
        } else if (mCurrentValue < 1.0f) {
            float t = (mCurrentValue - 0.8888889f) * 9f;
            coculateBezier(pointList.get(16), pointList.get(17), pointList.get(0), t);
        }

    }

    /**
     * Quadratic Bézier (1−t)²P0 + 2t(1−t)P1 + t²P2 written straight into posX and posY; the curve
     * passes through P0 and P2 but only bends towards P1, so t = 0.5 gives 0.25·P0 + 0.5·P1 +
     * 0.25·P2.
     */
    public void coculateBezier(final PointF point0, final PointF point1, final PointF point2,
            final float t) {
        posX = (float) ((Math.pow(1.0f - t, 2.0) * point0.x) + (2.0f * t * (1.0f - t) * point1.x) + (Math.pow(t, 2.0) * point2.x));
        posY = (float) ((Math.pow(1.0f - t, 2.0) * point0.y) + (2.0f * t * (1.0f - t) * point1.y) + (Math.pow(t, 2.0) * point2.y));
    }
}

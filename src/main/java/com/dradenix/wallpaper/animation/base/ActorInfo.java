/*
 * An abstract holder for one animated sprite's drawing state: its bitmap, scale, rotation,
 * position, speed in pixels per second and heading. Callers move the sprite through the three
 * setters and read scale and rotation through the getters. Subclasses decide which bitmap is
 * drawn.
 */
package com.dradenix.wallpaper.animation.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * 角色的基本信息：图片、缩放、位置、速度和运动方向
 */
public abstract class ActorInfo {

    protected Context context;

    protected int category;

    protected float scaleX;

    protected float scaleY;

    /**
     * 图片旋转角度
     */
    protected int bmpAngle;

    protected Bitmap actorBmp;

    protected float posX;

    protected float posY;

    /**
     * 速度，单位：像素/秒
     */
    protected float speed;

    /**
     * 运动方向角度
     */
    protected int trackAngle;

    protected Paint paint;

    /**
     * 上次绘制时间，Scene写入
     */
    protected long lastDrawTime;

    /**
     * Stores both coordinates as given, without any bounds check.
     */
    public void setPosition(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTrackAngle(int trackAngle) {
        this.trackAngle = trackAngle;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public int getBmpAngle() {
        return bmpAngle;
    }

    /**
     * Subclasses choose what to return; they may return the stored actorBmp or build another
     * bitmap.
     */
    public abstract Bitmap getActorBmp();
}

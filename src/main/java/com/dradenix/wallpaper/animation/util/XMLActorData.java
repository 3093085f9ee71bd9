/*
 * A mutable bean carrying one actor's settings read from an XML description: layer, speed, count,
 * interval, angle, position on the background, path start and end, the scales, the type name, the
 * image names and four flags. Each setter stores its value as given, with no range or consistency
 * check. A field that was never set keeps the Java default: 0, false, or null for the type and the
 * name list. Callers therefore need to allow for null on those two before use.
 */
package com.dradenix.wallpaper.animation.util;

import java.util.ArrayList;

/**
 * <p>XML 角色数据</p>
 */
public class XMLActorData {

    /**
     * 图层，小的先画
     */
    private int commonLayer;

    /**
     * 速度，像素/秒
     */
    private int commonSpeed;

    private int count;

    private int interval;

    private int angle;

    /**
     * 在背景图上的位置（比例）
     */
    private float commonPosX;

    private float commonPosY;

    private float commonScale;

    private float startX;

    private float startY;

    private float endX;

    private float endY;

    private float scaleX;

    private float scaleY;

    private float scaleRatio;

    /**
     * 角色类型，AnimationUtil.AnimationType 的名字
     */
    private String commonType;

    private boolean needWait;

    private boolean needDistrict;

    private boolean timeRestrict;

    private boolean needScale;

    /**
     * 角色图片名
     */
    private ArrayList<String> nameList;

    public int getCommonLayer() {
        return commonLayer;
    }

    /**
     * Accepts any int, so a negative layer is drawn before layer 0.
     */
    public void setCommonLayer(int commonLayer) {
        this.commonLayer = commonLayer;
    }

    public int getCommonSpeed() {
        return commonSpeed;
    }

    /**
     * Holds whole pixels per second only, while ActorInfo keeps its speed as a float.
     */
    public void setCommonSpeed(int commonSpeed) {
        this.commonSpeed = commonSpeed;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public float getCommonPosX() {
        return commonPosX;
    }

    /**
     * Stored without clamping; a value outside 0..1 is kept as given.
     */
    public void setCommonPosX(float commonPosX) {
        this.commonPosX = commonPosX;
    }

    public float getCommonPosY() {
        return commonPosY;
    }

    public void setCommonPosY(float commonPosY) {
        this.commonPosY = commonPosY;
    }

    public float getCommonScale() {
        return commonScale;
    }

    public void setCommonScale(float commonScale) {
        this.commonScale = commonScale;
    }

    public float getStartX() {
        return startX;
    }

    /**
     * No relation to endX is enforced, so the start may equal the end or lie past it.
     */
    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    /**
     * Null until set. Nothing here checks that the name matches an AnimationType constant, so a
     * lookup by name has to deal with an unknown value.
     */
    public String getCommonType() {
        return commonType;
    }

    public void setCommonType(String commonType) {
        this.commonType = commonType;
    }

    public boolean isNeedWait() {
        return needWait;
    }

    public void setNeedWait(boolean needWait) {
        this.needWait = needWait;
    }

    public boolean isNeedDistrict() {
        return needDistrict;
    }

    public void setNeedDistrict(boolean needDistrict) {
        this.needDistrict = needDistrict;
    }

    public boolean isTimeRestrict() {
        return timeRestrict;
    }

    public void setTimeRestrict(boolean timeRestrict) {
        this.timeRestrict = timeRestrict;
    }

    public boolean isNeedScale() {
        return needScale;
    }

    public void setNeedScale(boolean needScale) {
        this.needScale = needScale;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing names through it changes
     * this object. It returns null until setNameList has run.
     */
    public ArrayList<String> getNameList() {
        return nameList;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setNameList(ArrayList<String> nameList) {
        this.nameList = nameList;
    }
}

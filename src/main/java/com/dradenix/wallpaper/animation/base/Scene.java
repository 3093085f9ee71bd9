/*
 * Holds a background bitmap plus actors grouped by integer layer, and paints them back to front.
 * The constructor resolves the background resource from the scene data, loads the background,
 * reads the screen size, and then calls one of the abstract layout methods, in which subclasses
 * place actors through addActorToLayer. drawScene builds a sorted layer index on the first draw
 * and caches it in tempNum. release clears the index and the layers and recycles the background,
 * after which drawScene does nothing until setBackground loads a new one.
 */
package com.dradenix.wallpaper.animation.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.animation.actor.WeatherText;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLSceneData;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public abstract class Scene {
    private final static String TAG = Scene.class.getName();

    protected WeatherText mWeatherText;

    protected Context context;
    /**
     * Null until the first draw. Actors added to an existing layer are drawn, but a new layer
     * number added after the index is built is ignored until tempNum is reset.
     */
    protected int[] tempNum=null;                               // sorted layer array
    protected HashMap<Integer,ArrayList<Actor>> layerMap=new HashMap<Integer,ArrayList<Actor>>();
    protected XMLSceneData mXmlSceneData;
    protected boolean mIsPreview;           // 场景预览时候为true
    protected int sceneCategory;            // 场景类别
    protected int resId;                                        // 响应的场景背景图片资源id
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected String weatherType;
    public Bitmap bgBitmap;
    protected float density;
    protected boolean mIsDynamic;

    public Scene(Context context, boolean isDynamic, int category, XMLSceneData sceneData, boolean isPreview){
        this.context = context;
        mIsPreview = isPreview;
        sceneCategory = category;
        mXmlSceneData = sceneData;
        resId = ResUtil.getResIdentifier(mXmlSceneData.getWeatherBg(), "drawable");
        weatherType = mXmlSceneData.getWeatherType();

        density = UiUtil.getScreenDensity();
        // mIsPreview and resId are assigned first because the background load uses them.
        setBackground();
        mIsDynamic = isDynamic;
        mScreenHeight = AnimationUtil.getScreenHeight(context);
        mScreenWidth = AnimationUtil.getScreenWidth(context);
        // Screen size is set before layout so subclasses can place actors with it; mWeatherText is
        // still null during layout.
        if(isDynamic){
            layoutDynamicSence();
        }else{
            layoutStaticSence();
        }
        mWeatherText = new WeatherText(context);
    }

    public void setPreview(boolean mIsPreview) {
        this.mIsPreview = mIsPreview;
    }

    /**
     * Creates a layer's list on first use. Actors in a layer are drawn in the order they were
     * added.
     */
    public void addActorToLayer(int layerNum, Actor actor) {
        ArrayList<Actor> layer = layerMap.get(layerNum);
        if (layer == null) {
            layer = new ArrayList<Actor>();
            layerMap.put(layerNum, layer);
        }
        layer.add(actor);
    }
    public void drawScene(Canvas canvas){
        // A missing or recycled background skips the whole frame, actors included.
        if(bgBitmap == null || bgBitmap.isRecycled()){
            return;
        }
        if(tempNum==null){
            // For example, layers {3, 0, 1} become tempNum [0, 1, 3]. Layer 0 is painted first, so
            // higher numbers appear on top.
            Integer[] layerNum = layerMap.keySet().toArray(new Integer[layerMap.size()]);//get layer first
            Arrays.sort(layerNum);
            tempNum = new int[layerNum.length];
            for(int i=0;i<layerNum.length;i++){
                tempNum[i] = layerNum[i];
            }
        }

        // The background is drawn unscaled at the origin beneath every layer.
        canvas.drawBitmap(bgBitmap,0,0,null);
        for(int i=0; (tempNum != null) && i<tempNum.length; i++){
            ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
            if(tempLayer != null){
                int length = tempLayer.size();
                for(int j=0;j<length;j++){
                    tempLayer.get(j).draw(canvas);
                }
            }
        }

    }

    public void setTextDisplay(boolean displayText){
        if(mWeatherText != null){
            mWeatherText.setDisplayText(displayText);
        }
    }

    public void setWeatherInfo(WeatherShareData cityInfo){
        if(mWeatherText != null){
            mWeatherText.setmCityInfo(cityInfo);
            mWeatherText.release();
        }
    }


    public void release(){
        // Resetting tempNum makes the next draw rebuild the index from whatever layers exist then.
        tempNum = null;
        layerMap.clear();
        if(bgBitmap != null && !bgBitmap.isRecycled()){
            bgBitmap.recycle();

        }
        if(mWeatherText != null){
            mWeatherText.release();
        }
    }

    public void setLastDrawTime(long lastTime){
        // Does nothing before the first draw, since tempNum is built there. Its keys come from
        // layerMap, so each lookup finds a list.
        if(tempNum != null && layerMap != null){
            for(int i=0; i<tempNum.length; i++){
                ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
                int length = tempLayer.size();
                for(int j=0;j<length;j++){
                    tempLayer.get(j).lastDrawTime = lastTime;
                }
            }
        }
    }
    public void setBackground(){
        bgBitmap = AnimationUtil.getBgBitmap(context, resId, mXmlSceneData, mIsPreview);
    }

    /**
     * These run inside this constructor, before subclass field initializers have run, so subclass
     * fields still hold default values here.
     */
    public abstract void layoutStaticSence();
    public abstract void layoutDynamicSence();
}

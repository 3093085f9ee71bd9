/*
 * Builds and draws an animated weather scene from XML actor entries. layoutDynamicSence walks the
 * scene's actor list in order, and setDiffActor turns each entry into a concrete actor. It places
 * that actor at a point mapped onto the background bitmap by AnimationUtil, then files it into a
 * numbered layer through addActorToLayer. drawScene paints the background, the weather text
 * outside preview, and then the layers in ascending number. For shower weather, a timed cycle
 * fades the upper layers out and back in. Entry order matters, because a vertical cloud placed
 * against the house needs the static actor entry to have been built first.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.animation.actor.CloudyActor;
import com.dradenix.wallpaper.animation.actor.Firefly;
import com.dradenix.wallpaper.animation.actor.FlikerStar;
import com.dradenix.wallpaper.animation.actor.FlikerSunshine;
import com.dradenix.wallpaper.animation.actor.FrameAnimation;
import com.dradenix.wallpaper.animation.actor.Lightning;
import com.dradenix.wallpaper.animation.actor.LightningCloud;
import com.dradenix.wallpaper.animation.actor.Moon;
import com.dradenix.wallpaper.animation.actor.PureColor;
import com.dradenix.wallpaper.animation.actor.RainDrop;
import com.dradenix.wallpaper.animation.actor.RoseCloud;
import com.dradenix.wallpaper.animation.actor.RotateStar;
import com.dradenix.wallpaper.animation.actor.Seawater;
import com.dradenix.wallpaper.animation.actor.ShootingStar;
import com.dradenix.wallpaper.animation.actor.SnowFall;
import com.dradenix.wallpaper.animation.actor.StaticActor;
import com.dradenix.wallpaper.animation.actor.Sunshine;
import com.dradenix.wallpaper.animation.actor.VerticalCloud;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.AnimationUtil.AnimationType;
import com.dradenix.wallpaper.animation.util.XMLActorData;
import com.dradenix.wallpaper.animation.util.XMLSceneData;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CommonWeatherScene extends Scene {
    /**
     * The most recently built static actor (for example a house image). Vertical clouds with
     * needDistrict set read its bitmap size to place themselves, so it is only non-null when an
     * earlier, non-time-restricted staticActor entry exists.
     */
    private StaticActor staticActor;
    private Paint mPaint;
    private void initPaint() {
        // The text paint is created once per scene by the constructor; any later change to size or
        // colour applies to every frame.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(35);
        mPaint.setColor(0xFFFFFFFF);
    }
    /**
     * Fraction in [0,1] of each non-lowest layer that is drawn during shower weather. It starts at
     * 1, persists across frames, and drawScene moves it by 0.005 per frame, so the real fade speed
     * depends on the frame rate.
     */
    float showerFadeFactor = 1f;
    /**
     * Hands all scene settings to Scene first, then builds the text paint.
     */
    public CommonWeatherScene(Context pContext, boolean pIsDynamic, int pResId,
            XMLSceneData pScene, boolean pIsPreview) {
        super(pContext, pIsDynamic, pResId, pScene, pIsPreview);
        initPaint();
    }
    @Override
    public void layoutDynamicSence() {
        int vSize = mXmlSceneData.getActorDataList().size();
        for (int vIndex = 0; vIndex < vSize; vIndex++) {
            XMLActorData vActorData = mXmlSceneData.getActorDataList().get(vIndex);
            setDiffActor(vActorData, vIndex);
        }
    }
    
    /**
     * @param pActorPos 设置处理了背景图拉伸的actor位置
     */
    private void setCommonActorProperty(final Actor pActor, final XMLActorData pActorData,final float[] pActorPos) {
        // Centres the actor's bitmap on pActorPos, applies the configured speed and registers it
        // in its layer. For example, a 100x60 bitmap at point (300,200) gets top-left (250,170).
        // Integer division drops the half pixel on odd sizes.
        int vLayer = pActorData.getCommonLayer();
        int vSpeed = pActorData.getCommonSpeed();
        pActor.setPosition(pActorPos[0] - pActor.getActorBmp().getWidth() / 2, pActorPos[1]
                - pActor.getActorBmp().getHeight() / 2);
        pActor.setSpeed(vSpeed);
        addActorToLayer(vLayer, pActor);
    }
    
    private void setDiffActor(XMLActorData pActorData, int pIndex) {
        String vType = pActorData.getCommonType();
        // The XML scale is multiplied by the screen density, e.g. 0.5 on a density-3 screen gives
        // 1.5.
        float vScale = pActorData.getCommonScale() * density;
        float vPosX = pActorData.getCommonPosX();
        float vPosY = pActorData.getCommonPosY();
        int vSpeed = pActorData.getCommonSpeed();
        int vLayer = pActorData.getCommonLayer();
        // This extra factor is applied only to cloud and static actors below; every other type
        // uses vScale alone.
        float meizuScale = Util.getLikeMEIZU(); //计算适合魅族的系数
        // Converts the XML relative position into a screen point on the possibly stretched
        // background. Anchored types use this point, while randomly scattered types (rain, snow,
        // meteors, batch stars) and fireflies ignore it.
        float[] vActorPos = AnimationUtil.getRotatePointInBackgroundBitmap(context, resId, vPosX, vPosY,
                mXmlSceneData,mIsPreview);
        Actor vActor = null;
        
        // Types are matched against AnimationType enum names. A type string that matches none of
        // the branches creates no actor and logs nothing.
        if (AnimationType.cloudActor.name().equals(vType)) {
            // 移动云
                try {
                    vActor = new CloudyActor(context, 0, vScale * meizuScale, pActorData);
                    ((CloudyActor) vActor).setPreview(mIsPreview);
                    if (pActorData.isNeedDistrict()) {
                        ((CloudyActor) vActor).setNeedDrawOverride(pActorData.isNeedScale());
                        ((CloudyActor) vActor).setOutPosScale(pActorData.getScaleRatio());
                        // A point lying exactly on the bottom screen edge makes the cloud
                        // bottom-aligned so it stays visible. Otherwise the cloud's top edge sits
                        // at the point. It is centred horizontally in both cases.
                        if (vActorPos[1] == mScreenHeight) {
                            vActor.setPosition(vActorPos[0] - vActor.getActorBmp().getWidth() / 2,
                                    vActorPos[1] - vActor.getActorBmp().getHeight());
                        }else {
                            vActor.setPosition(vActorPos[0] - vActor.getActorBmp().getWidth() / 2, vActorPos[1]);
                        }
                        ((CloudyActor) vActor).setNeedAlpha(pActorData.isNeedWait());
                        vActor.setSpeed(vSpeed);
                        addActorToLayer(vLayer, vActor);
                    }
                    else {
                        // 配置文件统一配置
                        ((CloudyActor) vActor).setNeedDrawOverride(pActorData.isNeedScale());
                        ((CloudyActor) vActor).setOutPosScale(pActorData.getScaleRatio());
                        setCommonActorProperty(vActor, pActorData,vActorPos);
                    }
                }
                catch (Exception e) {
                    // A failure while building or placing this cloud is logged and only this entry
                    // is lost; the remaining entries still load.
                    MojiLog.e("CommonWeatherScene", "", e);
                }
        } // 帧动画，有时间限制的不添加
        else if (AnimationType.frameAnimation.name().equals(vType)) {
            // Time-restricted frame animations are left out entirely, not just hidden.
            if (!pActorData.isTimeRestrict()) {
                Actor animationActor = new FrameAnimation(context, 0, vScale, pActorData);
                ((FrameAnimation) animationActor).setPreview(mIsPreview);
                ((FrameAnimation) animationActor).setTrackAngle(pActorData.getAngle());
                ((FrameAnimation) animationActor).setWaitInterval(pActorData.isNeedWait(), pActorData.getInterval());
                ((FrameAnimation) animationActor).setIsAlphaScale(pActorData.isNeedScale());
                setCommonActorProperty(animationActor, pActorData, vActorPos);
            }
        } // 旋转的太阳光
        else if (AnimationType.sunshine.name().equals(vType)) {
                Sunshine vSunActor = new Sunshine(context, 0, vScale, pActorData);
                vSunActor.setPreview(mIsPreview);
                // The sun rotates about the same point that setCommonActorProperty centres its
                // bitmap on.
                vSunActor.setRotatePoint(vActorPos[0], vActorPos[1]);
                vSunActor.setDynamic(mIsDynamic);
                setCommonActorProperty(vSunActor, pActorData, vActorPos);
        } // 夜空星星
        else if (AnimationType.rotateStar.name().equals(vType)) {
            // 夜空星星
            if (pActorData.isNeedWait()) {
                // With needWait, a single star sits at the configured point. Its flicker interval
                // is the XML interval plus a random multiple of 100 from produceRandom(20), so
                // separate star entries fall out of step. needScale decides whether it waits
                // first.
                long innerInterval = AnimationUtil.produceRandom(20) * 100 + pActorData.getInterval();
                Actor vStarActor = new RotateStar(context, 0, vScale, pActorData);
                ((RotateStar) vStarActor).setPreview(mIsPreview);
                ((RotateStar) vStarActor).setFickerInterval(innerInterval); // 每个星星设置一个不同的innerInterval
                ((RotateStar) vStarActor).setNeedWaitInterval(pActorData.isNeedScale());
                setCommonActorProperty(vStarActor, pActorData,vActorPos);
            }
            else {
                // The shared widthList and heightList in AnimationUtil are emptied before
                // produceRandomPosition runs for this batch. The null check covers lists that were
                // never created.
                if (AnimationUtil.widthList != null && AnimationUtil.heightList != null) {
                    AnimationUtil.widthList.clear();
                    AnimationUtil.heightList.clear();
                }
                for (int vStarIndex = 0; vStarIndex < pActorData.getCount(); vStarIndex++) {
                    Actor vStarActor = null;
                    // Even-indexed stars are flagged to wait and odd ones are not; count 5 flags
                    // stars 0, 2 and 4.
                    boolean isNeed = (vStarIndex % 2 == 0) ? true : false;
                    long innerInterval = AnimationUtil.produceRandom(20) * 100 + pActorData.getInterval();
                    vStarActor = new RotateStar(context, 0, vScale, pActorData);
                    ((RotateStar) vStarActor).setPreview(mIsPreview);
                    // Each star gets its own random point inside the XML startX..endX,
                    // startY..endY box. The common position and scale ratio apply only as default
                    // alpha here.
                    HashMap<String, Integer> vPositionMap = AnimationUtil.produceRandomPosition(context, pActorData.getStartX(),
                            pActorData.getEndX(), pActorData.getStartY(), pActorData.getEndY());
                    vStarActor.setPosition(vPositionMap.get("x"), vPositionMap.get("y"));
                    vStarActor.setSpeed(vSpeed);
                    ((RotateStar) vStarActor).setAlphaDefault(pActorData.getScaleRatio());
                    ((RotateStar) vStarActor).setNeedWaitInterval(isNeed);
                    ((RotateStar) vStarActor).setFickerInterval(innerInterval); // 每个星星设置一个不同的innerInterval
                    addActorToLayer(vLayer, vStarActor);
                }
            }
        } // 月亮
        else if (AnimationType.moon.name().equals(vType)) {
            Actor vMoon = new Moon(context, 0, vScale, pActorData);
            ((Moon) vMoon).setPreview(mIsPreview);
            setCommonActorProperty(vMoon, pActorData,vActorPos);
        } // 萤火虫
        else if (AnimationType.firefly.name().equals(vType)) {
            Actor vFirefly = new Firefly(context, 0, vScale, pActorData);
            ((Firefly) vFirefly).setPreview(mIsPreview);
            ((Firefly) vFirefly).setResId(resId, mXmlSceneData); // 设置所有萤火虫的可浮动范围
            ((Firefly) vFirefly).setDivider(pActorData.getInterval());
            ((Firefly) vFirefly).setFireflyType(pActorData.isNeedDistrict());
            ((Firefly) vFirefly).setFirstNeedWaitByInterval(false);  //不需要等待
            ((Firefly) vFirefly).setWaitInterval(500);   //等待间隔为500ms
            // Fireflies skip setCommonActorProperty, so no position or speed is set in this
            // branch. Their floating area comes from setResId with the scene data.
            addActorToLayer(vLayer, vFirefly);
        } // 流星雨
        else if (AnimationType.shootingStar.name().equals(vType)) {
            for (int vMeteorIndex = 0; vMeteorIndex < pActorData.getCount(); vMeteorIndex++) {
                Actor vMeteor = null;
                boolean waitFirstIntervalFlag = (vMeteorIndex % 2 == 0) ? true : false;
                vMeteor = new ShootingStar(context, 0, 1, vScale, pActorData.getAngle(),pActorData);
                ((ShootingStar) vMeteor).setPreview(mIsPreview);
                // Meteors start in the right half of the screen and above its top edge. On a
                // 1080x1920 screen with a 200x50 bitmap, x is 540 plus produceRandom(640), and y
                // is minus (produceRandom(192) + 50).
                float vMeteorPosX = (mScreenWidth / 2 + AnimationUtil.produceRandom(mScreenWidth / 2
                        + vMeteor.getActorBmp().getWidth() / 2));
                float vMeteorPosY = -(AnimationUtil.produceRandom(mScreenHeight / 10)
                        + vMeteor.getActorBmp().getHeight());
                vMeteor.setPosition(vMeteorPosX, vMeteorPosY);
                ((ShootingStar) vMeteor).setTrackAngle(180 - pActorData.getAngle());
                ((ShootingStar) vMeteor).setMeteorInterval(pActorData.getInterval());

                // The XML angle is mirrored to 180 minus it for the track, and alternating meteors
                // wait for their first interval, so the count is split into two staggered groups.
                vMeteor.setSpeed(vSpeed);
                ((ShootingStar) vMeteor).setWaitIntervalForFirst(waitFirstIntervalFlag);
                addActorToLayer(vLayer, vMeteor);
            }
        } // 玫瑰色云朵
        else if (AnimationType.roseCloud.name().equals(vType)) {
            Actor vRoseCloud = new RoseCloud(context, 0, vScale, pActorData);
            ((RoseCloud) vRoseCloud).setPreview(mIsPreview);
            ((RoseCloud) vRoseCloud).setFickerInterval(pActorData.getInterval());
            ((RoseCloud) vRoseCloud).setNeedWaitInterval(pActorData.isNeedWait());
            ((RoseCloud) vRoseCloud).setIsShower(pActorData.isNeedDistrict());
        	// A scaleX other than -1 makes scaleX/scaleY fractional anchors within the bitmap
        	// rather than centring. For example, a 200x100 cloud with anchors 0.25 and 1 at point
        	// (400,300) gets top-left (350,200).
        	if(pActorData.getScaleX() != -1){
        		  vRoseCloud.setPosition(
                          (vActorPos[0] - vRoseCloud.getActorBmp().getWidth() * pActorData.getScaleX()),
	                      (vActorPos[1] - vRoseCloud.getActorBmp().getHeight() * pActorData.getScaleY()));
        		   vRoseCloud.setSpeed(vSpeed);
        		   addActorToLayer(vLayer, vRoseCloud);
        	}else{
	            setCommonActorProperty(vRoseCloud, pActorData, vActorPos);
        	}
        } // 下雨
        else if (AnimationType.rainDrop.name().equals(vType)) {
            // needDistrict is read as angle spread and needWait as hail. When either is on, the
            // drop's first scale is vScale instead of 1.
            boolean isFloating = pActorData.isNeedDistrict();
            boolean isHaily = pActorData.isNeedWait();
            for (int vRainIndex = 0; vRainIndex < pActorData.getCount(); vRainIndex++) {
                int vAngle = pActorData.getAngle();
                Actor vRainDrop = null;
                // Floating angles fan out from the base angle by the drop index. For count 6 and
                // angle 10, drops 0-2 get 10, 11, 12 and drops 3-5 get 7, 6, 5.
                if (isFloating) {
                    // 在基准角度附近浮动
                    if (vRainIndex < pActorData.getCount() * 0.5f) {
                        vAngle = pActorData.getAngle() + vRainIndex;
                    }
                    else {
                        vAngle = pActorData.getAngle() - vRainIndex;
                    }
                }
                // isFloating和isHaily都为false时，雨滴的第一个scale设为1
                vRainDrop = new RainDrop(context, 0, (isFloating || isHaily) ? vScale : 1,
                        vScale,vAngle,pActorData);
                ((RainDrop) vRainDrop).setPreview(mIsPreview);
                // The spawn box extends one bitmap beyond every screen edge, x from -w to
                // screenWidth+w and y from -h to screenHeight+h, so drops can start partly off
                // screen.
                int vStartX = -vRainDrop.getActorBmp().getWidth();
                int vEndX = mScreenWidth - vStartX;
                int vStartY = -vRainDrop.getActorBmp().getHeight();
                int vEndY = mScreenHeight - vStartY;
                HashMap<String, Integer> vPositionMap = AnimationUtil.produceRainPosition(vStartX, vEndX, vStartY, vEndY);
                vRainDrop.setPosition(vPositionMap.get("x"), vPositionMap.get("y"));
                ((RainDrop) vRainDrop).setTrackAngle(90 - vAngle);
                vRainDrop.setSpeed(vSpeed);
                ((RainDrop) vRainDrop).setNeedDrawFirstFrame(true);
                addActorToLayer(vLayer, vRainDrop);
            }
        } // 闪电
        else if (AnimationType.lighting.name().equals(vType)) {
            Actor vLighting = new Lightning(context, 0, vScale, pActorData);
            ((Lightning) vLighting).setPreview(mIsPreview);
            ((Lightning) vLighting).setIntervalTime(pActorData.getInterval());
            ((Lightning) vLighting).setPauseInterval(pActorData.getCount());
            ((Lightning) vLighting).setNeedDrawFirstFrame(pActorData.isNeedWait());
            vLighting.setPosition(vActorPos[0] - vLighting.getActorBmp().getWidth() / 2, vActorPos[1]
                    - vLighting.getActorBmp().getHeight() / 2);
            ((Lightning) vLighting).setDuration(vSpeed);
            addActorToLayer(vLayer, vLighting);
        } // 带云的闪电
        else if (AnimationType.lightingCloud.name().equals(vType)) {
            // Configured exactly like the plain lightning branch, only with a LightningCloud
            // actor.
            Actor vLightingCloud = new LightningCloud(context, 0, vScale, pActorData);
            ((LightningCloud) vLightingCloud).setPreview(mIsPreview);
            ((LightningCloud) vLightingCloud).setIntervalTime(pActorData.getInterval());
            ((LightningCloud) vLightingCloud).setPauseInterval(pActorData.getCount());
            ((LightningCloud) vLightingCloud).setNeedDrawFirstFrame(pActorData.isNeedWait());
            vLightingCloud.setPosition(vActorPos[0] - vLightingCloud.getActorBmp().getWidth() / 2, vActorPos[1]
                    - vLightingCloud.getActorBmp().getHeight() / 2);
            ((LightningCloud) vLightingCloud).setDuration(vSpeed);
            addActorToLayer(vLayer, vLightingCloud);
        } //星星
        else if (AnimationType.flikerStar.name().equals(vType)) {
             for(int vStarIndex = 0; vStarIndex < pActorData.getCount(); vStarIndex++){
            	 // With scaleX set, all count stars are anchored at the same point by the
            	 // scaleX/scaleY fractions and share the XML interval.
            	 if(pActorData.getScaleX() != -1){
            		 FlikerStar vFlikerStar = new FlikerStar(context, 0, vScale, pActorData);
            		 vFlikerStar.setPreview(mIsPreview);
            		 vFlikerStar.setFickerInterval(pActorData.getInterval());
            		 vFlikerStar.setPosition(
                            (vActorPos[0] - vFlikerStar.getActorBmp().getWidth() * pActorData.getScaleX()),
    	                      (vActorPos[1] - vFlikerStar.getActorBmp().getHeight() * pActorData.getScaleY()));
            		 vFlikerStar.setSpeed(vSpeed);
            		 addActorToLayer(vLayer, vFlikerStar);
            	 }else{
                     
            		 // Without scaleX, each star gets a random interval (a multiple of 100,
            		 // without the XML interval). Its position is a random point at 0.6-0.9 across
            		 // and 0.1-0.4 down, mapped through the same background conversion.
            		 long innerInterval = AnimationUtil.produceRandom(20) * 100 ;
	 	 			 Actor vFlicker = new FlikerStar(context, 0, vScale, pActorData);
	 	 			((FlikerStar) vFlicker).setPreview(mIsPreview);
	 	 			float baseX = (float)(0.6 + Math.random() * 0.3);
	 	 			float baseY = (float) (0.10 + Math.random() * 0.3) ;
					float[] pos = AnimationUtil.getRotatePointInBackgroundBitmap(context,resId,baseX,baseY,mXmlSceneData,mIsPreview);
	 	 			((FlikerStar) vFlicker).setFickerInterval(innerInterval); // 每个星星设置一个不同的innerInterval
                    setCommonActorProperty(vFlicker, pActorData,pos);
            	 }
             } 
        } // 下雪
        else if (AnimationType.snowFall.name().equals(vType)) {
            for (int vSnowIndex = 0; vSnowIndex < pActorData.getCount(); vSnowIndex++) {
                Actor vSnowActor = new SnowFall(context, 0, vScale, pActorData);
                ((SnowFall) vSnowActor).setPreview(mIsPreview);
                // Each flake gets a random start position and a random track angle from
                // AnimationUtil, so the XML position and angle do not apply here.
                vSnowActor.setPosition(AnimationUtil.getRandomPosX(context), AnimationUtil.getRandomPosY(context));
                ((SnowFall) vSnowActor).setTrackAngle(AnimationUtil.getRandomAngle());
                vSnowActor.setSpeed(vSpeed);
                ((SnowFall) vSnowActor).setNeedDrawFirstFrame(true);
                addActorToLayer(vLayer, vSnowActor);
            }
        } // 海水涨潮
        else if (AnimationType.seaWeather.name().equals(vType)) {
            // needDistrict goes to the constructor. scaleX and scaleY are reused as height divider
            // and alpha ratio, and needWait with interval controls first-frame drawing.
            Actor vSeawater = new Seawater(context, 0, vScale, pActorData.isNeedDistrict(), pActorData);
            ((Seawater) vSeawater).setPreview(mIsPreview);
            vSeawater.setPosition(vActorPos[0] - vSeawater.getActorBmp().getWidth() / 2,
                    vActorPos[1] - vSeawater.getActorBmp().getHeight() / 2);
            ((Seawater) vSeawater).setTrackAngle(pActorData.getAngle());
            vSeawater.setSpeed(vSpeed);
            ((Seawater) vSeawater).setHeightDivider(pActorData.getScaleX());
            ((Seawater) vSeawater).setAlphaRatio(pActorData.getScaleY());
            ((Seawater) vSeawater).setActorScale(pActorData.isNeedScale(), pActorData.getScaleRatio());
            ((Seawater) vSeawater).setNeedDrawFirstFrame(pActorData.isNeedWait(), pActorData.getInterval());
            addActorToLayer(vLayer, vSeawater);
        } // 竖直云
        else if (AnimationType.verticalCloud.name().equals(vType)) {
            Actor vVCloud = new VerticalCloud(context, 0, vScale, pActorData);
            ((VerticalCloud) vVCloud).setPreview(mIsPreview);
            ((VerticalCloud) vVCloud).setDestination(pActorData.getScaleX());
            ((VerticalCloud) vVCloud).setNeedScale(pActorData.isNeedScale(), pActorData.getScaleRatio());
            ((VerticalCloud) vVCloud).setNeedWait(pActorData.isNeedWait(), pActorData.getInterval());
            // Placement relative to the house needs both needDistrict and an already built
            // staticActor. Otherwise the cloud is simply centred on the common point.
            if (pActorData.isNeedDistrict() && staticActor != null) {
                float[] houseXY = AnimationUtil.getRotatePointInBackgroundBitmap(context, resId,
                        pActorData.getStartX(), pActorData.getStartY(),mXmlSceneData,mIsPreview);// 房子
                // The house top-left is the mapped start point minus half the house bitmap. The
                // cloud centre then sits at commonPos fractions of the house size. For example, a
                // 200x100 house at top-left (50,300) with commonPos (0.5,0.2) centres the cloud at
                // (150,320).
                float houseX = houseXY[0] - staticActor.getActorBmp().getWidth()
                        / 2;
                float houseY = houseXY[1] - staticActor.getActorBmp().getHeight()
                        / 2;

                float vX = houseX + staticActor.getActorBmp().getWidth() * pActorData.getCommonPosX();
                float vY = houseY + staticActor.getActorBmp().getHeight() * pActorData.getCommonPosY();
                // 相对房子定位云
                vVCloud.setPosition(vX - vVCloud.getActorBmp().getWidth() / 2, vY
                        - vVCloud.getActorBmp().getHeight() / 2);
                vVCloud.setSpeed(vSpeed);
                addActorToLayer(vLayer, vVCloud);
            }
            else {
                setCommonActorProperty(vVCloud, pActorData,vActorPos);
            }
        } // 旋转的阳光火花
        else if (AnimationType.flikerSunshine.name().equals(vType)) {
                FlikerSunshine vSunActor = new FlikerSunshine(context, 0, vScale, pActorData);
                vSunActor.setPreview(mIsPreview);
                vSunActor.setRotatePoint(vActorPos[0], vActorPos[1]);
                vSunActor.setDynamic(mIsDynamic);
                setCommonActorProperty(vSunActor, pActorData,vActorPos);
        } // 静态图片(例如静态雪，飘雪的房子等)
        else if (AnimationType.staticActor.name().equals(vType)) {
            if (!pActorData.isTimeRestrict()) {
                // Each new static entry replaces the field, so vertical clouds after it are
                // positioned against the latest house.
                staticActor = new StaticActor(context, 0, vScale * meizuScale, pActorData);
                staticActor.setPreview(mIsPreview);
                // needScale selects rotation about the point plus fractional anchoring. Because
                // the same flag is passed to setIsRotate, rotation is always on in this branch.
                if (pActorData.isNeedScale()) {
                    staticActor.setRotatePoint(vActorPos[0], vActorPos[1]);
                    staticActor.setPosition(vActorPos[0] - staticActor.getActorBmp().getWidth()
                            * pActorData.getScaleX(), vActorPos[1]
                            - staticActor.getActorBmp().getHeight() * pActorData.getScaleY());
                    staticActor.setSpeed(vSpeed);
                    staticActor.setIsRotate(pActorData.isNeedScale());
                    addActorToLayer(vLayer, staticActor);
                }
                else {
                    setCommonActorProperty(staticActor, pActorData,vActorPos);
                }
            }
        }
        //颜色图层
        else if (AnimationType.pureColor.name().equals(vType)) {
            // A flat colour layer, centred on the common point like the other anchored actors.
            Actor vPureColor = new PureColor(context, 0, vScale, pActorData);
            ((PureColor)vPureColor).setPreview(mIsPreview);
            setCommonActorProperty(vPureColor, pActorData,vActorPos);
        }
    }

    @Override
    public void drawScene(Canvas pCanvas) {
        // While the background is missing or recycled, nothing is drawn, not even the weather
        // text.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            // Layer keys are sorted ascending once and cached in tempNum, and later frames reuse
            // that order.
            if (tempNum == null) {
            	Integer[] layerNum = layerMap.keySet().toArray(new Integer[layerMap.size()]);
                // 图层由小到大排列
                Arrays.sort(layerNum);
                tempNum = new int[layerNum.length];
                for (int i = 0; i < layerNum.length; i++) {
                	tempNum[i] = layerNum[i];
                }
            }
            //绘制背景图片
            pCanvas.drawBitmap(bgBitmap, 0, 0, null);
            //显示天气和温度信息
            if(!mIsPreview){
            	  mWeatherText.draw(pCanvas);
            }
            // Actors draw only when animation is enabled globally and either no preview is being
            // made or the preview animation check is on. Otherwise only the background and text
            // appear.
            if(GlobalApplication.getIsOpenAnim() && 
            		(!AnimationUtil.getIsMakePreview() || AnimationUtil.getIsCheckPreviewAnimation())){
            	// One 25 s cycle from the start time: 10 s fading out, 5 s held at 0, and 10 s
            	// fading back in.
            	long vTotalTime = 10000;
            	long vStartFadeTime = AnimationUtil.getStartDrawTime() + vTotalTime;
            	long vPauseTime = vStartFadeTime + 5000;
            	long vFullFadeTime = vPauseTime + vTotalTime;
            	long vCurrent = AnimationUtil.getCurrentDrawTime();
            		// The 0.005 step needs 200 frames to go from 1 to 0. At 60 fps that is about
            		// 3.3 s, inside the 10 s phase. Below 20 fps the fade is cut short and snaps
            		// to 0 when the hold phase begins.
            		if (vCurrent > AnimationUtil.getStartDrawTime() && vCurrent <= vStartFadeTime) {
            			//系数由1.0逐渐降到0
                		showerFadeFactor -= 0.005f;
            		}
            		else if (vCurrent > vStartFadeTime && vCurrent <= vPauseTime) {
            			//系数置0
                		showerFadeFactor = 0.f;
            		}
            		else if (vCurrent > vPauseTime  && vCurrent <= vFullFadeTime) {
            			//系数由0逐渐升到1.0
                		showerFadeFactor += 0.005;
            		}
                	else{
                		// Past the cycle end, or at or before its start, the cycle restarts from
                		// the current time, and this frame leaves the factor unchanged.
                		AnimationUtil.setStartDrawTime(System.currentTimeMillis());
                	}
                 // Clamping keeps the per-frame steps from overshooting the [0,1] range.
                 if(showerFadeFactor > 1.f){
                	 showerFadeFactor = 1.f;
                 }else if(showerFadeFactor < 0.f){
                	 showerFadeFactor = 0.f;
                 }
                 // The factor advances every frame for all weather types, but only shower weather
                 // uses it to thin out layers.
                 if("shower".equals(weatherType)){
                   for (int i = 0; tempNum != null && i < tempNum.length; i++){
                	   
                       // A layer key without a list is skipped rather than failing the frame.
                       ArrayList<Actor> vList = layerMap.get(tempNum[i]);
                       if (vList != null) {
                    	   // The lowest layer is always drawn in full. Higher layers draw only the
                    	   // first size*showerFadeFactor actors, truncated, e.g. 30 actors at 0.333 draws 9.
                    	   if(i == 0){
                    		   for(Actor vActor : vList){
                    			   vActor.draw(pCanvas);
                    		   }
                    	   }else{
		                           int vSize = (int) (vList.size() * showerFadeFactor);
		                           for (int j = 0; j < vSize; j++) {
		                               vList.get(j).draw(pCanvas);
		                           } 
                    	}
                   }
                       
                 }
                 
                 }else{
                	 
                	 //其他天气类型绘制全部图层
                	  for (int i = 0; tempNum != null && i < tempNum.length; i++){
                		  // Non-shower weather draws every actor of every layer, lowest layer
                		  // number first.
                		  ArrayList<Actor> vList = layerMap.get(tempNum[i]);
                          if (vList != null) {
		                      for(Actor vActor : vList){
		             		     vActor.draw(pCanvas);
		             		    }
                          }
                	  }
                 }
            	}
            
        }
    }

    @Override
    public void layoutStaticSence() {
        // Static layout builds the same actors as dynamic layout; only the sun actors here are
        // told mIsDynamic directly.
        layoutDynamicSence();
    }

}

/*
 * Owns the wallpaper's current animated scene and decides when to rebuild it. setScene reads the
 * current city's weather. It rebuilds the scene through SceneFactory when the weather id, chosen
 * wallpaper id or follow-weather flag has changed; otherwise it updates the existing scene in
 * place. resetScene rebuilds regardless. Each rebuild first releases the old scene and
 * AnimationUtil's scene state. drawFrame renders one frame and times it, so that getDelayTimes can
 * pace frames toward about 30 ms each.
 */
package com.dradenix.wallpaper.animation;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLSceneData;
import com.dradenix.wallpaper.data.WeatherData;
import com.dradenix.wallpaper.util.log.UserLog;

public class AnimationMgr {

    private final static String TAG = AnimationMgr.class.getName();

    private Context mContext;
    private XMLSceneData   mXmlSceneData;
    private WeatherShareData mCityWeatherInfo;
    private SceneFactory sceneFactory;

    /**
     * -99 marks that nothing has been shown yet. setScene resets the ids to it when weather is
     * missing, so the next arriving weather data forces a rebuild.
     */
    private int mLastWeatherId = -99;
    private long      mLastWallpaperId = -99;
    private boolean lastFollowWeather;
    private Scene currScene;
    private boolean textDisplay;

   
    /**
     * Passed to every scene built here and to AnimationUtil when loading scene XML, except in
     * setPreviewScene, which forces preview mode.
     */
    private boolean fromPreview;
    
    private long drawTime;

    public AnimationMgr(Context context, XMLSceneData xmlSceneData, boolean isPreview) {
        this.fromPreview = isPreview;
        this.mContext = context;
        this.sceneFactory = SceneFactory.getInstances(this.mContext);
        this.mXmlSceneData = xmlSceneData;
        // Builds the initial scene from the current data during construction.
        setScene();
    }
    
    public void setScene() {
    	this.mCityWeatherInfo = WeatherData.getAllCityInfo(GlobalApplication.getCurrCityIndex());
        // Without weather data a default scene is built and the remembered ids are reset, so
        // weather data that arrives later triggers a rebuild.
        if (this.mCityWeatherInfo == null) {
        	if (this.currScene != null) {
        		this.currScene.release();
        		AnimationUtil.releaseScene();
        	}
        	this.mLastWeatherId = -99;
        	this.mLastWallpaperId = -99;
        	XMLSceneData xmlData = AnimationUtil.getXmlSceneData(this.mContext, 0, fromPreview);
        	this.currScene = this.sceneFactory.getWeatherScene(true, xmlData, fromPreview);
        } else {
        	int mCurrWeatherId = this.mCityWeatherInfo.mWeatherId;
        	UserLog.d(TAG, "天气改变，改变画面：" + this.mLastWallpaperId + ":" + GlobalApplication.getUseWallpaperId() + ":" + this.mLastWeatherId + ":" + mCurrWeatherId + ":" + this.lastFollowWeather + ":" + GlobalApplication.getIsFollowWeather());
            // Example: if the weather id goes from 1 to 2 while the wallpaper and flag stay the
            // same, the scene is rebuilt; if all three values match, the else branch only
            // refreshes data.
            if ((this.mLastWeatherId != mCurrWeatherId) 
            		|| (this.mLastWallpaperId != GlobalApplication.getUseWallpaperId())
            		|| (this.lastFollowWeather != GlobalApplication.getIsFollowWeather())) {
            	this.mLastWeatherId = mCurrWeatherId;
            	this.mLastWallpaperId = GlobalApplication.getUseWallpaperId();
            	this.lastFollowWeather = GlobalApplication.getIsFollowWeather();
	        	if (this.currScene != null) {
	        		this.currScene.release();
	        		AnimationUtil.releaseScene();
	        	}
	        	UserLog.d(TAG, "天气改变，改变画面：");
	        	XMLSceneData xmlData = AnimationUtil.getXmlSceneData(this.mContext, 0, fromPreview);
	        	this.currScene = this.sceneFactory.getWeatherScene(true, xmlData, fromPreview);
            } else {
            	// The unchanged scene keeps running; it gets a fresh last-draw timestamp and the
            	// new weather info instead of being recreated.
            	setLastDrawTime();
		    	this.currScene.setWeatherInfo(this.mCityWeatherInfo);
            }
        }
    }

    /**
     * Unlike setScene, this always rebuilds. When weather exists it leaves the remembered ids
     * untouched.
     */
    public void resetScene() {
    	this.mCityWeatherInfo = WeatherData.getAllCityInfo(GlobalApplication.getCurrCityIndex());
        if (this.mCityWeatherInfo == null) {
        	if (this.currScene != null) {
        		this.currScene.release();
        		AnimationUtil.releaseScene();
        	}
        	this.mLastWeatherId = -99;
        	this.mLastWallpaperId = -99;
        	XMLSceneData xmlData = AnimationUtil.getXmlSceneData(this.mContext, 0, fromPreview);
        	this.currScene = this.sceneFactory.getWeatherScene(true, xmlData, fromPreview);
        } else {
        	if (this.currScene != null) {
        		this.currScene.release();
        		AnimationUtil.releaseScene();
        	}
        	XMLSceneData xmlData = AnimationUtil.getXmlSceneData(this.mContext, 0, fromPreview);
        	this.currScene = this.sceneFactory.getWeatherScene(true, xmlData, fromPreview);
        }
    }
    
    public void setPreview(boolean preview) {
    	if (null != currScene) {
    		currScene.setPreview(preview);
    	}
    }
    
    /**
     * Builds a preview scene for a specific weather id, ignoring the current city's weather and
     * the remembered ids.
     */
    public void setPreviewScene(int weatherId) {
    	if (null != this.currScene) {
    		this.currScene.release();
    		AnimationUtil.releaseScene();
    	}
    	XMLSceneData xmlData = AnimationUtil.getXmlSceneData(this.mContext, weatherId, true);
    	currScene = sceneFactory.getWeatherScene(true, xmlData, true);
    	currScene.setPreview(true);
    }
    
    /**
     * Stored so that drawFrame can reapply it on every frame, including to scenes built later.
     */
    public void setTextDisplay(boolean textDisplay) {
    	this.textDisplay = textDisplay;
    	if (null != currScene)
    		currScene.setTextDisplay(textDisplay);
    }

    public void start() {
        // Sets the animation clock's start time in AnimationUtil; call it before drawing frames.
        AnimationUtil.setStartDrawTime(System.currentTimeMillis());
    }

    public void drawFrame(Canvas canvas) {
        long startTime = System.currentTimeMillis();
        // Records this frame's time in AnimationUtil before the scene draws.
        AnimationUtil.setCurrentDrawTime(System.currentTimeMillis());
        if (null != this.currScene) {
            this.currScene.setTextDisplay(this.textDisplay);
            this.currScene.drawScene(canvas);
        }
        // Measures only this method's own work; getDelayTimes uses the result.
        drawTime = System.currentTimeMillis() - startTime;
    }

    public void setLastDrawTime() {
        if (null != this.currScene) {
            this.currScene.setLastDrawTime(System.currentTimeMillis());
        }
    }

    /**
     * Pads each frame toward a 30 ms budget: a 12 ms draw gives an 18 ms delay, a 45 ms draw gives
     * 0, and before any measured draw the delay is 0.
     */
    public long getDelayTimes() {
        long frame_delay_time = 0;
        if (drawTime > 0) {
            frame_delay_time = 30 - drawTime;
            if (frame_delay_time < 0) {
                frame_delay_time = 0;
            }
        }
        return frame_delay_time;
    }
    
    /**
     * Releases AnimationUtil's scene state even when no scene exists.
     */
    public void release() {
    	if (null != currScene) {
    		currScene.release();
    	}
    	AnimationUtil.releaseScene();
    }
}

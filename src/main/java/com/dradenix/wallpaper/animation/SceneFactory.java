/*
 * Shared factory that turns loaded scene XML data into a CommonWeatherScene. getWeatherScene
 * stores the given data, then builds a scene from it with the stored Context. Every call returns a
 * new scene instance.
 */
package com.dradenix.wallpaper.animation;

import android.content.Context;

import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.scene.CommonWeatherScene;
import com.dradenix.wallpaper.animation.util.XMLSceneData;

public class SceneFactory {

    private final static String TAG = SceneFactory.class.getName();

    private Context mContext;

    private static SceneFactory sInstance;
    
    private XMLSceneData mSceneData;

	/**
	 * The Context from the first call is kept for all later calls; contexts passed afterwards are
	 * ignored.
	 */
	public static SceneFactory getInstances(Context context) {
        if (sInstance == null) {
        	sInstance = new SceneFactory(context);
        }
        return sInstance;
    }

    private SceneFactory(Context context) {
        this.mContext = context;
    }
    
    public Scene getWeatherScene(boolean isLive, XMLSceneData xmlSceneData, boolean isPreview) {
    	mSceneData = xmlSceneData;
        return setXMLScene(isLive, isPreview);
    }
    
    private Scene setXMLScene(boolean isLive, boolean isPreview) {
    	// The third constructor argument is the same fixed 0 for every scene.
    	return new CommonWeatherScene(this.mContext, isLive, 0, mSceneData, isPreview);
    }  
}

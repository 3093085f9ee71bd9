/*
 * Holds request state shared by its subclasses: one static HTTP client, a mask string with two
 * counters that resetMask returns to empty and zero, and a builder for the common JSON body naming
 * the device, app build, partner, language, registration code and screen size.
 */
package com.dradenix.mjweather.network;

import com.loopj.android.http.AsyncHttpClient;
import com.dradenix.mjweather.Gl;
import com.dradenix.wallpaper.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAsynClient {

	protected final static String TAG = BaseAsynClient.class.getSimpleName();
	protected static AsyncHttpClient NormalClient = new AsyncHttpClient();
	public static String dynamicMask;
	public static int maskNum = 0;
	public static int currentMaskNum = 0;

	public static void resetMask() {
		dynamicMask = "";
		maskNum = 0;
		currentMaskNum = 0;
	}
	
	/**
	 * AsynClient 和Normal Client
	 * 公用json对象
	 */
	public static JSONObject getCommonJsonObject() throws JSONException{
		// A new object is built on each call, so a caller may add its own keys freely; a failing
		// put throws JSONException.
		JSONObject object = new JSONObject();
		object.put("identifier", Util.getIMEI(Gl.Ct()));
		object.put("app_version", String.valueOf(10040602));
		object.put("os_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
		object.put("device", android.os.Build.MODEL);
		object.put("platform", "Android");
		object.put("pid", Gl.getPartnerID());
		object.put("language", Util.isoCurrentLanguage());
		object.put("uid", Gl.getRegCode());
		object.put("width", Util.getScreenWidth());
		object.put("height", Util.getScreenHeight());
		
		return object;
	}
}

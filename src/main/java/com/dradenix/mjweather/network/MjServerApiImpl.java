/*
 * Lazily created, synchronized singleton that performs registration as a plain GET and hands back
 * the response body unparsed.
 */
package com.dradenix.mjweather.network;

import com.dradenix.mjweather.util.UrlUtil;
import com.dradenix.mjweather.util.http.HttpUtil;
import com.dradenix.wallpaper.util.log.UserLog;

public class MjServerApiImpl implements IMjServerApi{
	
	private final String TAG = "MjServerApiImpl";
	public static MjServerApiImpl instance = null;
	
	private MjServerApiImpl() {}
	public static synchronized MjServerApiImpl getInstance(){
		if (null == instance)
			instance = new MjServerApiImpl();
		return instance;
	}

	@Override
	public String doRegister(String registerUrl) throws Exception {
		String webSite = "register.weather-app.example";
		UserLog.d("doRegister", "website=" + webSite + "; url = "
				+ UrlUtil.getRegisterURL(null));

		String result = HttpUtil.doGet(webSite, registerUrl).mEntity;
		UserLog.d("doRegister", "result = " + result);
		return result;
	}
}

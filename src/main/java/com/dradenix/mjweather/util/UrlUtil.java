package com.dradenix.mjweather.util;

import com.dradenix.mjweather.Gl;
import com.dradenix.wallpaper.util.Util;

public class UrlUtil {

	/**
	 * The register request of this device: its path and query, after "http://" + host when a host
	 * is given. The server answers "status\r\nregister code".
	 */
	public static String getRegisterURL(String host) {
		return (host == null ? "" : "http://" + host) + "/register?identifier="
				+ Util.getIMEI(Gl.Ct()) + "&pid=" + Gl.getPartnerID() + "&version=" + Gl.getVersion();
	}
}

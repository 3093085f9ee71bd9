/*
 * Returns the string resource for an id; an unknown id makes getString throw.
 */
package com.dradenix.mjweather.util;

import com.dradenix.mjweather.Gl;

public class ResUtil {

	public static String getStringById(int resId) {
		return Gl.Ct().getResources().getString(resId);
	}

}

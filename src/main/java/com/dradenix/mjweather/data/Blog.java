/*
 * Plain data holder with one public flag that starts false.
 */
package com.dradenix.mjweather.data;

public class Blog {
	/**
	 * 信息分享类型是否有效
	 */
	public boolean shareTypeExist = false;
}

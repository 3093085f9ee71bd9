/*
 * Request method kinds, each paired with a fixed integer code exposed through value(): POST 0, GET
 * 1, UPLOAD 2.
 */
package com.dradenix.wallpaper.net.kernel;

/**
 * Description:请求方法类型
 * 
 */
public enum HttpMethodEnum {
	POST(0), GET(1), UPLOAD(2);
	public int mValue;

	HttpMethodEnum(int value) {
		mValue = value;
	}

	public int value() {
		return mValue;
	}
}

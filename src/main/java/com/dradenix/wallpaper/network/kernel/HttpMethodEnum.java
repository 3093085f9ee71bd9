package com.dradenix.wallpaper.network.kernel;

public enum HttpMethodEnum {

	/**
	 * POST 请求
	 */
	POST(0),

	/**
	 * GET 请求
	 */
	GET(1),

	/**
	 * UPLOAD 请求
	 */
	UPLOAD(2);

	public int mValue;

	private HttpMethodEnum(int value) {
		this.mValue = value;
	}

	public int value() {
		return mValue;
	}

}

/*
 * GET request base that prefixes a fixed host to the path and adds the registration common
 * parameters to the subclass's query parameters before sending.
 */
package com.dradenix.wallpaper.network.kernel;

/**
 * 注册请求
 */
public abstract class BaseRegistAsyncRequest<T> extends BaseAsyncRequest<T> {

	private String mUrl;

	public BaseRegistAsyncRequest(String url, RequestCallback<T> callback) {
		super("http://signup.example" + url, callback);
		mUrl = "http://signup.example" + url;
	}

	@Override
	void doGet() {
		CLIENT.get(mUrl, getParams(), setResponseHandler());
	}

	@Override
	protected HttpMethodEnum httpMethodEnum() {
		return HttpMethodEnum.GET;
	}

	protected MojiRequestParams getParams() {
		MojiRequestParams param = setParams();
		// setParams must not return null here, or this call throws NullPointerException.
		param.addRegistCommParams();
		return param;
	}

}

/*
 * GET base for the registration host: the subclass's parameters get the registration common
 * parameters added and go out as the query string of the prefixed URL.
 */
package com.dradenix.wallpaper.net.kernel;

/**
 * weather对应后台（register）的GET请求基类
 */
public abstract class BaseRegistAsyncRequest <T> extends BaseAsyncRequest<T> {
	private String mUrl;

	public BaseRegistAsyncRequest(String url, RequestCallback<T> callback) {
		super("http://register.service.example" + url, callback);
		mUrl = "http://register.service.example" + url;
	}

	@Override
	protected HttpMethodEnum httpMethodEnum() {
		return HttpMethodEnum.GET;
	}

	@Override
	void doGet() {
		// Calls getParams rather than setParams so the common parameters are added on every send.
		CLIENT.get(mUrl, getParams(), setResponseHandler());
	}

	protected MojiRequestParams getParams(){
		MojiRequestParams params = setParams();
		// The common parameters are added to the object setParams returned, after the subclass has
		// filled in its own.
		params.addRegistCommParams();
		return params;
	}

}

/*
 * POST request base sending form parameters to the URL exactly as given, after adding the common
 * parameters to what the subclass supplies.
 */
package com.dradenix.wallpaper.network.kernel;

/**
 * 附加公共参数的POST请求基类
 */
public abstract class BaseUgcupAsyncRequest<T> extends BaseAsyncRequest<T> {

	private String mUrl;

	public BaseUgcupAsyncRequest(String url, RequestCallback<T> callback) {
		super(url , callback);
		mUrl = url;
	}

	@Override
	void doPost() {
		// Unlike the JSON bases, no host prefix and no JSON body are used here.
		CLIENT.post(mUrl, getParams(), setResponseHandler());
	}

	@Override
	protected HttpMethodEnum httpMethodEnum() {
		return HttpMethodEnum.POST;
	}

	protected MojiRequestParams getParams() {
		MojiRequestParams param = setParams();
		param.addCommParams();
		return param;
	}

}

/*
 * POST base that uses the URL exactly as given, with no host prefix, and sends the subclass's
 * parameters plus common parameters as a form body rather than JSON.
 */
package com.dradenix.wallpaper.net.kernel;

/**
 * 针对Ugc的异步接口请求的壁纸
 * 
 */
public abstract class BaseUgcupAsyncRequest<T> extends BaseAsyncRequest<T> {
    private String mUrl;

    public BaseUgcupAsyncRequest(String url, RequestCallback<T> callback) {
        super(url, callback);
        mUrl = url;
    }

    @Override
    void doPost() {
        // Same as the parent's doPost except that the parameters come from getParams, with the
        // common values added.
        CLIENT.post(mUrl, getParams(), setResponseHandler());
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    protected MojiRequestParams getParams() {
        MojiRequestParams params = setParams();
        // The common parameters are added on top of whatever setParams returned.
        params.addCommParams();
        return params;
    }

}

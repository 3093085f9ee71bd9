/*
 * Base of the asynchronous HTTP requests: a subclass supplies the parameters, the method and the
 * JSON parser, and doRequest sends the call through one shared client. The handler feeds the raw
 * body to parseJson and forwards the parsed object or the error to the callback. Subclasses that
 * override doGet or doPost keep their own copy of the URL, because mUrl here is private.
 */
package com.dradenix.wallpaper.network.kernel;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;

abstract class BaseAsyncRequest<T> {

    /**
     * One client instance is shared by all requests of all subclasses.
     */
    static final AsyncHttpClient CLIENT = new AsyncHttpClient();
    private RequestCallback<T> mCallback;
    private String mUrl;

    public BaseAsyncRequest(String url, RequestCallback<T> callback) {
        mUrl = url;
        mCallback = callback;
    }

    /**
     *配置请求参数
     */
    protected abstract MojiRequestParams setParams();

    /**
     *配置http请求方式
     */
    protected abstract HttpMethodEnum httpMethodEnum();

    /**
     *解析json
     */
    protected abstract T parseJson(String json) throws Exception;

    /**
     * 按配置的请求方式发起请求
     */
    public void doRequest() {

        switch (httpMethodEnum()) {
            case GET:
                doGet();
                break;
            case POST:
                doPost();
                break;
            // UPLOAD falls here, so it sends nothing and never reaches the callback.
            default:
                break;
        }
    }

    /**
     *请求异步句柄
     */
    protected ResponseHandlerInterface setResponseHandler() {

        ResponseHandlerInterface responseHandler = null;

        // Without a callback no handler is built and null is passed on to the client.
        if (mCallback != null) {
            // 设置response的处理
            responseHandler = new BaseJsonHttpResponseHandler<T>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
                    mCallback.onRequestSucceed(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
                    mCallback.onRequestErr(throwable);
                }

                @Override
                protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // The isFailure flag is ignored, so error bodies are parsed the same way as
                    // success bodies.
                    return parseJson(rawJsonData);
                }
            };
        }
        return responseHandler;
    }

    void doPost() {

        CLIENT.post(mUrl, setParams(), setResponseHandler());
    }

    void doGet() {
        CLIENT.get(mUrl, setParams(), setResponseHandler());
    }

}

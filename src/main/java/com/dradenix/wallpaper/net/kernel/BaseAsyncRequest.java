/*
 * Abstract core of the request layer: a subclass supplies the HTTP method, the parameters and a
 * JSON parser, and doRequest dispatches to doGet or doPost on one shared asynchronous client. A
 * handler built per send runs parseJson on the response body and then passes the parsed object or
 * the error to the callback given at construction. Subclasses override doGet or doPost to change
 * the host, the body format or the added common parameters.
 */
package com.dradenix.wallpaper.net.kernel;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;

/**
 * Description : 异步实现Request基类
 */
abstract class BaseAsyncRequest<T> {
    /**
     * Single static client shared by every request of every subclass, so its configuration and
     * thread pool are common to all of them.
     */
    static final AsyncHttpClient CLIENT = new AsyncHttpClient();
    private String mUrl;
    private RequestCallback<T> mCallback;

    public BaseAsyncRequest(String url, RequestCallback<T> callback) {
        mUrl = url;
        mCallback = callback;
    }

    /**
     * 根据请求方法进行调用 doPost或doGet
     */
    public void doRequest() {
        // The subclass's method picks the path, and the subclass's override of doPost or doGet
        // decides the URL and body actually sent.
        switch (httpMethodEnum()) {
            case POST:
                doPost();
                break;
            case GET:
                doGet();
                break;
        }
    }

    /**
     * 设置返回类，并将返回数据的结束回调callback接出，设置给请求类来处理
     */
    protected ResponseHandlerInterface setResponseHandler() {
        // Stays null when no callback was given, so the request is then sent without a handler.
        ResponseHandlerInterface handle = null;
        if (null != mCallback) {
            handle = new BaseJsonHttpResponseHandler<T>() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, T response) {
                    mCallback.onRequestSucceed(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String rawJsonData,
                                      T errorResponse) {
                    // Only the throwable reaches the callback; the status code, headers and raw
                    // error body are dropped.
                    mCallback.onRequestErr(throwable);
                }

                @Override
                protected T parseResponse(String rawJsonData, boolean isFailure)
                        throws Throwable {
                    // Runs for success and failure bodies alike and ignores isFailure, so
                    // parseJson must cope with error payloads too.
                    T respJson = parseJson(rawJsonData);
                    return respJson;
                }
            };
        }
        return handle;
    }

    /**
     * 进行post请求
     */
    void doPost() {
        // Posts setParams() form-encoded to the URL exactly as stored; the JSON bases below
        // override this to post a JSON body instead.
        CLIENT.post(mUrl, setParams(), setResponseHandler());
    }

    /**
     * 进行get请求
     */
    void doGet() {
        CLIENT.get(mUrl, setParams(), setResponseHandler());
    }

    protected abstract HttpMethodEnum httpMethodEnum();

    /**
     * 子类重写此方法实现自己数据格式的解析，解析已在子线程中进行，就不另放线程解析了
     */
    protected abstract T parseJson(String json) throws Exception;

    /**
     * Invoked once per send, from doGet, doPost or a subclass's body builder.
     */
    protected abstract MojiRequestParams setParams();

}

/*
 * POST base for the wallpaper endpoints: the path is appended to a fixed wallpaper prefix, a
 * signature can be appended to the URL, and the body is the {"common", "params"} JSON pair with
 * wallpaper-specific common values. The URL and body are logged before sending.
 */
package com.dradenix.wallpaper.net.kernel;

import com.dradenix.wallpaper.net.entity.MojiBaseResp;
import com.dradenix.wallpaper.util.log.MojiLog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Description 壁纸模块的请求
 *
 */
public abstract class BaseWallpaperAsyncRequest<T extends MojiBaseResp> extends BaseAsyncRequest<T> {
    /**
     * Public copy of the full URL that doPost sends to; setSignMask changes only this copy.
     */
    public String mUrl;

    public BaseWallpaperAsyncRequest(String url, RequestCallback<T> callback) {
        super("http://ugc.service.example/wpp/json/wallpaper" + url, callback);
        mUrl = "http://ugc.service.example/wpp/json/wallpaper" + url;
    }

    /**
     * 在请求地址后追加签名
     */
    public void setSignMask(String sign) {
        // Plain concatenation, so it must run before doRequest, and each call appends again:
        // calling it with "s1" and then "s2" gives url + "s1s2".
        mUrl = mUrl + sign;
    }

    protected HttpEntity postParams() {
        HttpEntity entity = null;
        try {
            MojiRequestParams params = setParams();
            JSONObject reqJson = new JSONObject();
            // Wallpaper-specific common values; the subclass's parameters go under params.
            reqJson.put("common", MojiRequestParams.getWallpaperCommParam());
            reqJson.put("params", params.toJSONObject());
            entity = new StringEntity(reqJson.toString(), "utf-8");// 解决中文乱码问题;
            //具体请求打印
            MojiLog.d("http", "requestUrl:" + mUrl);
            // Both log lines run only when the body was built without an exception, and they write
            // the full JSON, common values included.
            MojiLog.d("http", "requestParam:" + reqJson.toString());
        } catch (Exception e) {
            // On failure the trace is printed, nothing is logged and null is returned.
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    @Override
    void doPost() {
        // Posts to this class's mUrl, so any signature added through setSignMask is included.
        CLIENT.post(null, mUrl, postParams(),
                "application/json; charset=utf-8", setResponseHandler());
    }

}

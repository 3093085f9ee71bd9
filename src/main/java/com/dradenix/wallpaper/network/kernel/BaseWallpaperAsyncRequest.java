/*
 * Base for wallpaper POST requests: a fixed host and path prefix the given path, and the body is
 * JSON with the wallpaper common fields under "common" and the subclass parameters under "params".
 * The URL and the pretty-printed body are logged before sending.
 */
package com.dradenix.wallpaper.network.kernel;

import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.util.GsonUtil;
import com.dradenix.wallpaper.util.log.MojiLog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseWallpaperAsyncRequest<T extends MojiBaseResp> extends BaseAsyncRequest<T> {

	public String mUrl;

	public BaseWallpaperAsyncRequest(String url, RequestCallback<T> callback) {
		super("http://content.example/wpp/json/wallpaper" + url, callback);
		mUrl = "http://content.example/wpp/json/wallpaper" + url;
	}

	/**
	 * Call before doRequest; each call appends again, and the change reaches only doPost since the
	 * parent's copy of the URL keeps the original.
	 */
	public void setSignMask(String signMask) {
		mUrl += signMask;
	}

	@Override
	void doPost() {
		CLIENT.post(null, mUrl, postParams(), "application/json; charset=utf-8", setResponseHandler());
	}

	@Override
	protected HttpMethodEnum httpMethodEnum() {
		return HttpMethodEnum.POST;
	}

	protected HttpEntity postParams() {

		StringEntity entity = null;

		try {
			MojiRequestParams param = setParams();
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("common", MojiRequestParams.getWallpaperCommParam());
			jsonParam.put("params", param.toJSONObject());
			entity = new StringEntity(jsonParam.toString(), "utf-8");
			MojiLog.d("http", "requestUrl:" + mUrl);
			MojiLog.d("http", "requestParam:" + GsonUtil.showJson(jsonParam.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entity;
	}

}

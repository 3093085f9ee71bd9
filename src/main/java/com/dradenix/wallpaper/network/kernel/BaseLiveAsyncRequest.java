/*
 * Base for POST requests with a JSON body: a fixed host is prefixed to the path, and postParams
 * wraps the shared common fields and the subclass parameters as {"common": ..., "params": ...}.
 */
package com.dradenix.wallpaper.network.kernel;

import com.dradenix.wallpaper.network.entity.MojiBaseResp;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 直播接口
 */
public abstract class BaseLiveAsyncRequest<T extends MojiBaseResp> extends BaseAsyncRequest<T> {

	private String mUrl;

	public BaseLiveAsyncRequest(String url, RequestCallback<T> callback) {
		super("http://content.example" + url, callback);
		// Kept here because the parent's URL field is private and doPost needs the full URL.
		mUrl = "http://content.example" + url;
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
			jsonParam.put("common", MojiRequestParams.getCommParam());
			jsonParam.put("params", param.toJSONObject());
			entity = new StringEntity(jsonParam.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entity;
	}

}

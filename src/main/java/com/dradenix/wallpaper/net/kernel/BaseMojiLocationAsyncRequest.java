/*
 * POST base for the location host that builds the same {"common", "params"} JSON body, with its
 * common block from getLocationCommParam.
 */
package com.dradenix.wallpaper.net.kernel;

import com.dradenix.wallpaper.net.entity.MojiBaseResp;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 就是lbs的POST请求基类
 */
public abstract class BaseMojiLocationAsyncRequest <T extends MojiBaseResp> extends BaseAsyncRequest<T>{
	/**
	 * Full URL kept here for doPost, since the parent's field is private.
	 */
	private String mUrl;

	public BaseMojiLocationAsyncRequest(String url, RequestCallback<T> callback) {
		super("http://lbs.service.example" + url, callback);
		mUrl = "http://lbs.service.example" + url;
	}

	protected HttpEntity postParams(){
		HttpEntity entity = null;
		try {
			MojiRequestParams params = setParams();
			JSONObject reqJson = new JSONObject();
			// Location-specific common values; the subclass's parameters go under params.
			reqJson.put("common", MojiRequestParams.getLocationCommParam());
			reqJson.put("params", params.toJSONObject());
			entity = new StringEntity(reqJson.toString(),"utf-8");//解决中文乱码问题;
		}catch (Exception e) {
			// On failure the trace is printed and null is returned.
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
		// A null Context, JSON content type and the handler from the parent.
		CLIENT.post(null, mUrl, postParams(), "application/json; charset=utf-8", setResponseHandler());
	}

}

/*
 * Deletes wallpaper packages by ID with a POST body that pairs a common block from
 * getWallpaperCommParam with a params block holding the IDs. setParams returns null, so all data
 * travels in the body that postParams builds, and the reply is parsed with Gson into MojiBaseResp.
 */
package com.dradenix.wallpaper.network;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.kernel.BaseWallpaperAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 删除壁纸集接口
 */
public class WallpaperPackageDeleteRequest extends BaseWallpaperAsyncRequest<MojiBaseResp> {

	private List<Long> IDs = new ArrayList<Long>();

	public WallpaperPackageDeleteRequest(List<Long> IDs, RequestCallback<MojiBaseResp> callback) {
		super("/delWallPaper", callback);
		// The caller's IDs are copied into this list, so later changes to the caller's list do not
		// alter the request.
		this.IDs.addAll(IDs);
	}

	@Override
	protected MojiRequestParams setParams() {
		return null;
	}
	
	@Override
	protected MojiBaseResp parseJson(String json) throws Exception {
		Gson gson = new Gson();
		return gson.fromJson(json, MojiBaseResp.class);
	}
	
	@Override
	protected HttpEntity postParams() {
		// Stays null if building the JSON or the entity throws; the error is only printed.
		HttpEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("common", MojiRequestParams.getWallpaperCommParam());
			json.put("params", getParamsJson());
			entity = new StringEntity(json.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	private JSONObject getParamsJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// An empty ID list sends params as an empty object with no wallPaper_ids key.
			if (!IDs.isEmpty()) {
				JSONArray jsonArray = new JSONArray();
				for (Long id : IDs) {
					jsonArray.put(id);
				}
				jsonObject.put("wallPaper_ids", jsonArray);
			}
		} catch (Exception e) {
			// ignore
		}
		return jsonObject;
	}
	
}

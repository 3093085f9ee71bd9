/*
 * Asks for the details of one wallpaper package by its ID and parses the reply with Gson into
 * WallpaperZipInfoResp.
 */
package com.dradenix.wallpaper.network;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.WallpaperZipInfoResp;
import com.dradenix.wallpaper.network.kernel.BaseWallpaperAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 获取壁纸集细节接口
 */
public class WallpaperZipInfoForGetRequest extends BaseWallpaperAsyncRequest<WallpaperZipInfoResp> {

	private String mWallpaperId;
	
	public WallpaperZipInfoForGetRequest(String wallpaperId, RequestCallback<WallpaperZipInfoResp> callback) {
		super("/wallPaperDetail", callback);
		this.mWallpaperId = wallpaperId;
	}

	@Override
	protected MojiRequestParams setParams() {
		// A fresh params object is built on each call, holding only wallPaperId from the
		// constructor argument.
		MojiRequestParams params = new MojiRequestParams();
		params.put("wallPaperId", mWallpaperId);
		return params;
	}
	
	@Override
	protected WallpaperZipInfoResp parseJson(String json) throws Exception {
		Gson gson = new Gson();
		return gson.fromJson(json, WallpaperZipInfoResp.class);
	}
	
}

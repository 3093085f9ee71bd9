/*
 * Requests one page of wallpaper packages, built from three paging strings. setParams turns them
 * into request parameters, and parseJson reads the reply with Gson into WallpaperPackageListResp.
 */
package com.dradenix.wallpaper.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.wallpaper.network.entity.WallpaperPackageListResp;
import com.dradenix.wallpaper.network.kernel.BaseWallpaperAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

import java.lang.reflect.Type;

/**
 * 获取壁纸集列表接口
 */
public class WallpaperPackageListGetRequest extends BaseWallpaperAsyncRequest<WallpaperPackageListResp> {

	private String mPagePast;
	private String mPageLength;
	private String mPageCursor;
	
	public WallpaperPackageListGetRequest(String pagePast, String pageLength, String pageCursor,
			RequestCallback<WallpaperPackageListResp> callback) {
		super("/list", callback);
		this.mPagePast = pagePast;
		this.mPageLength = pageLength;
		this.mPageCursor = pageCursor;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("page_past", mPagePast);
		params.put("page_length", mPageLength);
		// page_cursor is added only when non-null and non-empty, while page_past and page_length
		// are put unconditionally.
		if (!TextUtils.isEmpty(mPageCursor)) {
			params.put("page_cursor", mPageCursor);
		}
		return params;
	}
	
	@Override
	protected WallpaperPackageListResp parseJson(String json) throws Exception {
		// The TypeToken yields WallpaperPackageListResp, a non-generic class, so this parses the
		// same as passing the class directly.
		Type type = new TypeToken<WallpaperPackageListResp>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}
	
}

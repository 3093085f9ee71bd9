/*
 * Creates a new wallpaper package from a title, content and list of wallpapers, sent as a params
 * block next to the common block. The constructor stores the fields, then signs the JSON text: its
 * MD5 with "moji_wallpaper" appended, after the "?sign=" prefix, goes to setSignMask. postParams
 * rebuilds the same JSON as the POST body, and the reply is parsed with Gson into MojiBaseResp.
 */
package com.dradenix.wallpaper.network;

import com.google.gson.Gson;
import com.dradenix.wallpaper.data.NewWallpaper;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.kernel.BaseWallpaperAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.MD5Util;
import com.dradenix.wallpaper.util.log.MojiLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建壁纸集接口
 */
public class WallpaperPackageGreateRequest extends BaseWallpaperAsyncRequest<MojiBaseResp> {

	private String mSign = "?sign=";
	
	private String mTitle;
	private String mContent;
	private List<NewWallpaper> mList = new ArrayList<NewWallpaper>();
	
	public WallpaperPackageGreateRequest(String title, String content, List<NewWallpaper> list,
			RequestCallback<MojiBaseResp> callback) {
		super("/generageWallPaperZip", callback);
		this.mTitle = title;
		this.mContent = content;
		// Copies the wallpapers so the caller can reuse its list without changing this request.
		mList.addAll(list);
		// Runs after the fields are assigned because the signed text is built from them; a failed
		// build makes the hashed text start with the string null.
		setSignMask(mSign+MD5Util.encryptToMD5(obtainMaskSignParameters() + "moji_wallpaper"));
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
		HttpEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("common", MojiRequestParams.getWallpaperCommParam());
			json.put("params", getParamsJson());
			entity = new StringEntity(json.toString(), "utf-8");
			MojiLog.d("http", "requestUrl:"+ mUrl);
			MojiLog.d("http", "requestParam:" + json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * Returns the text that gets signed, built the same way as the POST body, or null on any
	 * exception.
	 */
	private String obtainMaskSignParameters() {
		String maskSignStr = null;
		try {
			JSONObject json = new JSONObject();
			json.put("common", MojiRequestParams.getWallpaperCommParam());
			json.put("params", getParamsJson());
			maskSignStr = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maskSignStr;
	}
	
	private JSONObject getParamsJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", mTitle);
			jsonObject.put("content", mContent);
			// The first wallpaper's previewPath doubles as picPath; an empty list omits picPath
			// and wallPaperList.
			if (!mList.isEmpty()) {
				jsonObject.put("picPath", mList.get(0).previewPath);
				JSONArray jsonArray = new JSONArray();
				JSONObject jObj;
				for (NewWallpaper wallpaper : mList) {
					jObj = new JSONObject();
					jObj.put("pictureId", wallpaper.pictureId);
					// animatedId is sent only when nonzero.
					if (wallpaper.animatedId != 0) {
						jObj.put("animatedId", wallpaper.animatedId);
					}
					jObj.put("pictureFilter", wallpaper.pictureFilter);
					jObj.put("previewPath", wallpaper.previewPath);
					jObj.put("weatherId", wallpaper.weatherId);
					
					jsonArray.put(jObj);
				}
				jsonObject.put("wallPaperList", jsonArray);
			}
		} catch (Exception e) {
			// ignore
		}
		return jsonObject;
	}
	
}

/*
 * Sends a signed JSON POST to generageWallPaperZip that creates a wallpaper package from a title,
 * content and list of wallpapers. The constructor stores the inputs and builds the same
 * common/params JSON that postParams later sends. It hashes that JSON with a salt through MD5Util
 * and passes "?sign=<hash>" to setSignMask. The fields must be assigned before that call, because
 * obtainMaskSignParameters reads them through getParamsJson. postParams rebuilds the body on its
 * own and logs the URL and body, and the reply is parsed into MojiBaseResp.
 */
package com.dradenix.wallpaper.net;

import com.google.gson.Gson;
import com.dradenix.wallpaper.data.NewWallpaper;
import com.dradenix.wallpaper.net.entity.MojiBaseResp;
import com.dradenix.wallpaper.net.kernel.BaseWallpaperAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;
import com.dradenix.wallpaper.util.MD5Util;
import com.dradenix.wallpaper.util.log.MojiLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperPackageGreateRequest extends BaseWallpaperAsyncRequest<MojiBaseResp> {

    private String mTitle;
    private String mContent;
    /**
     * Copied from the caller's list in the constructor, so both the signed JSON and the sent body
     * reflect the list as it was at construction.
     */
    private List<NewWallpaper> mList;

    /**
     * Prefix that turns the hash into a query fragment, e.g. "?sign=" followed by the hex digest.
     */
    private String mSign = "?sign=";

    public WallpaperPackageGreateRequest(String title, String content, List<NewWallpaper> list, RequestCallback<MojiBaseResp> requestCallback) {
        super("/generageWallPaperZip", requestCallback);
        mList = new ArrayList<NewWallpaper>();
        mTitle = title;
        mContent = content;
        mList.addAll(list);
        // 签名：请求体JSON加上签名盐后取MD5
        setSignMask(mSign + MD5Util.encryptToMD5(obtainMaskSignParameters() + "YOUR_SIGN_SALT"));
    }

    @Override
    protected MojiRequestParams setParams() {
        return null;
    }

    @Override
    protected MojiBaseResp parseJson(String fullJson) throws Exception {
        return new Gson().fromJson(fullJson, MojiBaseResp.class);
    }

    @Override
    protected HttpEntity postParams() {
        // Stays null if building the JSON or the entity throws; the log lines run only after the
        // entity is created.
        HttpEntity he = null;

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("common", MojiRequestParams.getWallpaperCommParam());
            JSONObject paramsObject = this.getParamsJson();

            jsonParam.put("params", paramsObject);

            he = new StringEntity(jsonParam.toString(), "utf-8");

            MojiLog.d("http", "requestUrl:" + mUrl);
            MojiLog.d("http", "requestParam:" + jsonParam.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return he;
    }

    private String obtainMaskSignParameters() {

        // Stays null on failure, and the constructor's string concatenation then hashes the text
        // "null" followed by the salt.
        String maskSignStr = null;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("common", MojiRequestParams.getWallpaperCommParam());
            JSONObject paramsObject = this.getParamsJson();
            jsonParam.put("params", paramsObject);
            maskSignStr = jsonParam.toString();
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

            // An empty list leaves params with only title and content; no picPath and no
            // wallPaperList are sent.
            if (!mList.isEmpty()) {
                // 设置包的封面图path
                jsonObject.put("picPath", mList.get(0).previewPath);

                JSONArray jsonArray = new JSONArray();

                for (NewWallpaper newWallpaper : mList) {
                    JSONObject jObj = new JSONObject();
                    jObj.put("pictureId", newWallpaper.pictureId);
                    // A zero animatedId is omitted from the item, matching the edit request's item
                    // layout.
                    if (newWallpaper.animatedId != 0L) {
                        jObj.put("animatedId", newWallpaper.animatedId);
                    }
                    jObj.put("pictureFilter", newWallpaper.pictureFilter);
                    jObj.put("previewPath", newWallpaper.previewPath);
                    jObj.put("weatherId", newWallpaper.weatherId);
                    jsonArray.put(jObj);
                }

                jsonObject.put("wallPaperList", jsonArray);
            }

        } catch (Exception ex) {
            // ignore
        }

        return jsonObject;
    }

}

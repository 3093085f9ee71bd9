/*
 * Sends a JSON POST to updateWallPaperZip that replaces the title, content and wallpaper list of
 * the package with the given id. The constructor stores the fields and copies the list. postParams
 * nests the common parameters and the getParamsJson output under "common" and "params" and encodes
 * them as UTF-8. The params layout matches the create request apart from the added id, and the
 * reply is parsed into MojiBaseResp.
 */
package com.dradenix.wallpaper.net;

import com.google.gson.Gson;
import com.dradenix.wallpaper.data.NewWallpaper;
import com.dradenix.wallpaper.net.entity.MojiBaseResp;
import com.dradenix.wallpaper.net.kernel.BaseWallpaperAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperPackageEditRequest extends BaseWallpaperAsyncRequest<MojiBaseResp> {

    private String mTitle;
    private String mContent;
    private long mWallpaperPackageId;
    /**
     * Own copy of the caller's list, taken in the constructor, so later changes by the caller do
     * not reach the request.
     */
    private List<NewWallpaper> mList = new ArrayList<NewWallpaper>();

    public WallpaperPackageEditRequest(String title, String content, long wallpaperId, List<NewWallpaper> list, RequestCallback<MojiBaseResp> requestCallback) {
        super("/updateWallPaperZip", requestCallback);
        mTitle = title;
        mContent = content;
        mWallpaperPackageId = wallpaperId;
        mList.addAll(list);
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
        // Stays null if any step throws, since the exception is only printed.
        HttpEntity he = null;

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("common", MojiRequestParams.getWallpaperCommParam());
            JSONObject paramsObject = this.getParamsJson();

            jsonParam.put("params", paramsObject);

            he = new StringEntity(jsonParam.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return he;
    }

    private JSONObject getParamsJson() {

        JSONObject jsonObject = new JSONObject();
        try {

            // The id is put first, so it is present even if a later put throws; the catch keeps
            // whatever was already put.
            jsonObject.put("id", mWallpaperPackageId);
            jsonObject.put("title", mTitle);
            jsonObject.put("content", mContent);

            // With an empty list neither picPath nor wallPaperList is sent, so params holds only
            // id, title and content.
            if (!mList.isEmpty()) {
                // 设置包的封面图path
                jsonObject.put("picPath", mList.get(0).previewPath);

                JSONArray jsonArray = new JSONArray();

                for (NewWallpaper newWallpaper : mList) {
                    JSONObject jObj = new JSONObject();
                    jObj.put("pictureId", newWallpaper.pictureId);
                    // An animatedId of 0 is left out, so such an item carries only pictureId,
                    // pictureFilter, previewPath and weatherId.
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

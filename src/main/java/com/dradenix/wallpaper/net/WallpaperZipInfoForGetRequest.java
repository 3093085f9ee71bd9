/*
 * Fetches the detail of one wallpaper package from wallPaperDetail, sending the id given at
 * construction as the wallPaperId query parameter. The base class reads it through setParams, and
 * Gson maps the JSON reply onto WallpaperZipInfoResp.
 */
package com.dradenix.wallpaper.net;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.WallpaperZipInfoResp;
import com.dradenix.wallpaper.net.kernel.BaseWallpaperAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class WallpaperZipInfoForGetRequest extends BaseWallpaperAsyncRequest<WallpaperZipInfoResp> {

    /**
     * Kept as a string and put unchanged, with no check for null or empty.
     */
    private String mWallpaperId;

    public WallpaperZipInfoForGetRequest(String wallpaperId, RequestCallback<WallpaperZipInfoResp> requestCallback) {
        super("/wallPaperDetail", requestCallback);
        mWallpaperId = wallpaperId;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("wallPaperId", mWallpaperId);
        return params;
    }

    @Override
    protected WallpaperZipInfoResp parseJson(String fullJson) throws Exception {
        return new Gson().fromJson(fullJson, WallpaperZipInfoResp.class);
    }

}

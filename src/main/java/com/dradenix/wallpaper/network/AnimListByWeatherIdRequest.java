/*
 * Asks the wallpaper endpoint for a page of animated wallpapers that match a weather id. The
 * constructor stores the weather id and three paging strings. setParams turns them into request
 * parameters, and parseJson maps the response text onto AnimListResp with Gson. No field changes
 * after construction, so every call to setParams builds the same parameters.
 */
package com.dradenix.wallpaper.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.AnimListResp;
import com.dradenix.wallpaper.network.kernel.BaseWallpaperAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 根据天气id获取动态壁纸列表
 * 
 */
public class AnimListByWeatherIdRequest extends BaseWallpaperAsyncRequest<AnimListResp> {

    private String mWeatherId;
    private String mPagePast;
    private String mPageLength;
    private String mPageCursor;

    /**
     * 请求
     * 
     * @param weatherId 天气id
     */
    public AnimListByWeatherIdRequest(String weatherId, String pagePast, String pageLength, String pageCursor,
            RequestCallback<AnimListResp> cb) {
        super("/getAnimatedListByWeatherId", cb);

        this.mWeatherId = weatherId;
        this.mPagePast = pagePast;
        this.mPageLength = pageLength;
        this.mPageCursor = pageCursor;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("weatherId", this.mWeatherId);
        // The paging strings are passed through as given; this class does no number parsing or
        // range check on them.
        params.put("page_past", this.mPagePast);
        params.put("page_length", this.mPageLength);

        // The cursor is optional: a null or empty cursor leaves page_cursor out, while weatherId,
        // page_past and page_length are put unconditionally.
        if (!TextUtils.isEmpty(this.mPageCursor)) {
            params.put("page_cursor", this.mPageCursor);
        }
        return params;
    }

    @Override
    protected AnimListResp parseJson(String jsonStr) throws Exception {
        Gson gson = new Gson();

        return gson.fromJson(jsonStr, AnimListResp.class);
    }
}

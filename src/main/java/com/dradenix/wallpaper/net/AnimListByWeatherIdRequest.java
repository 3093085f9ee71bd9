/*
 * Builds a paged request to the animated-list path, filtered by one weather id, and turns the JSON
 * reply into an AnimListResp. The constructor stores the query values, setParams turns them into
 * request parameters, and parseJson maps the body with Gson.
 */
package com.dradenix.wallpaper.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.AnimListResp;
import com.dradenix.wallpaper.net.kernel.BaseWallpaperAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class AnimListByWeatherIdRequest extends BaseWallpaperAsyncRequest<AnimListResp>{
    private String mWeatherId;
    private String mPagePast;
    private String mPageLength;
    private String mPageCursor;


    public AnimListByWeatherIdRequest(String weatherId, String pagePast, String pageLength, String pageCursor, RequestCallback<AnimListResp> callback) {
        super("/getAnimatedListByWeatherId", callback);
        mWeatherId = weatherId;
        mPagePast = pagePast;
        mPageLength = pageLength;
        mPageCursor = pageCursor;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("weatherId", mWeatherId);
        params.put("page_past", mPagePast);
        params.put("page_length", mPageLength);
        // TextUtils.isEmpty is true for both null and "", so a first-page request can pass either
        // one and page_cursor is left out of the query.
        if (!TextUtils.isEmpty(mPageCursor)) {
            params.put("page_cursor", mPageCursor);
        }
        return params;
    }

    @Override
    protected AnimListResp parseJson(String respInfo) throws Exception {
        Gson gson = new Gson();
        // Gson throws JsonSyntaxException on malformed text, and an empty body yields null rather
        // than a response object.
        return gson.fromJson(respInfo, AnimListResp.class);
    }
}

/*
 * Requests one page of wallpaper packages from the list endpoint, using query parameters built in
 * setParams. The paging values are stored as strings at construction. page_past and page_length
 * are put on every call, and page_cursor is added only when non-empty. The reply is parsed with
 * Gson into WallpaperPackageListResp.
 */
package com.dradenix.wallpaper.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.wallpaper.net.entity.WallpaperPackageListResp;
import com.dradenix.wallpaper.net.kernel.BaseWallpaperAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

import java.lang.reflect.Type;

public class WallpaperPackageListGetRequest extends BaseWallpaperAsyncRequest<WallpaperPackageListResp> {

    private String mPagePast;
    private String mPageLength;
    private String mPageCursor;

    public WallpaperPackageListGetRequest(String pagePast, String pageLength, String pageCursor, RequestCallback<WallpaperPackageListResp> requestCallback) {
        super("/list", requestCallback);
        this.mPagePast = pagePast;
        this.mPageLength = pageLength;
        this.mPageCursor = pageCursor;
    }

    @Override
    protected MojiRequestParams setParams() {
        // A new params object is built on each call, so repeated calls do not accumulate keys.
        MojiRequestParams requestParams = new MojiRequestParams();
        requestParams.put("page_past", mPagePast);
        requestParams.put("page_length", mPageLength);
        // A null or "" cursor omits page_cursor entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(mPageCursor)) {
            requestParams.put("page_cursor", mPageCursor);
        }
        return requestParams;
    }

    @Override
    protected WallpaperPackageListResp parseJson(String fullJson) throws Exception {
        // The TypeToken resolves to the plain WallpaperPackageListResp type, so this parses the
        // same as passing the class directly.
        Type type = new TypeToken<WallpaperPackageListResp>() {
        }.getType();

        return new Gson().fromJson(fullJson, type);
    }
}

/*
 * Requests a page of pictures for one weather id and maps the reply into HotPictureResp with Gson.
 * The constructor stores its arguments as given, and setParams copies all four into the
 * parameters.
 */
package com.dradenix.wallpaper.net;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.HotPictureResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveviewAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class GetHotPictureRequest extends BaseLiveviewAsyncRequest<HotPictureResp> {
    private String mWeatherId;
    private String mPagePast;
    private String mPageLength;
    private String mPageCursor;

    public GetHotPictureRequest(String weatherId, String pagePast, String pageLength, String pageCursor, RequestCallback<HotPictureResp> callback) {
        super("/sns/picture/getPicturesByWeatherId", callback);
        this.mWeatherId = weatherId;
        this.mPagePast = pagePast;
        this.mPageLength = pageLength;
        this.mPageCursor = pageCursor;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // The key here is weather_id, with an underscore, unlike the weatherId key used by the
        // animated-list request.
        params.put("weather_id", mWeatherId);
        params.put("page_past", mPagePast);
        params.put("page_length", mPageLength);
        // Unlike the feedback and animated-list requests, page_cursor is put even when it is null
        // or empty, so the caller owns its value.
        params.put("page_cursor", mPageCursor);
        return params;
    }

    @Override
    protected HotPictureResp parseJson(String respInfo) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(respInfo, HotPictureResp.class);
    }
}

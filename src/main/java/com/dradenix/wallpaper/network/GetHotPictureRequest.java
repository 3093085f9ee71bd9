/*
 * Requests a page of pictures for a weather id and maps the reply onto HotPictureResp with Gson.
 * The constructor keeps the weather id and three paging strings, and setParams copies them into
 * parameters one to one.
 */
package com.dradenix.wallpaper.network;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.HotPictureResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveviewAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 获取热图请求
 * 
 */
public class GetHotPictureRequest extends BaseLiveviewAsyncRequest<HotPictureResp>{

    private String mWeatherId;
    private String mPagePast;
    private String mPageLength;
    private String mPageCursor;

    /**
     * 请求
     * 
     * @param weatherId 天气id
     */
    public GetHotPictureRequest(String weatherId, String pagePast, String pageLength, String pageCursor,
            RequestCallback<HotPictureResp> cb) {
        super("/sns/picture/getPicturesByWeatherId", cb);
        
        mWeatherId = weatherId;
        mPagePast = pagePast;
        mPageLength = pageLength;
        mPageCursor = pageCursor;
    }

    @Override
    protected HotPictureResp parseJson(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, HotPictureResp.class);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // This key is weather_id, with an underscore, unlike the weatherId key used by the
        // animated wallpaper list request.
        params.put("weather_id", mWeatherId);
        params.put("page_past", mPagePast);
        params.put("page_length", mPageLength);
        // Here page_cursor is put unconditionally, so a null or empty cursor is handed straight to
        // put instead of being left out.
        params.put("page_cursor", mPageCursor);
        return params;
    }
}

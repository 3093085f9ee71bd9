/*
 * Fetches a page of pictures from the user's timeline and maps the reply onto OwnPictureResp with
 * Gson. Only the paging values come from the caller; setParams adds two fixed values to them.
 */
package com.dradenix.wallpaper.network;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.OwnPictureResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveviewAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 获取自己上传图片请求
 * 
 */
public class GetOwnPictureRequest extends BaseLiveviewAsyncRequest<OwnPictureResp> {

    private String mPagePast;
    private String mPageLength;
    private String mPageCursor;

    /**
     * 请求
     */
    public GetOwnPictureRequest(String pagePast, String pageLength, String pageCursor, RequestCallback<OwnPictureResp> cb) {
        super("/sns/json/liveview/timeline/user", cb);

        mPagePast = pagePast;
        mPageLength = pageLength;
        mPageCursor = pageCursor;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // position is always "0" and other_sns_id is always "-1"; neither one has a constructor
        // argument or a setter.
        params.put("position", "0");
        params.put("other_sns_id", "-1");
        params.put("page_past", mPagePast);
        params.put("page_length", mPageLength);
        // page_cursor is put even when it is null or empty, because no check filters it here.
        params.put("page_cursor", mPageCursor);
        return params;
    }

    @Override
    protected OwnPictureResp parseJson(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, OwnPictureResp.class);
    }
}

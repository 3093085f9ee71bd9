/*
 * Fetches a page of the current user's picture timeline and maps it to OwnPictureResp with Gson.
 * Only the three paging values come from the caller. setParams puts two fixed values ahead of
 * them.
 */
package com.dradenix.wallpaper.net;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.OwnPictureResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveviewAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class GetOwnPictureRequest extends BaseLiveviewAsyncRequest<OwnPictureResp> {
    private String mPagePast;
    private String mPageLength;
    private String mPageCursor;

    public GetOwnPictureRequest(String pagePast, String pageLength, String pageCursor, RequestCallback<OwnPictureResp> callback) {
        super("/sns/json/liveview/timeline/user", callback);
        this.mPagePast = pagePast;
        this.mPageLength = pageLength;
        this.mPageCursor = pageCursor;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // position and other_sns_id are constants here and are the same on every call; only the
        // paging fields vary.
        params.put("position", "0");
        params.put("other_sns_id", "-1");
        params.put("page_past", mPagePast);
        params.put("page_length", mPageLength);
        // The cursor is always put, empty or not, as in the hot-picture request.
        params.put("page_cursor", mPageCursor);
        return params;
    }

    @Override
    protected OwnPictureResp parseJson(String respInfo) throws Exception {

        Gson gson = new Gson();
        return gson.fromJson(respInfo, OwnPictureResp.class);
    }
}

/*
 * Fetches a page of feedback entries and maps the JSON reply to FeedbackArrResp with Gson. The
 * REQUEST_TYPE given to the constructor decides the page_past value. An optional cursor continues
 * from a previous page.
 */
package com.dradenix.wallpaper.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.FeedbackArrResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class FeedbackArrForGetRequest extends BaseLiveAsyncRequest<FeedbackArrResp> {
    /**
     * Each constant carries the number sent as page_past: NEW_REQUEST sends "0" and NEXT_PAGE
     * sends "1".
     */
    public enum REQUEST_TYPE {
        NEW_REQUEST(0),
        NEXT_PAGE(1);
        int mCode;

        REQUEST_TYPE(int code) {
            mCode = code;
        }
    }

    private REQUEST_TYPE mType;
    private String mPageSize;
    private String mPageCorsor;

    public FeedbackArrForGetRequest(REQUEST_TYPE type, String pageSize, String pageCorsor, RequestCallback<FeedbackArrResp> callback) {
        super("/sns/json/feedback/get", callback);
        mType = type;
        mPageSize = pageSize;
        mPageCorsor = pageCorsor;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // mType must be non-null, since its code is read here; string concatenation turns code 1
        // into "1".
        params.put("page_past", ""+mType.mCode);
        params.put("page_length", mPageSize);
        // The cursor is left out when it is null or empty, which fits a NEW_REQUEST with no prior
        // page.
        if (!TextUtils.isEmpty(mPageCorsor)) {
            params.put("page_cursor", mPageCorsor);
        }
        return params;
    }

    @Override
    protected FeedbackArrResp parseJson(String respInfo) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(respInfo, FeedbackArrResp.class);
    }

}

/*
 * Fetches a page of feedback entries and maps the response onto FeedbackArrResp with Gson. The
 * constructor keeps a REQUEST_TYPE and two paging strings. setParams sends the type's numeric code
 * as page_past, so the caller picks a fresh first page or the next page instead of passing a raw
 * number.
 */
package com.dradenix.wallpaper.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.FeedbackArrResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 
 * <pre>
 * <b>功能描述：</b>获得反馈建议的请求
 * </pre>
 * 
 */
public class FeedbackArrForGetRequest extends BaseLiveAsyncRequest<FeedbackArrResp> {

    private REQUEST_TYPE mType;
    private String mPageSize;
    private String mPageCorsor;

    /**
     * 请求
     * 
     * @param type 请求类型
     * @param pageSize 分页每页大小
     * @param pageCursor 分页游标
     * @param cb 回调
     */
    public FeedbackArrForGetRequest(REQUEST_TYPE type, String pageSize, String pageCursor,
            RequestCallback<FeedbackArrResp> cb) {
        super("/sns/json/feedback/get", cb);
        
        mType = type;
        mPageSize = pageSize;
        mPageCorsor = pageCursor;
    }

    /**
     * 请求类型
     * 
     */
    public enum REQUEST_TYPE {
        /**
         * The codes sent as page_past: NEW_REQUEST sends 0 and NEXT_PAGE sends 1.
         */
        NEW_REQUEST(0), NEXT_PAGE(1);

        int mCode;

        REQUEST_TYPE(int code) {
            mCode = code;
        }
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // Concatenating with an empty string turns the int code into text, e.g. NEXT_PAGE becomes
        // "1"; a null mType would throw a NullPointerException here.
        params.put("page_past", ""+mType.mCode);
        params.put("page_length", mPageSize);
        // A null or empty cursor leaves page_cursor out, as for a first page where no cursor
        // exists yet.
        if (!TextUtils.isEmpty(mPageCorsor)) {
            params.put("page_cursor", mPageCorsor);
        }
        return params;
    }

    @Override
    protected FeedbackArrResp parseJson(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, FeedbackArrResp.class);
    }
}

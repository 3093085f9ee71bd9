/*
 * Submits one piece of user feedback with optional coordinates and a city id, and maps the reply
 * onto MojiBaseResp with Gson. The constructor captures the values, and setParams turns them into
 * request parameters.
 */
package com.dradenix.wallpaper.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 
 * <pre>
 * <b>功能描述：</b>发送反馈建议请求
 * </pre>
 * 
 */
public class FeedbackForSendRequest extends BaseLiveAsyncRequest<MojiBaseResp>{

    private String mContent;
    private String mLongitude;
    private String mLatitude;
    private long mCityID;

    /**
     * 请求
     * 
     * @param content 反馈内容
     * @param longitude 经度
     * @param latitude 纬度
     * @param cityID 城市id
     * @param cb 请求回调
     */
    public FeedbackForSendRequest(String content, String longitude, String latitude, long cityID,
            RequestCallback<MojiBaseResp> cb) {
        super("/sns/json/feedback/new_feedback", cb);
        mContent = content;
        mLongitude = longitude;
        mLatitude = latitude;
        mCityID = cityID;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("content", mContent);
        // Longitude and latitude are checked separately, so one can be sent without the other when
        // only one of them is non-empty.
        if(!TextUtils.isEmpty(mLongitude)){
            params.put("longitude", mLongitude);
        }
        if(!TextUtils.isEmpty(mLatitude)){
            params.put("latitude", mLatitude);
        }
        
        // city_id is always sent because a primitive long can't be null; it is turned into text,
        // so 0 is sent as "0" rather than left out.
        params.put("city_id", mCityID+"");
        return params;
    }

    @Override
    protected MojiBaseResp parseJson(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, MojiBaseResp.class);
    }
}

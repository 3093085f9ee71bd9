/*
 * Sends a feedback message with an optional position and a city id, and parses the reply into the
 * generic MojiBaseResp with Gson. Only content and city_id are always present in the parameters.
 * The coordinates are added only when they are supplied.
 */
package com.dradenix.wallpaper.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.MojiBaseResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class FeedbackForSendRequest extends BaseLiveAsyncRequest<MojiBaseResp> {
    private String mContent;
    private String mLongitude;
    private String mLatitude;
    private long mCityID;

    public FeedbackForSendRequest(String content, String longitude, String latitude, long cityId, RequestCallback<MojiBaseResp> callback) {
        super("/sns/json/feedback/new_feedback", callback);
        mContent = content;
        mLongitude = longitude;
        mLatitude = latitude;
        mCityID = cityId;
    }


    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("content", mContent);
        // Each coordinate is checked separately, so one can be sent without the other.
        if (!TextUtils.isEmpty(mLongitude)) {
            params.put("longitude", mLongitude);
        }
        if (!TextUtils.isEmpty(mLatitude)) {
            params.put("latitude", mLatitude);
        }
        // The long id becomes decimal text, so 101 becomes "101"; a cityId of 0 is still sent as
        // "0".
        params.put("city_id", mCityID+"");
        return params;
    }

    @Override
    protected MojiBaseResp parseJson(String respInfo) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(respInfo, MojiBaseResp.class);
    }
    
    
}

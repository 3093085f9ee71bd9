/*
 * Publishes a picture record by POST. City id, path, take time and size come from the constructor,
 * while message, weather description, labels and location come from optional setters. setParams
 * reads every field only when it is called, so the setters must run before the request is sent.
 * The JSON reply is mapped to PublishPicResp with Gson.
 */
package com.dradenix.wallpaper.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.PublishPicResp;
import com.dradenix.wallpaper.net.kernel.BaseMojiUploadAsyncRequest;
import com.dradenix.wallpaper.net.kernel.HttpMethodEnum;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class PublishPicUploadRequest extends BaseMojiUploadAsyncRequest<PublishPicResp> {

    private String mWidth;
    private String mHeight;
    /**
     * No method shown here changes these defaults, so type and lbs_from are always "1".
     */
    private String mType = "1";
    private String mLbs_from = "1";
    private String mMessage;
    private String mWeatherDesc;
    private String mLabels;
    private String mTakeTime;
    private String mLocation;
    private String mPath;
    private String mCityId;

    public PublishPicUploadRequest(String sCityId, String path, String takeTime, String width, String height, RequestCallback<PublishPicResp> callback) {
        super("/sns/json/liveview/new_picture", callback);
        mCityId = sCityId;
        mPath = path;
        mTakeTime = takeTime;
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // The five constructor values are always put, without empty checks.
        params.put("city_id", mCityId);
        params.put("path", mPath);
        params.put("take_time", mTakeTime);
        params.put("width", mWidth);
        params.put("height", mHeight);
        params.put("type", mType);
        // Each optional field is added only when it is non-empty, so an unset setter value leaves
        // its key out.
        if (!TextUtils.isEmpty(mMessage)) {
            params.put("message", mMessage);
        }

        if (!TextUtils.isEmpty(mWeatherDesc)) {
            params.put("weather_desc", mWeatherDesc);
        }

        if (!TextUtils.isEmpty(mLabels)) {
            params.put("labels", mLabels);
        }

        // With the fixed default this check always passes, so lbs_from is always sent.
        if (!TextUtils.isEmpty(mLbs_from)) {
            params.put("lbs_from", mLbs_from);
        }

        if (!TextUtils.isEmpty(mLocation)) {
            params.put("location", mLocation);
        }
        return params;
    }

    /**
     * Overwrites all three fields at once, so passing null for one drops its key from the request.
     */
    public void setPicInfo(String message, String weatherDesc, String labels) {
        mMessage = message;
        mWeatherDesc = weatherDesc;
        mLabels = labels;
    }

    /**
     * A null or empty location leaves the location key out.
     */
    public void setLocationInfo(String location) {
        mLocation = location;
    }


    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    @Override
    protected PublishPicResp parseJson(String respInfo) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(respInfo, PublishPicResp.class);
    }
}

/*
 * Publishes one picture with its metadata as a POST and maps the reply onto PublishPicResp with
 * Gson. The constructor takes the required image facts. setPicInfo and setLocationInfo fill in
 * optional text, and they must be called before setParams for their values to be sent. setParams
 * always sends the required fields plus type, and it adds each optional field only when that field
 * is non-empty.
 */
package com.dradenix.wallpaper.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.PublishPicResp;
import com.dradenix.wallpaper.network.kernel.BaseMojiUploadAsyncRequest;
import com.dradenix.wallpaper.network.kernel.HttpMethodEnum;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 
 * <pre>
 * <b>功能描述：</b>发表图片接口
 * </pre>
 * 
 */
public class PublishPicUploadRequest extends BaseMojiUploadAsyncRequest<PublishPicResp> {

    /**
     * type and lbs_from start as "1" and have no setter, so both are always sent as "1".
     */
    private String mType = "1";
    private String mLbs_from = "1";
    /**
     * These optional fields stay null until setPicInfo or setLocationInfo assigns them.
     */
    private String mMessage;
    private String mWeatherDesc;
    private String mLabels;
    private String mLocation;
    private String mCityId;
    private String mPath;
    private String mTakeTime;
    private String mWidth;
    private String mHeight;

    /**
     * PublishPicUploadRequest
     * 
     * @param cityId cityId
     * @param path 图片路径
     * @param takeTime 图片拍摄时间
     * @param width 图片宽度
     * @param height 图片高度
     * @param cb 回调
     */
    public PublishPicUploadRequest(String cityId, String path, String takeTime, String width, String height,
            RequestCallback<PublishPicResp> cb) {
        super("/sns/json/liveview/new_picture", cb);
        mCityId = cityId;
        mPath = path;
        mTakeTime = takeTime;
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected PublishPicResp parseJson(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, PublishPicResp.class);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("city_id", mCityId);
        // path, take_time, width and height are plain strings passed as given; no check is made
        // here that the path exists or that the sizes are numeric.
        params.put("path", mPath);
        params.put("take_time", mTakeTime);
        params.put("width", mWidth);
        params.put("height", mHeight);

        params.put("type", mType);

        // Each optional value is skipped when it is null or empty; e.g. setPicInfo("hi", null, "")
        // sends message but neither weather_desc nor labels.
        if (!TextUtils.isEmpty(mMessage)) {
            params.put("message", mMessage);
        }
        if (!TextUtils.isEmpty(mWeatherDesc)) {
            params.put("weather_desc", mWeatherDesc);
        }
        if (!TextUtils.isEmpty(mLabels)) {
            params.put("labels", mLabels);
        }
        if (!TextUtils.isEmpty(mLbs_from)) {
            params.put("lbs_from", mLbs_from);
        }
        if (!TextUtils.isEmpty(mLocation)) {
            params.put("location", mLocation);
        }
        return params;
    }

    /**
     * setPicInfo
     * 
     * @param msg 图片描述
     * @param weatherDesc 天气描述
     * @param labels 发表图片里的标签
     */
    public void setPicInfo(String msg, String weatherDesc, String labels) {
        this.mMessage = msg;
        this.mWeatherDesc = weatherDesc;
        this.mLabels = labels;
    }

    /**
     * setLocationInfo
     * 
     * @param location 地址信息
     */
    public void setLocationInfo(String location) {
        // A null or empty location means no location parameter is sent.
        this.mLocation = location;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }
}

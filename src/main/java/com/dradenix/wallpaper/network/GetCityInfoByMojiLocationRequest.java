/*
 * Looks up city information for a latitude and longitude pair and maps the reply onto
 * MojiCityInfoResp with Gson. The constructor supplies the coordinates, while the coordinate
 * system is a fixed value.
 */
package com.dradenix.wallpaper.network;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.MojiCityInfoResp;
import com.dradenix.wallpaper.network.kernel.BaseMojiLocationAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 根据经纬度获取城市信息请求
 * 
 */
public class GetCityInfoByMojiLocationRequest extends BaseMojiLocationAsyncRequest<MojiCityInfoResp> {

    private String mLatitude;
    private String mLongitude;
    /**
     * Set to "2" here; no constructor argument or setter changes it, so every query sends the same
     * coordinate_system.
     */
    private String mCoordinateSystem = "2";

    /**
     * 请求
     * 
     * @param latitude 纬度
     * @param longitude 经度
     * @param cb 请求回调
     */
    public GetCityInfoByMojiLocationRequest(String latitude, String longitude, RequestCallback<MojiCityInfoResp> cb) {
        super("/location/json/query", cb);
        
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // Both coordinates are put without an emptiness check, unlike requests that skip blank
        // optional values.
        params.put("latitude", mLatitude);
        params.put("longitude", mLongitude);
        params.put("coordinate_system", mCoordinateSystem);
        return params;
    }

    @Override
    protected MojiCityInfoResp parseJson(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, MojiCityInfoResp.class);
    }
}

/*
 * Looks up city information for a latitude and longitude pair and maps the JSON reply to
 * MojiCityInfoResp. The constructor fixes the coordinate system and stores both coordinates.
 * setParams then sends all three as parameters.
 */
package com.dradenix.wallpaper.net;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.MojiCityInfoResp;
import com.dradenix.wallpaper.net.kernel.BaseMojiLocationAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class GetCityInfoByMojiLocationRequest extends BaseMojiLocationAsyncRequest<MojiCityInfoResp> {
    private String mCoordinateSystem; // 坐标系统，默认为2
    private String mLatitude;
    private String mLongitude;

    public GetCityInfoByMojiLocationRequest(String latitude, String longitude, RequestCallback<MojiCityInfoResp> callback) {
        super("/location/json/query", callback);
        // No method changes this field after construction, so every request from this class sends
        // "2".
        mCoordinateSystem = "2";
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("latitude", mLatitude);
        params.put("longitude", mLongitude);
        // All three values are put without empty checks, so the caller must pass both coordinates.
        params.put("coordinate_system", mCoordinateSystem);
        return params;
    }

    @Override
    protected MojiCityInfoResp parseJson(String respInfo) throws Exception {
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw, and the error leaves through parseJson's throws clause.
        return gson.fromJson(respInfo, MojiCityInfoResp.class);
    }
}

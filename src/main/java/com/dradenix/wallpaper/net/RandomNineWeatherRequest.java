/*
 * Asks for a set of nine pictures, sending no parameters of its own, and maps the JSON reply into
 * NineWeatherResp with Gson.
 */
package com.dradenix.wallpaper.net;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.NineWeatherResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveviewAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class RandomNineWeatherRequest extends BaseLiveviewAsyncRequest<NineWeatherResp> {

    public RandomNineWeatherRequest(RequestCallback<NineWeatherResp> callback) {
        super("/sns/picture/getNinePictures", callback);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // Empty but never null, since every call builds a new object.
        return params;
    }

    @Override
    protected NineWeatherResp parseJson(String respInfo) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(respInfo, NineWeatherResp.class);
    }
}

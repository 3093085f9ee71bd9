/*
 * Takes no input beyond the callback. setParams returns a fresh, empty parameter set each time,
 * and the reply is mapped onto NineWeatherResp with Gson.
 */
package com.dradenix.wallpaper.network;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.NineWeatherResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveviewAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 随机获取各天气情况下的某一张图片
 * 
 */
public class RandomNineWeatherRequest extends BaseLiveviewAsyncRequest<NineWeatherResp> {

    public RandomNineWeatherRequest(RequestCallback<NineWeatherResp> cb) {
        super("/sns/picture/getNinePictures", cb);
    }

    @Override
    protected NineWeatherResp parseJson(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, NineWeatherResp.class);
    }

    @Override
    protected MojiRequestParams setParams() {
        // A new empty set is created on each call, so no state is shared between requests.
        return new MojiRequestParams();
    }
}

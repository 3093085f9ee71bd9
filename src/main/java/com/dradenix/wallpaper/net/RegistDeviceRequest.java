/*
 * Calls the RegisterUser path with an empty parameter object and passes the raw response body
 * through as a String, leaving any parsing to the callback.
 */
package com.dradenix.wallpaper.net;

import com.dradenix.wallpaper.net.kernel.BaseRegistAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class RegistDeviceRequest extends BaseRegistAsyncRequest<String> {

    public RegistDeviceRequest(RequestCallback<String> callback) {
        super("/weather/RegisterUser", callback);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        return params;
    }


    @Override
    protected String parseJson(String respInfo) throws Exception {
        // No parsing takes place, so this step cannot fail on odd content.
        return respInfo;
    }
}

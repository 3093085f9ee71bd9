/*
 * Registers the device without sending any parameters of its own, and returns the raw response
 * text as the result without parsing it.
 */
package com.dradenix.wallpaper.network;

import com.dradenix.wallpaper.network.kernel.BaseRegistAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 
 * <pre>
 * <b>功能描述：</b>注册设备请求
 * </pre>
 * 
 */
public class RegistDeviceRequest extends BaseRegistAsyncRequest<String>{

    /**
     * 请求
     * 
     * @param cb
     *            回调
     */
    public RegistDeviceRequest(RequestCallback<String> cb) {
        super("/weather/RegisterUser", cb);
    }

    @Override
    protected MojiRequestParams setParams() {
        // Returns a new empty parameter set on every call.
        return new MojiRequestParams();
    }

    @Override
    protected String parseJson(String jsonStr) throws Exception {
        // No parsing happens here: the text is returned as it is, so callers receive whatever
        // format the endpoint sends.
        return jsonStr;
    }
}

/*
 * Starts password retrieval for an account with a GET request whose reply is a bare number rather
 * than JSON. parseJson wraps that number in a MojiBaseResp with a result code and a fixed message.
 * Callers can then treat it like the JSON-based responses.
 */
package com.dradenix.wallpaper.net;

import android.os.Build;

import com.dradenix.wallpaper.net.entity.MojiBaseResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.net.kernel.HttpMethodEnum;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;
import com.dradenix.wallpaper.net.kernel.RespRC;

public class RetrievePsdForEmailOldRequest extends BaseLiveAsyncRequest<MojiBaseResp> {
    private String mAccount;


    public RetrievePsdForEmailOldRequest(String account, RequestCallback<MojiBaseResp> callback) {
        super("/sns/RetrievePassword", callback);
        mAccount = account;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // Besides the account, it sends fixed values and the device model from Build.MODEL;
        // Version is the literal text "app_version".
        params.put("account", mAccount);
        params.put("retrieveType", "1");
        params.put("Platform", "Android");
        params.put("Device", Build.MODEL);
        params.put("Version", "app_version");
        return params;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.GET;
    }

    @Override
    protected MojiBaseResp parseJson(String respInfo) throws Exception {
        // The body must be a plain integer; any other text, including surrounding whitespace,
        // throws NumberFormatException. For "0" the code is 0 and the first message is used; for
        // "3" the code is 3 and the other message is used.
        int code = Integer.parseInt(respInfo);
        MojiBaseResp baseResp = new MojiBaseResp();
        baseResp.rc = new RespRC();
        baseResp.rc.c = code;
        if (code == 0) {
            baseResp.rc.p = "正确";
        } else {
            baseResp.rc.p = "参数错误";
        }
        return baseResp;
    }
}

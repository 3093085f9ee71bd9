/*
 * Asks for a password reset by account as a GET, then turns the bare numeric reply into a
 * MojiBaseResp. parseJson builds the RespRC itself instead of using Gson, since it reads the reply
 * as a plain integer.
 */
package com.dradenix.wallpaper.network;

import android.os.Build;

import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.network.kernel.HttpMethodEnum;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.network.kernel.RespRC;

/**
 * 
 * <pre>
 * <b>功能描述：</b>重置密码请求
 * </pre>
 * 
 */
public class RetrievePsdForEmailOldRequest extends BaseLiveAsyncRequest<MojiBaseResp> {

    private String mAccount;

    public RetrievePsdForEmailOldRequest(String account, RequestCallback<MojiBaseResp> cb) {
        super("/sns/RetrievePassword", cb);

        mAccount = account;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("account", mAccount);
        // retrieveType and Platform are fixed values, Device is the handset model from
        // Build.MODEL, and Version is the fixed literal app_version.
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
    protected MojiBaseResp parseJson(String jsonStr) throws Exception {
        // Integer.parseInt throws NumberFormatException on anything that isn't a plain integer,
        // such as JSON or text with surrounding whitespace, so such a reply fails the parse.
        int resultCode = Integer.parseInt(jsonStr);

        MojiBaseResp resp = new MojiBaseResp();
        resp.rc = new RespRC();
        resp.rc.c = resultCode;

        // Only 0 counts as success; any other code, e.g. 3, gets the parameter error message while
        // c keeps the raw number.
        if (0 == resultCode) {
            resp.rc.p = "正确";
        } else {
            resp.rc.p = "参数错误";
        }

        return resp;
    }
}

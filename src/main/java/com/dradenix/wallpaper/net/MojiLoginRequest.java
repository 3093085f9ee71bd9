/*
 * Logs in with a user name and password by POST and maps the JSON reply to MojiLoginResp. The
 * parameters are built once in the constructor, so setParams just hands back that stored object.
 */
package com.dradenix.wallpaper.net;

import com.google.gson.Gson;
import com.dradenix.wallpaper.account.AccountManager;
import com.dradenix.wallpaper.net.entity.MojiLoginResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.net.kernel.HttpMethodEnum;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

import org.json.JSONException;

public class MojiLoginRequest extends BaseLiveAsyncRequest<MojiLoginResp> {

    /**
     * Filled during construction, so every setParams call returns this same instance.
     */
    private MojiRequestParams mParams;
    public MojiLoginRequest(String userName, String psd, RequestCallback<MojiLoginResp> callback) {
        super("/sns/json/account/login", callback);
        mParams= new MojiRequestParams();
        mParams.put("login_name", userName);
        mParams.put("login_pwd",psd);
        // The user type comes from the MOJI constant of AccountManager.ACCOUNT_TYPE, not from the
        // caller.
        mParams.put("user_type", String.valueOf(AccountManager.ACCOUNT_TYPE.MOJI.mCode));
    }

    @Override
    protected MojiRequestParams setParams() {
        return mParams;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    @Override
    protected MojiLoginResp parseJson(String respInfo) throws JSONException {
        Gson gson = new Gson();
        return gson.fromJson(respInfo, MojiLoginResp.class);
    }

}

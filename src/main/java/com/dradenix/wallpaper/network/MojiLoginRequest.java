/*
 * Logs in with an account name and a password as a POST and maps the reply onto MojiLoginResp with
 * Gson. Unlike most requests here, the parameters are built once in the constructor. Every
 * setParams call returns that same MojiRequestParams instance.
 */
package com.dradenix.wallpaper.network;

import com.google.gson.Gson;
import com.dradenix.wallpaper.account.AccountManager;
import com.dradenix.wallpaper.network.entity.MojiLoginResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.network.kernel.HttpMethodEnum;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

import org.json.JSONException;

/**
 * Moji账号登录请求
 * 
 */
public class MojiLoginRequest extends BaseLiveAsyncRequest<MojiLoginResp> {

    private MojiRequestParams mParams;

    /**
     * Constructor
     * 
     * @param account 登录帐号
     * @param password 登录密码
     * @param cb 请求回调
     */
    public MojiLoginRequest(String account, String password, RequestCallback<MojiLoginResp> cb) {
        super("/sns/json/account/login", cb);

        mParams = new MojiRequestParams();
        mParams.put("login_name", account);
        mParams.put("login_pwd", password);
        // user_type is the code of AccountManager's MOJI account type, turned into text with
        // String.valueOf.
        mParams.put("user_type", String.valueOf(AccountManager.ACCOUNT_TYPE.MOJI.mCode));
    }

    @Override
    protected MojiRequestParams setParams() {
        // Returns the same object on every call; nothing is rebuilt here, so the constructor's
        // values are all that is sent.
        return this.mParams;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    @Override
    protected MojiLoginResp parseJson(String jsonStr) throws JSONException {
        return new Gson().fromJson(jsonStr, MojiLoginResp.class);
    }
}

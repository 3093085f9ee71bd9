/*
 * Registers a new account and parses the reply into MojiRegistResp. The constructor takes only the
 * callback. The account details come from setRegistInfo, which fills the parameter object that
 * setParams later returns, so setRegistInfo has to be called before the request is sent.
 */
package com.dradenix.wallpaper.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.MojiRegistResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class MojiRegistRequest extends BaseLiveAsyncRequest<MojiRegistResp> {
    /**
     * 注册方式
     */
    public enum ACCOUNT_TYPE {
        EMAIL(1), PHONE(2);
        public int mCode;

        ACCOUNT_TYPE(int code) {
            mCode = code;
        }
    }


    /**
     * Initialized at declaration, so setParams never returns null even if setRegistInfo was never
     * called.
     */
    private MojiRequestParams pairs = new MojiRequestParams();

    public MojiRegistRequest(RequestCallback<MojiRegistResp> callback) {
        super("/sns/json/account/register", callback);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public MojiRegistRequest setRegistInfo(ACCOUNT_TYPE accountType, String email, String psd, String nickName, String smsCode) {
        pairs.put("register_name", email);
        pairs.put("register_pwd", psd);
        pairs.put("register_nick", nickName);
        pairs.put("position", String.valueOf(accountType.mCode));
        // The SMS code is optional, and a null or "" value leaves sms_code out.
        if (!TextUtils.isEmpty(smsCode)) {
            pairs.put("sms_code", smsCode);
        }
        return this;
    }


    @Override
    public MojiRegistResp parseJson(String result) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(result, MojiRegistResp.class);
    }

    @Override
    public MojiRequestParams setParams() {
        return pairs;
    }

}

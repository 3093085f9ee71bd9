/*
 * Registers a new account by email or phone and maps the reply onto MojiRegistResp with Gson. The
 * constructor only creates an empty parameter set. setRegistInfo fills that set and returns this
 * so calls can be chained. It must run before the parameters are read, or setParams returns the
 * empty set.
 */
package com.dradenix.wallpaper.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.MojiRegistResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * Moji注册帐号请求
 * 
 */
public class MojiRegistRequest extends BaseLiveAsyncRequest<MojiRegistResp> {

    /** 注册帐号类型 */
    public enum ACCOUNT_TYPE {
        /**
         * The codes sent as position: EMAIL sends 1 and PHONE sends 2.
         */
        EMAIL(1), PHONE(2);
        public int mCode;

        ACCOUNT_TYPE(int code) {
            this.mCode = code;
        }
    }

    private MojiRequestParams pairs;

    public MojiRegistRequest(RequestCallback<MojiRegistResp> cb) {
        super("/sns/json/account/register", cb);
        this.pairs = new MojiRequestParams();
    }

    /**
     * Writes straight into the parameter set held by this request; sms_code is put only when
     * smsCode is non-null and non-empty, so passing null skips it.
     */
    public MojiRegistRequest setRegistInfo(ACCOUNT_TYPE type, String account, String password, String nickName,
            String smsCode) {
        this.pairs.put("register_name", account);
        this.pairs.put("register_pwd", password);
        this.pairs.put("register_nick", nickName);
        this.pairs.put("position", String.valueOf(type.mCode));
        if (!TextUtils.isEmpty(smsCode)) {
            this.pairs.put("sms_code", smsCode);
        }

        return this;
    }

    @Override
    public MojiRegistResp parseJson(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, MojiRegistResp.class);
    }

    @Override
    public MojiRequestParams setParams() {
        return pairs;
    }
}

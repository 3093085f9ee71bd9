/*
 * Resets a password using a mobile number, a new password and an SMS code, and maps the reply onto
 * MojiBaseResp with Gson. All three values come from the constructor, and setParams puts them
 * unconditionally.
 */
package com.dradenix.wallpaper.network;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 
 * <pre>
 * <b>功能描述：</b>重置密码请求
 * </pre>
 * 
 */
public class RetrievePsdForPhoneRequest extends BaseLiveAsyncRequest<MojiBaseResp> {

    private String mPhone;
    private String mNewPsd;
    private String mSmsCode;

    /**
     * RetrievePsdForPhoneRequest
     * 
     * @param phone 手机号码
     * @param newPsd 新密码
     * @param smsCode 短信验证码
     * @param cb 回调
     */
    public RetrievePsdForPhoneRequest(String phone, String newPsd, String smsCode, RequestCallback<MojiBaseResp> cb) {
        super("/sns/json/account/mobile/reset_password", cb);

        mPhone = phone;
        mNewPsd = newPsd;
        mSmsCode = smsCode;
    }

    @Override
    protected MojiRequestParams setParams() {
        // A fresh set is built on every call from fields fixed at construction.
        MojiRequestParams params = new MojiRequestParams();
        params.put("mobile", mPhone);
        params.put("password", mNewPsd);
        // sms_code is put unconditionally here, unlike registration, where an empty code is
        // skipped.
        params.put("sms_code", mSmsCode);

        return params;
    }

    @Override
    protected MojiBaseResp parseJson(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, MojiBaseResp.class);
    }
}

/*
 * Requests an SMS verification code for a mobile number and maps the reply onto SmsCodeResp with
 * Gson. The constructor stores the number and a flag, and setParams turns the flag into the two
 * check parameters.
 */
package com.dradenix.wallpaper.network;

import com.google.gson.Gson;
import com.dradenix.wallpaper.network.entity.SmsCodeResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

/**
 * 获取手机验证码请求
 * 
 */
public class MojiSmsCodeRequest extends BaseLiveAsyncRequest<SmsCodeResp> {

    private String mMobileNum;
    private boolean mCheckValid;

    /**
     * 请求
     * 
     * @param mobile 手机号码
     * @param checkNumValid 是否检测号码合法（true：检查 false：不检查）
     * @param cb 回调
     */
    public MojiSmsCodeRequest(String mobile, boolean checkNumValid, RequestCallback<SmsCodeResp> cb) {
        super("/sns/json/account/mobile/get_smscode", cb);

        this.mMobileNum = mobile;
        this.mCheckValid = checkNumValid;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // One flag drives both is_registered and is_binded, so both are "1" when it is true and
        // "0" when it is false; the two can never differ.
        String num = this.mCheckValid ? "1" : "0";
        params.put("is_registered", num);
        params.put("is_binded", num);
        params.put("mobile", this.mMobileNum);

        return params;
    }

    @Override
    protected SmsCodeResp parseJson(String jsonStr) throws Exception {
        return new Gson().fromJson(jsonStr, SmsCodeResp.class);
    }

}

/*
 * Resets an account password using a mobile number, the new password and an SMS code, then maps
 * the JSON reply to MojiBaseResp with Gson. The constructor stores all three values, and setParams
 * always sends them.
 */
package com.dradenix.wallpaper.net;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.MojiBaseResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class RetrievePsdForPhoneRequest extends BaseLiveAsyncRequest<MojiBaseResp> {
    private String mPhone;
    private String mNewPsd;
    private String mSmsCode;

    public RetrievePsdForPhoneRequest(String phone, String newPsd, String smsCode, RequestCallback<MojiBaseResp> callback) {
        super("/sns/json/account/mobile/reset_password", callback);
        mPhone = phone;
        mNewPsd = newPsd;
        mSmsCode = smsCode;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("mobile", mPhone);
        params.put("password", mNewPsd);
        // There are no empty checks, so the SMS code is sent as given and the caller must have
        // obtained it first, for example through the SMS code request.
        params.put("sms_code", mSmsCode);
        return params;
    }

    @Override
    protected MojiBaseResp parseJson(String respInfo) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(respInfo, MojiBaseResp.class);
    }
}

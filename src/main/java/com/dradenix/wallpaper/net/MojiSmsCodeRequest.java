/*
 * Asks for an SMS code for a mobile number and maps the reply to SmsCodeResp with Gson. The
 * constructor's boolean becomes a single flag value, which setParams sends under two keys.
 */
package com.dradenix.wallpaper.net;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.SmsCodeResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class MojiSmsCodeRequest extends BaseLiveAsyncRequest<SmsCodeResp> {
    private String mMobileNum;
    private boolean mCheckValid;

    public MojiSmsCodeRequest(String mobileNum, boolean checkValid, RequestCallback<SmsCodeResp> callback) {
        super("/sns/json/account/mobile/get_smscode", callback);
        mMobileNum = mobileNum;
        mCheckValid = checkValid;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // One flag feeds both keys, so is_registered and is_binded always match: true sends "1" to
        // each and false sends "0" to each.
        String check = mCheckValid ? "1" : "0";
        params.put("is_registered", check);
        params.put("is_binded", check);
        params.put("mobile", mMobileNum);
        return params;
    }

    @Override
    protected SmsCodeResp parseJson(String result) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(result, SmsCodeResp.class);
    }

}

/*
 * Builds a request to the profile set_info endpoint whose parameters accumulate in one
 * MojiRequestParams through chainable setters. Callers create it with a callback and call any mix
 * of setters. Each setter writes keys into mParams and returns this, and setParams hands that same
 * object to the base class. The reply is parsed with Gson into a MojiBaseResp.
 */
package com.dradenix.wallpaper.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.net.entity.MojiBaseResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;

public class SetUserInfoRequest extends BaseLiveAsyncRequest<MojiBaseResp> {

    /**
     * Created once per request and only added to by the setters, so the keys sent are exactly
     * those written by the setters that were called.
     */
    private MojiRequestParams mParams = new MojiRequestParams();

    public SetUserInfoRequest(RequestCallback<MojiBaseResp> requestCallback) {
        super("/sns/json/profile/set_info", requestCallback);
    }

    @Override
    protected MojiRequestParams setParams() {
        return mParams;
    }

    /**
     * The new password goes under exactly one of two keys, chosen by isOauthAccount, and newPsw is
     * put without any emptiness check. For example, (false, "", "abc") sends only new_pwd.
     */
    public SetUserInfoRequest setPassword(boolean isOauthAccount, String oldPsw, String newPsw) {

        // 旧密码非空时才提交
        if (!TextUtils.isEmpty(oldPsw)) {
            mParams.put("old_pwd", oldPsw);
        }

        // 判断密码类型
        if (isOauthAccount) {
            mParams.put("new_third_pwd", newPsw);
        } else {
            mParams.put("new_pwd", newPsw);
        }

        return this;
    }

    public SetUserInfoRequest setNickname(String nikeName) {
        mParams.put("nick", nikeName);
        return this;
    }

    public SetUserInfoRequest setBackground(String backgroundUrl) {
        mParams.put("background_url", backgroundUrl);
        return this;
    }

    public SetUserInfoRequest setAvatar(String face) {
        mParams.put("face", face);
        return this;
    }

    /**
     * Mobile and SMS code are always put together, so a mobile change carries its verification
     * code in the same request.
     */
    public SetUserInfoRequest setMobile(String mobile, String smsCode) {
        mParams.put("mobile", mobile);
        mParams.put("sms_code", smsCode);
        return this;
    }

    public SetUserInfoRequest setEmail(String email) {
        mParams.put("email", email);
        return this;
    }

    public enum GENDER {
        MEN(1),
        WOMEN(2);

        int mCode;

        GENDER(int code) {
            mCode = code;
        }
    }

    @Override
    protected MojiBaseResp parseJson(String fullJson) throws Exception {
        return new Gson().fromJson(fullJson, MojiBaseResp.class);
    }
}

/*
 * Fetches a user's profile and builds MojiUserInfoResp by hand instead of letting Gson map the
 * whole reply. parseJson reads the rc object first. It fills a MojiUserInfo from top-level JSON
 * fields only when rc reports success. setParams always sends position 1 and adds other_sns_id
 * when that value is non-empty.
 */
package com.dradenix.wallpaper.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.network.entity.MojiUserInfoResp;
import com.dradenix.wallpaper.network.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.network.kernel.RespRC;

import org.json.JSONObject;

/**
 * 获取用户 信息的请求
 * 
 */
public class MojiUserInfoRequest extends BaseLiveAsyncRequest<MojiUserInfoResp> {

    private String mOtherSnsID;

    /**
     * 请求
     * 
     * @param cb 回调
     */
    public MojiUserInfoRequest(RequestCallback<MojiUserInfoResp> cb) {
        super("/sns/json/profile/get_info", cb);
    }

    @Override
    protected MojiUserInfoResp parseJson(String jsonStr) throws Exception {
        // getString throws if the rc key is missing, so a reply without rc fails the whole parse
        // instead of yielding an empty response.
        JSONObject jsonData = new JSONObject(jsonStr);
        MojiUserInfoResp resp = new MojiUserInfoResp();
        // rc
        RespRC rc = new Gson().fromJson(jsonData.getString("rc"), RespRC.class);
        resp.rc = rc;

        // On failure resp.mUserInfo is not assigned here, so callers must check rc before they
        // read it.
        if (rc.ok()) {
            MojiUserInfo userInfo = new MojiUserInfo();
            resp.mUserInfo = userInfo;
            // The opt getters give an empty string or 0 for absent keys, so missing fields never
            // throw; e.g. a reply with no birth key leaves mBirthTime at 0.
            userInfo.mBackgroundUrl = jsonData.optString("background_url");
            userInfo.mCreateTime = jsonData.optLong("create_time");
            userInfo.mEmail = jsonData.optString("email");
            // Some JSON keys differ from the field names: face fills mAvatarUrl, sex fills
            // mGender, sign fills mMom and city fills mAddress.
            userInfo.mAvatarUrl = jsonData.optString("face");
            userInfo.mNickName = jsonData.optString("nick");
            userInfo.mSnsID = jsonData.optString("sns_id");
            userInfo.mSnsName = jsonData.optString("sns_name");
            userInfo.mStatue = jsonData.optString("status");
            userInfo.mUserType = jsonData.optString("type");
            userInfo.mUserID = jsonData.optString("user_id");
            userInfo.mMobileNum = jsonData.optString("mobile");
            userInfo.mGender = jsonData.optString("sex");
            userInfo.mBirthTime = jsonData.optLong("birth");
            userInfo.mMom = jsonData.optString("sign");
            userInfo.mAddress = jsonData.optString("city");
        }

        return resp;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("position", "1");
        // other_sns_id is put only when mOtherSnsID is non-null and non-empty.
        if(!TextUtils.isEmpty(mOtherSnsID)){
            params.put("other_sns_id", mOtherSnsID);
        }
        return params;
    }
}

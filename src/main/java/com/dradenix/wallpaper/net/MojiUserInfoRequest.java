/*
 * Fetches the profile of the signed-in user and builds a MojiUserInfoResp by hand instead of
 * mapping the whole body with Gson. Only the rc block goes through Gson. When rc reports success,
 * the remaining top-level fields are copied one by one into a new MojiUserInfo.
 */
package com.dradenix.wallpaper.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.net.entity.MojiUserInfoResp;
import com.dradenix.wallpaper.net.kernel.BaseLiveAsyncRequest;
import com.dradenix.wallpaper.net.kernel.MojiRequestParams;
import com.dradenix.wallpaper.net.kernel.RequestCallback;
import com.dradenix.wallpaper.net.kernel.RespRC;

import org.json.JSONObject;

public class MojiUserInfoRequest extends BaseLiveAsyncRequest<MojiUserInfoResp> {
    private String mOtherSnsID;
    public MojiUserInfoRequest(RequestCallback<MojiUserInfoResp> callback) {
        super("/sns/json/profile/get_info", callback);
    }

    @Override
    protected MojiUserInfoResp parseJson(String respInfo) throws Exception {
        // new JSONObject throws JSONException for a body that is not a JSON object, and getString
        // throws when rc is absent.
        JSONObject jsonObject = new JSONObject(respInfo);
        MojiUserInfoResp userInfoResp = new MojiUserInfoResp();
        Gson gson = new Gson();
        // org.json's getString returns the nested rc object as JSON text, which Gson then parses
        // into RespRC.
        userInfoResp.rc = gson.fromJson(jsonObject.getString("rc"), RespRC.class);
        // When rc is not ok, mUserInfo stays unset and the response carries only the result code.
        if (userInfoResp.rc.ok()) {

            MojiUserInfo userInfo = new MojiUserInfo();
            userInfoResp.mUserInfo = userInfo;
            // optString gives "" and optLong gives 0 for a missing key, so absent fields never
            // throw. The mapping follows the server's key names, for example face goes into
            // mAvatarUrl and sign goes into mMom.
            userInfo.mBackgroundUrl = jsonObject.optString("background_url");
            userInfo.mCreateTime = jsonObject.optLong("create_time");
            userInfo.mEmail= jsonObject.optString("email");
            userInfo.mAvatarUrl = jsonObject.optString("face");
            userInfo.mNickName = jsonObject.optString("nick");
            userInfo.mSnsID = jsonObject.optString("sns_id");
            userInfo.mSnsName = jsonObject.optString("sns_name");
            userInfo.mStatue = jsonObject.optString("status");
            userInfo.mUserType = jsonObject.optString("type");
            userInfo.mUserID = jsonObject.optString("user_id");
            userInfo.mMobileNum = jsonObject.optString("mobile");

            userInfo.mGender = jsonObject.optString("sex");
            userInfo.mBirthTime = jsonObject.optLong("birth");
            userInfo.mMom = jsonObject.optString("sign");
            userInfo.mAddress = jsonObject.optString("city");
        }

        return userInfoResp;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // position is fixed at "1" for this request.
        params.put("position", "1");
        if (!TextUtils.isEmpty(mOtherSnsID)) {
            params.put("other_sns_id", mOtherSnsID);
        }
        return params;
    }
}

/*
 * Base for registration and login screens, wrapping their network calls. doRegist only builds and
 * sends a registration request with the caller's callback. doLogin chains two requests: a login,
 * and on success a user-info fetch by the returned sns_id, which stores the info, saves the mobile
 * number or else the email as the user name, posts a LoginSuccessEvent and finishes the activity.
 * It also opens the agreement page and offers a weighted length check for text such as nicknames.
 */
package com.dradenix.wallpaper.model.owner;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.AccountManager;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.eventbus.LoginSuccessEvent;
import com.dradenix.wallpaper.model.base.BaseFragment;
import com.dradenix.wallpaper.network.MojiLoginRequest;
import com.dradenix.wallpaper.network.MojiRegistRequest;
import com.dradenix.wallpaper.network.entity.MojiLoginResp;
import com.dradenix.wallpaper.network.entity.MojiRegistResp;
import com.dradenix.wallpaper.network.entity.MojiUserInfoResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.Util;

import de.greenrobot.event.EventBus;

public abstract class RegistBaseFragment extends BaseFragment {

    /***
     * 注册
     *
     * @param type
     *            类型
     * @param account
     *            注册的手机或者邮箱
     * @param encodePsd
     *            注册密码
     * @param nickName
     *            昵称
     * @param checkCode
     *            手机验证码
     * @param callback
     *            回调
     */
    public void doRegist(MojiRegistRequest.ACCOUNT_TYPE type, String account, String encodePsd,
            String nickName, String checkCode,
            RequestCallback<MojiRegistResp> callback) {
        // The caller's callback handles the response; nothing is stored here.
        new MojiRegistRequest(callback).setRegistInfo(type, account, encodePsd, nickName,
                checkCode).doRequest();
    }

    /***
     * 登录
     *
     * @param accout 用户名
     * @param password 密码
     */
    public void doLogin(String accout, String password) {

        MojiLoginRequest request;

        // Always logs in with the MOJI account type.
        request = getRequest(AccountManager.ACCOUNT_TYPE.MOJI, accout, password);
        request.doRequest();

    }

    private MojiLoginRequest getRequest(AccountManager.ACCOUNT_TYPE type, String accout,
            String password) {
        MojiLoginRequest request = AccountManager.getInstance().getRequest(
                type, accout, password, new RequestCallback<MojiLoginResp>() {
                    @Override
                    public void onRequestSucceed(MojiLoginResp resp) {

                        // A successful login yields only sns_id; the user info is fetched
                        // separately before the login counts as done.
                        if (resp.ok()) {
                            getMojiUserInfo(resp.sns_id);
                        } else {
                            toast(resp.rc.p);
                        }

                        // The loading dialog is dismissed after the login reply, while the
                        // user-info request may still be pending.
                        dismissLoadDialog();
                    }

                    @Override
                    public void onRequestErr(Throwable e) {
                        toast(e);
                        dismissLoadDialog();
                    }
                });
        return request;
    }

    /**
     * 获取登录后的用户信息
     *
     * @param snsid
     */
    private void getMojiUserInfo(String snsid) {
        AccountManager.getInstance().getMojiUserInfo(snsid,
                new RequestCallback<MojiUserInfoResp>() {

                    @Override
                    public void onRequestSucceed(MojiUserInfoResp resp) {
                        if (resp.ok()) {
                            MojiUserInfo userInfo = resp.mUserInfo;
                            AccountKeeper.getInstance()
                                    .keepMojiUserInfo(userInfo);

                            // The mobile number is preferred as the saved user name; the email is
                            // used only when no number is set.
                            if (!TextUtils
                                    .isEmpty(resp.mUserInfo.mMobileNum)) {
                                GlobalApplication.saveParamUserName(resp.mUserInfo.mMobileNum);
                            } else {
                                GlobalApplication.saveParamUserName(resp.mUserInfo.mEmail);
                            }
                            // Other screens learn of the login through this EventBus event before
                            // the activity closes.
                            EventBus.getDefault().post(new LoginSuccessEvent(true));

                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            toast(resp.rc.p);
                        }
                    }

                    @Override
                    public void onRequestErr(Throwable e) {
                        toast(e);
                    }
                });
    }

    private static String getProtocalUrl(){
        return "http://www.wallpaper-app.example/agreement/agreement-zh_CN.html";
    }


    /**
     * 查看协议的点击
     */
    public void reviewAgreement(){

        // Without a connection it only shows a toast; otherwise the agreement page opens in
        // whatever app handles ACTION_VIEW for the link.
        if (Util.isConnectInternet()){
            Uri uri = Uri.parse(getProtocalUrl());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }else {
            toast(R.string.network_exception);
        }
    }

    /**
     * Returns true when the weighted length exceeds 24. A null or empty string returns false, and
     * the scan stops at the first overflow.
     */
    public static boolean isLengthOut(String s){
        boolean ret = false;
        int num = 0;
        if (s != null && !s.equals("")) {
            char[] myChar = s.toCharArray();
            for (int i = s.length() - 1; i >= 0; i--) {
                // Round-tripping through byte leaves characters 0 to 127 unchanged but changes any
                // higher one. So ASCII counts 1 and, for example, a Chinese character counts 2:
                // "abc" totals 3, twelve Chinese characters total 24 (false), and thirteen total
                // 26 (true).
                char c = (char) (byte) myChar[i];

                if (c != myChar[i]) {   //中文长度是2，上限24个字符
                    num += 2;
                } else {
                    num += 1;
                }
                if (num > 24) {   //长度大于24，返回true
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }


}

/*
 * Runs a two-step password reset by phone, with btn_find's label acting as the state. The label
 * 发送验证码 sends a code, 下一步 checks the inputs locally and reveals the new-password field, and 找回
 * submits the reset. Sending a code first asks the server whether the number is bound or
 * registered (checkMobileValidHttp) and only then requests the SMS (getSMSCodeHttp), which records
 * the number in mOldMobileNum for the final check. A 60-second countdown on btn_checkcode_timer is
 * started through mHandler and mCountDown and is stopped by obtainCheckCodeFail whenever a step
 * fails.
 */
package com.dradenix.wallpaper.model.owner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.model.base.BaseFragment;
import com.dradenix.wallpaper.network.MojiSmsCodeRequest;
import com.dradenix.wallpaper.network.RetrievePsdForPhoneRequest;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.entity.SmsCodeResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.MD5Util;
import com.dradenix.wallpaper.util.RegexUtil;
import com.dradenix.wallpaper.util.Util;

/**
 * 重置密码(手机)
 *
 */
public class RetrieveForPhoneFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_mobile_num;
    private EditText et_new_password;
    private EditText et_checkcode_edit;
    private Button btn_find;
    private Button btn_find_pwd_by_email;
    private Button btn_checkcode_timer;

    private TextView tv_alert_mobile;
    private TextView tv_alert_tips;

    private LinearLayout ll_newpassword_layout;
    private RelativeLayout rl_checkcode_layout;

    /**
     * 保存更改手机号码前的号码
     */
    private String mOldMobileNum = "";

    /**
     * Any message starts a countdown: it disables the resend button, shows 60秒 and schedules the
     * first mCountDown tick one second later; sendCheckcode sends message 0 for this.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            btn_checkcode_timer.setEnabled(false);
            btn_checkcode_timer.setText(60 + "秒");

            mHandler.postDelayed(mCountDown, 1000);
        }
    };

    /**
     * 验证码倒计时个位数处理
     */
    private boolean mIsSingleNum = false;

    /**
     * Each tick reads the remaining seconds back from the button text rather than a counter,
     * decrements it and reposts itself after one second. For example, 60秒 is read as 60 and shown
     * as 59秒. At 10秒 the tick reads 10, turns mIsSingleNum on and shows 9秒. From then on only one
     * character is parsed, because reading two from 9秒 would hand 9秒 to parseInt. At 1秒 the tick
     * shows 重发验证码, re-enables the button and resets the flag.
     */
    private Runnable mCountDown = new Runnable() {

        @Override
        public void run() {
            String timerAlert = btn_checkcode_timer.getText().toString();
            int nowTime = 0;
            if (!mIsSingleNum) {
                // If the first character is not a digit 0 to 9, the tick returns without
                // reposting, which ends the countdown, for example when the text is already 重发验证码.
                for (int i = 0; i < 10; i++) {
                    String timerStr = timerAlert.substring(0, 1);
                    if (timerStr.equals("" + i)) {
                        nowTime = Integer.parseInt(timerAlert.substring(0, 2));
                        break;
                    }
                    if (i == 9) {
                        return;
                    }
                }
            } else {
                for (int i = 0; i < 10; i++) {
                    String timerStr = timerAlert.substring(0, 1);
                    if (timerStr.equals("" + i)) {
                        nowTime = Integer.parseInt(timerAlert.substring(0, 1));
                        break;
                    }
                    if (i == 9) {
                        return;
                    }
                }
            }

            // Set while reading 10 so that the next tick, which sees 9秒, parses a single digit.
            if (nowTime > 1 && nowTime <= 10) {
                mIsSingleNum = true;
            }

            if (1 == nowTime) {
                // 发送验证码倒计时结束
                btn_checkcode_timer.setEnabled(true);
                btn_checkcode_timer.setText("重发验证码");

                mIsSingleNum = false;
            } else {
                btn_checkcode_timer.setText(--nowTime + "秒");
                mHandler.postDelayed(mCountDown, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_pwd_phone, container, false);

        btn_find = (Button) view.findViewById(R.id.btn_find);
        btn_find.setText("发送验证码");
        btn_find.setOnClickListener(this);
        btn_find_pwd_by_email = (Button) view.findViewById(R.id.btn_find_pwd_by_email);
        btn_find_pwd_by_email.setOnClickListener(this);

        tv_alert_tips = (TextView) view.findViewById(R.id.tv_alert_tips);
        tv_alert_mobile = (TextView) view.findViewById(R.id.tv_alert_mobile);

        et_mobile_num = (EditText) view.findViewById(R.id.et_mobile_num);
        et_new_password = (EditText) view.findViewById(R.id.et_new_password);
        et_new_password.setLongClickable(false);
        et_checkcode_edit = (EditText) view.findViewById(R.id.et_checkcode_edit);
        btn_checkcode_timer = (Button) view.findViewById(R.id.btn_checkcode_timer);
        btn_checkcode_timer.setOnClickListener(this);

        ll_newpassword_layout = (LinearLayout) view.findViewById(R.id.ll_newpassword_layout);
        rl_checkcode_layout = (RelativeLayout) view.findViewById(R.id.rl_checkcode_layout);
        return view;
    }

    @Override
    public void onClick(View view) {
        // For btn_find, the action depends on its current text, which sendCheckcode and next()
        // change; editing those label strings changes this dispatch.
        switch (view.getId()) {
            case R.id.btn_find_pwd_by_email:
                turnRetrieveByEmail();
                break;
            case R.id.btn_checkcode_timer:
                sendCheckcode();
                break;
            case R.id.btn_find:
                if (btn_find.getText().toString().equals("发送验证码")) {
                    // 手机找回
                    sendCheckcode();
                } else if (btn_find.getText().toString().equals("下一步")) {
                    // 下一步，校验验证码
                    next();
                } else if (btn_find.getText().toString().equals("找回")) {
                    findPwd();
                }
                break;
        }
    }

    /**
     * 点击下一步，校验验证码
     */
    private void next() {
        // Only the formats of the number and the code are checked here; the code itself is checked
        // by the server in resetPasswordHttp.
        String mobileNum = et_mobile_num.getText().toString();
        String smsCode = et_checkcode_edit.getText().toString();
        if (TextUtils.isEmpty(mobileNum)) {
            // 手机号码不为空
            toast(R.string.phone_not_null);
        } else if (!RegexUtil.isPhoneNumber(mobileNum)) {
            // 手机号码无效
            toast(R.string.skin_binding_phone_num_tips);
        } else if (TextUtils.isEmpty(smsCode)) {
            // 验证码为空
            toast(R.string.checkcode_is_empty);
        } else if (!RegexUtil.isPhoneVerifyCode(smsCode)) {
            // 验证码错误
            toast(R.string.checkcode_err);
        } else {
            tv_alert_tips.setVisibility(View.GONE);
            tv_alert_mobile.setVisibility(View.GONE);
            ll_newpassword_layout.setVisibility(View.VISIBLE);
            // Stops any running countdown and resets the timer button to resend before the label
            // becomes 找回, so the next btn_find click goes to findPwd.
            obtainCheckCodeFail();
            btn_find.setText("找回");
        }
    }

    /**
     * 重置密码
     */
    private void findPwd() {
        String mobileNum = et_mobile_num.getText().toString();
        String psw = et_new_password.getText().toString();
        String smsCode = et_checkcode_edit.getText().toString();
        // Checks run in order, and the first failure shows a toast and stops; the password must be
        // 6 to 16 characters long.
        if (!Util.isConnectInternet()) {
            // 网络不稳定，请检查网络设置
            toast(R.string.network_exception);
        } else if (TextUtils.isEmpty(mobileNum)) {
            // 手机号码不为空
            toast(R.string.phone_not_null);
        } else if (!RegexUtil.isPhoneNumber(mobileNum)) {
            // 手机号码无效
            toast(R.string.skin_binding_phone_num_tips);
        } else if (TextUtils.isEmpty(psw)) {
            // 新密码不为空
            toast(R.string.new_password_null);
        } else if (!(psw.length() >= 6 && psw.length() <= 16)) {
            // 密码长度不规范
            toast(R.string.psd_min_length);
        } else if (TextUtils.isEmpty(smsCode)) {
            // 验证码为空
            toast(R.string.checkcode_is_empty);
        } else if (!RegexUtil.isPhoneVerifyCode(smsCode)) {
            // 验证码错误
            toast(R.string.checkcode_err);
        } else if (!mOldMobileNum.equals(mobileNum)) {
            // mOldMobileNum is set only after an SMS was sent successfully. This branch therefore
            // also blocks a reset when no code was sent, since the field is still empty, or when
            // the number was edited after sending.
            toast("由于您在发送验证码后更换了手机号码，所以请重新发送和填写新的验证码");
        } else // 重置密码
        {
            resetPasswordHttp(mobileNum, psw, smsCode);
        }
    }

    private void resetPasswordHttp(String phoneNum, String password, String smsCode) {
        showLoadDialog();

        // The password goes through MD5Util.encryptMojiPsw before it is sent, while the phone
        // number and SMS code are sent as typed.
        RetrievePsdForPhoneRequest request = new RetrievePsdForPhoneRequest(phoneNum, MD5Util.encryptMojiPsw(password), smsCode, new RequestCallback<MojiBaseResp>() {

            @Override
            public void onRequestSucceed(final MojiBaseResp mojiReseponse) {
                if (mojiReseponse.ok()) {
                    if (getActivity() != null) {
                        PersonalDialogMgr.getInstance().showDialogFor1Btn(getActivity(), "密码修改", "亲爱的用户，您的帐号密码已经修改成功", new PersonalDialogCallback() {

                            @Override
                            public void onSure() {
                                PersonalDialogMgr.getInstance().dismissAlertDialog();
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                } else {
                    // Non-ok replies show the server's rc.p text.
                    toast(mojiReseponse.rc.p);
                }
                dismissLoadDialog();
            }

            @Override
            public void onRequestErr(Throwable throwable) {
                dismissLoadDialog();
                toast(throwable);
            }
        });
        request.doRequest();
    }

    /**
     * <B>方法名称：</B>发送验证码<BR>
     * <B>概要说明：</B>若手机号合法，则请求发送验证码<BR>
     */
    private void sendCheckcode() {
        // Used by both the first 发送验证码 click and the resend button.
        if (!Util.isConnectInternet()) {
            // 网络不稳定，请检查网络设置
            toast(R.string.network_exception);
        } else {
            String mobileNum = et_mobile_num.getText().toString();
            if (!TextUtils.isEmpty(mobileNum)) {
                if (!RegexUtil.isPhoneNumber(mobileNum)) {
                    // 手机号码无效
                    toast(R.string.skin_binding_phone_num_tips);
                } else {
                    // 界面显示验证码输入框
                    if (rl_checkcode_layout.getVisibility() != View.VISIBLE) {
                        rl_checkcode_layout.setVisibility(View.VISIBLE);
                        btn_find.setText("下一步");
                    }
                    // The countdown starts and the button is disabled before the server answers;
                    // each failure path in checkMobileValidHttp and getSMSCodeHttp calls
                    // obtainCheckCodeFail to undo this.
                    mHandler.sendEmptyMessage(0);
                    btn_checkcode_timer.setEnabled(false);

                    // 校验通过，发送短信
                    checkMobileValidHttp(mobileNum);
                }
            } else {
                // 手机号码不为空
                toast(R.string.phone_not_null);
            }
        }
    }

    public void turnRetrieveByEmail() {
        if (getActivity() != null) {
            ((RetrievePwdActivity) getActivity()).changeFragment(RetrieveForEmailFragment.class.getName());
        }
    }

    /**
     * <B>方法名称：</B>发送中<BR>
     * <B>概要说明：</B>判断手机号合法性<BR>
     */
    private void checkMobileValidHttp(final String mobile) {
        showLoadDialog();
        // The true flag makes this a check of the number. Only when the reply says the number is
        // bound or registered is the SMS requested, by getSMSCodeHttp with false. The loading
        // dialog shown here stays open across both requests and is closed by getSMSCodeHttp, or
        // here on failure.
        MojiSmsCodeRequest request = new MojiSmsCodeRequest(mobile, true, new RequestCallback<SmsCodeResp>() {

            @Override
            public void onRequestSucceed(final SmsCodeResp mojiReseponse) {
                if (mojiReseponse.ok()) {
                    if (mojiReseponse.mobileBinded() || mojiReseponse.mobileRegisted()) {
                        getSMSCodeHttp(mobile);
                    } else {
                        toast(R.string.retrieve_pass_for_login_fail);
                        obtainCheckCodeFail();
                        dismissLoadDialog();
                    }
                } else {
                    toast(mojiReseponse.rc.p);
                    obtainCheckCodeFail();
                    dismissLoadDialog();
                }
            }

            @Override
            public void onRequestErr(Throwable throwable) {
                dismissLoadDialog();
                toast(throwable);
                obtainCheckCodeFail();
            }
        });
        request.doRequest();
    }

    private void getSMSCodeHttp(final String mobile) {
        MojiSmsCodeRequest request = new MojiSmsCodeRequest(mobile, false, new RequestCallback<SmsCodeResp>() {

            @Override
            public void onRequestSucceed(final SmsCodeResp mojiReseponse) {
                if (mojiReseponse.ok()) {
                    // 将当前手机号保存在内存，校验验证码时进行校对
                    mOldMobileNum = mobile;
                    // While the password field is still hidden, a successful send shows the tip
                    // with the number; once next() has revealed that field, the tips stay hidden.
                    if (ll_newpassword_layout.getVisibility() != View.VISIBLE) {
                        tv_alert_tips.setVisibility(View.VISIBLE);
                        tv_alert_mobile.setText(mobile);
                        tv_alert_mobile.setVisibility(View.VISIBLE);
                    }
                } else {
                    toast(mojiReseponse.rc.p);
                    obtainCheckCodeFail();
                }
                dismissLoadDialog();
            }

            @Override
            public void onRequestErr(Throwable throwable) {
                dismissLoadDialog();
                toast(throwable);
                obtainCheckCodeFail();
            }
        });
        request.doRequest();
    }

    private void obtainCheckCodeFail() {
        // Skips the reset once onDestroy has set mHandler to null.
        if (mHandler != null) {
            mHandler.removeCallbacks(mCountDown);
            btn_checkcode_timer.setEnabled(true);
            btn_checkcode_timer.setText("重发验证码");

            mIsSingleNum = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown tick, which would otherwise keep reposting itself against
        // the destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}

/*
 * Lets a signed-in user bind or rebind a mobile number in two steps, driven by one submit button
 * whose label doubles as its state. While the label reads "发送验证码", a tap checks the number with
 * the server and, if it is free, requests an SMS code. Once that succeeds the label becomes "确定",
 * and a tap submits the number and code. A Handler-driven 60-second countdown on the resend button
 * starts with each send attempt, and every failure path of the two code requests stops it through
 * obtainCheckCodeFail. When the account already has a number, both steps first require the account
 * password, and a successful bind updates the stored user info and finishes the host activity with
 * a result.
 */
package com.dradenix.wallpaper.model.owner;

import android.content.Intent;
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
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.model.base.BaseFragment;
import com.dradenix.wallpaper.network.MojiSmsCodeRequest;
import com.dradenix.wallpaper.network.SetUserInfoRequest;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.entity.SmsCodeResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.MD5Util;
import com.dradenix.wallpaper.util.RegexUtil;
import com.dradenix.wallpaper.util.Util;

public class PersonalForPhoneFragment extends BaseFragment implements
        View.OnClickListener {

    private Button btn_checkcode_timer, btn_submit;
    private Button btn_transfer;
    private EditText et_checkcode_edit;
    private EditText mobile_num_edit; // 手机号编辑
    private TextView tv_alert_tips, tv_alert_mobile, tv_alert_slogan;
    private LinearLayout ll_checkcode_layout, ll_password_layout;
    private EditText password_edit;
    /**
     * Number the last SMS code was successfully sent to. setBindPhone refuses to submit unless the
     * mobile edit box still holds exactly this value; it starts empty.
     */
    private String mOldMobileNum = "";

    /**
     * Any message restarts the countdown and its content is ignored. The no-argument Handler uses
     * the looper of the thread that creates the fragment, so ticks run there and can touch the
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Dropping a pending tick first keeps only one tick chain alive; two chains would each
            // decrement the label, counting down twice as fast.
            removeCallbacks(mCountDown);
            // The label is reset to two digits, so the tick must parse two characters.
            mIsSingleNum = false;
            btn_checkcode_timer.setEnabled(false);
            btn_checkcode_timer.setText("60秒");
            mHandler.postDelayed(mCountDown, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_phone,
                container, false);
        mobile_num_edit = (EditText) view.findViewById(R.id.mobile_num_edit);
        et_checkcode_edit = (EditText) view
                .findViewById(R.id.et_checkcode_edit);
        password_edit = (EditText) view.findViewById(R.id.password_edit);
        ll_password_layout = (LinearLayout) view.findViewById(R.id.ll_password_layout);

        // The password row is shown only when the account already has a number, which is exactly
        // when sendCheckcode and setBindPhone demand the password.
        if(AccountKeeper.getInstance().getMojiUserInfo() != null &&
                !TextUtils.isEmpty(AccountKeeper.getInstance().getMojiUserInfo().mMobileNum)){
            ll_password_layout.setVisibility(View.VISIBLE);
        }else{
            ll_password_layout.setVisibility(View.GONE);
        }

        btn_checkcode_timer = (Button) view
                .findViewById(R.id.btn_checkcode_timer);
        btn_checkcode_timer.setOnClickListener(this);

        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        // Initial label; onClick compares against this exact text to pick the first step.
        btn_submit.setText("发送验证码");
        btn_submit.setOnClickListener(this);

        tv_alert_tips = (TextView) view.findViewById(R.id.tv_alert_tips);
        tv_alert_mobile = (TextView) view.findViewById(R.id.tv_alert_mobile);
        tv_alert_slogan = (TextView) view.findViewById(R.id.tv_alert_slogan);

        ll_checkcode_layout = (LinearLayout) view
                .findViewById(R.id.ll_checkcode_layout);

        btn_transfer = (Button) view.findViewById(R.id.btn_transfer);
        // The email button reads "bind" or "rebind" depending on whether the stored user info has
        // an email.
        if (AccountKeeper.getInstance().getMojiUserInfo() == null
                || TextUtils.isEmpty(AccountKeeper.getInstance().getMojiUserInfo().mEmail)) {
            btn_transfer.setText("绑定邮箱");
        } else {
            btn_transfer.setText("重新绑定邮箱");
        }
        btn_transfer.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_submit:
            // Dispatch is by literal label text, so these strings must stay identical to the ones
            // set in onCreateView and getSmsCodeHttp, or taps do nothing.
            if (btn_submit.getText().toString().equals("发送验证码")) {
                sendCheckcode();
            } else if (btn_submit.getText().toString().equals("确定")) {
                // 提交验证码
                setBindPhone();
            }
            break;

        // Resend skips the label check and always runs the full sendCheckcode path, including the
        // registered/bound check.
        case R.id.btn_checkcode_timer:
            // 点击了重新发送手机验证码
            sendCheckcode();
            break;

        case R.id.btn_transfer:
            // 切换到邮箱验证
            turnPersonalByEmail();
            break;

        }
    }

    /**
     * 通过邮箱认证
     */
    public void turnPersonalByEmail() {
        // The host must be PersonalMsgActivity for this cast to succeed; nothing happens while
        // detached.
        if (getActivity() != null) {
            ((PersonalMsgActivity) getActivity())
                    .changeFragment(PersonalForEmailFragment.class.getName());
        }
    }

    /**
     * 绑定手机
     */
    private void setBindPhone() {
        // Rebinding requires the password: the typed text is hashed with MD5Util.encryptMojiPsw
        // and compared with the password held by AccountKeeper. With no bound number, the check is
        // skipped and the empty password row is ignored.
        if(AccountKeeper.getInstance().getMojiUserInfo() != null &&
                !TextUtils.isEmpty( AccountKeeper.getInstance().getMojiUserInfo().mMobileNum) &&
                !MD5Util.encryptMojiPsw(password_edit.getText().toString()).equals(AccountKeeper.getInstance().getPassword())) {
            toast(R.string.password_err);

        }else{
            String mobileNum = mobile_num_edit.getText().toString();
            String smsCode = et_checkcode_edit.getText().toString();

            // 判断网络
            if (!Util.isConnectInternet()) {
                toast(R.string.network_exception);
            } else if (TextUtils.isEmpty(mobileNum)) {
                toast(R.string.phone_not_null);
            } else if (!RegexUtil.isPhoneNumber(mobileNum)) {
                // 判断合法手机号
                toast(R.string.skin_binding_phone_num_tips);
            } else if (TextUtils.isEmpty(smsCode)) {
                toast(R.string.checkcode_is_empty);
            } else if (!RegexUtil.isPhoneVerifyCode(smsCode)) {
                // 判断验证码格式
                toast(R.string.checkcode_err);
            } else if (!mOldMobileNum.equals(mobileNum)) {
                // 手机号必须要吻合
                toast("由于您在发送验证码后更换了手机号码，所以请重新发送和填写新的验证码");
            } else {
                setBindPhoneHttp(mobileNum, smsCode);
            }
        }
    }

    /**
     * 检查手机号码是否已注册或绑定的网络请求，未注册未绑定则发送验证码
     *
     * @param mobile
     */
    private void checkMobileValidHttp(final String mobile) {
        // First request (flag true); its reply is read for the registered and bound flags before
        // any code is sent.
        MojiSmsCodeRequest request = new MojiSmsCodeRequest(mobile, true,
                new RequestCallback<SmsCodeResp>() {

                    @Override
                    public void onRequestSucceed(SmsCodeResp resp) {
                        if (resp.ok()) {
                            if (resp.mobileRegisted()
                                    || resp.mobileBinded()) {
                                // 关闭验证码的计时器
                                obtainCheckCodeFail();

                                // The dialog is only shown while attached, and its sure button
                                // just closes it; the user stays on this screen to enter another
                                // number.
                                if (getActivity() != null) {
                                    PersonalDialogMgr.getInstance()
                                            .showDialogFor1Btn(
                                                    getActivity(),
                                                    "手机绑定",
                                                    "手机号已经注册或绑定其他帐号，请绑定其他手机号",
                                                    new PersonalDialogCallback() {

                                                        @Override
                                                        public void onSure() {
                                                            PersonalDialogMgr
                                                                    .getInstance()
                                                                    .dismissAlertDialog();
                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    });
                                }

                                // sendCheckcode blocked the submit button; every outcome of this
                                // request must unblock it, here or in getSmsCodeHttp.
                                btn_submit.setClickable(true);

                            } else {
                                // Reveals the code entry row before requesting the code; submit
                                // stays unclickable until getSmsCodeHttp answers.
                                tv_alert_slogan.setVisibility(View.GONE);
                                ll_checkcode_layout.setVisibility(View.VISIBLE);
                                // 没有被注册或绑定， 发送验证码去
                                getSmsCodeHttp(mobile);
                            }

                        } else {
                            toast(R.string.obtain_checkcode_failed);
                            btn_submit.setClickable(true);
                            obtainCheckCodeFail();
                        }
                    }

                    @Override
                    public void onRequestErr(Throwable e) {
                        toast(e);
                        btn_submit.setClickable(true);
                        obtainCheckCodeFail();
                    }
                });
        request.doRequest();
    }

    /**
     * 获取短信验证码网络请求
     *
     * @param mobile
     */
    private void getSmsCodeHttp(final String mobile) {
        // Second request (flag false), made only after the first reported the number free.
        MojiSmsCodeRequest request = new MojiSmsCodeRequest(mobile, false,
                new RequestCallback<SmsCodeResp>() {
                    @Override
                    public void onRequestSucceed(SmsCodeResp resp) {
                        if (resp.ok()) {
                            // Records the number the code went to, for the match check in
                            // setBindPhone.
                            mOldMobileNum = mobile;
                            tv_alert_tips.setVisibility(View.VISIBLE);
                            tv_alert_mobile.setText(mobile);
                            tv_alert_mobile.setVisibility(View.VISIBLE);

                            // Switches the button to its second step; the countdown keeps running
                            // so the user can still resend.
                            btn_submit.setText("确定");
                            btn_submit.setClickable(true);
                        } else {
                            toast(R.string.obtain_checkcode_failed);
                            btn_submit.setClickable(true);
                            obtainCheckCodeFail();
                        }
                    }

                    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
                    @Override
                    public void onRequestErr(Throwable e) {
                        toast(e);
                        btn_submit.setClickable(true);
                        obtainCheckCodeFail();
                    }
                });
        request.doRequest();
    }

    /**
     * 绑定手机的网络请求
     *
     * @param mobile
     * @param codeNum
     */
    private void setBindPhoneHttp(final String mobile, String codeNum) {
        // Both callbacks dismiss this loading dialog before doing anything else.
        showLoadDialog();
        SetUserInfoRequest request = new SetUserInfoRequest(
                new RequestCallback<MojiBaseResp>() {

                    @Override
                    public void onRequestSucceed(MojiBaseResp resp) {
                        dismissLoadDialog();
                        if (resp.ok()) {
                            // 绑定成功

                            MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
                            // Must be computed before mMobileNum is overwritten below, otherwise
                            // it would always be false.
                            final boolean isFirstBindMobile = TextUtils.isEmpty(userInfo.mMobileNum);
                            userInfo.mMobileNum = mobile;
                            // Persists the updated info so later screens see the new number.
                            AccountKeeper.getInstance().keepMojiUserInfo(userInfo);

                            if (getActivity() != null) {
                                PersonalDialogMgr.getInstance()
                                        .showDialogFor1Btn(
                                                getActivity(),
                                                "手机绑定",
                                                "恭喜您，您的帐号已成功绑定手机号码，您帐号的安全等级提高了",
                                                new PersonalDialogCallback() {

                                                    @Override
                                                    public void onSure() {
                                                        PersonalDialogMgr
                                                                .getInstance()
                                                                .dismissAlertDialog();

                                                        // Result 200 means first bind and 201 means rebind;
                                                        // both carry the number under the "mobile" extra.
                                                        if(isFirstBindMobile){
                                                            if (getActivity() != null) {
                                                                getActivity()
                                                                        .setResult(200,
                                                                                new Intent().putExtra(
                                                                                        "mobile",
                                                                                        mobile));
                                                                getActivity()
                                                                        .finish();
                                                            }
                                                        }else{
                                                            if (getActivity() != null) {
                                                                getActivity()
                                                                        .setResult(201,
                                                                                new Intent().putExtra(
                                                                                        "mobile",
                                                                                        mobile));
                                                                getActivity()
                                                                        .finish();
                                                            }
                                                        }


                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                            }

                        } else {
                            // Server-side refusal: the text in rc.p is shown as is.
                            toast(resp.rc.p);
                        }
                    }

                    @Override
                    public void onRequestErr(Throwable e) {
                        dismissLoadDialog();
                        toast(e);
                    }
                });
        // Mobile and code must be set before doRequest sends the request.
        request.setMobile(mobile, codeNum);
        request.doRequest();
    }

    /**
     * First step: after the password and input checks it starts the countdown, then asks the
     * server whether the number is free.
     */
    private void sendCheckcode() {
        if(AccountKeeper.getInstance().getMojiUserInfo() != null &&
                !TextUtils.isEmpty( AccountKeeper.getInstance().getMojiUserInfo().mMobileNum) &&
                !MD5Util.encryptMojiPsw(password_edit.getText().toString()).equals(AccountKeeper.getInstance().getPassword())) {
            toast(R.string.password_err);

        }else{
            if (!Util.isConnectInternet()) {
                toast(R.string.network_exception);
            } else {
                String mobileNum = mobile_num_edit.getText().toString();
                if (TextUtils.isEmpty(mobileNum)) {
                    toast(R.string.phone_not_null);
                } else if (!RegexUtil.isPhoneNumber(mobileNum)) {
                    toast(R.string.skin_binding_phone_num_tips);
                } else {
                    // The message is handled later on the looper, so the resend button is also
                    // disabled right away here to block a second tap in between.
                    mHandler.sendEmptyMessage(0);
                    btn_checkcode_timer.setEnabled(false);
                    // Submit stays unclickable until one of the request callbacks re-enables it.
                    btn_submit.setClickable(false);
                    checkMobileValidHttp(mobileNum);
                }
            }
        }
    }

    /**
     * False while the label holds a two-digit count, true once it has dropped to one digit.
     */
    private boolean mIsSingleNum = false;
    /**
     * Each tick parses the current label and writes the next one. Trace: "60秒" gives 60 and writes
     * "59秒"; at "10秒" it switches to one-digit mode and writes "9秒"; at "1秒" it restores the
     * resend text and stops posting.
     */
    private Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            int nowTime = 0;

            String timerAlert = btn_checkcode_timer.getText().toString();
            // 数字的情况
            if (!mIsSingleNum) {
                // A label whose first character is not a digit, such as the resend text, ends the
                // tick chain without rescheduling.
                String timerStr = timerAlert.substring(0, 1);
                int i = 0;
                while (i < 10 && !timerStr.equals("" + i)) {
                    i++;
                }

                if (i == 10) {
                    return;
                }
                nowTime = Integer.parseInt(timerAlert.substring(0, 2));
            } else {
                String timerStr = timerAlert.substring(0, 1);
                int i = 0;
                while (i < 10 && !timerStr.equals("" + i)) {
                    i++;
                }

                if (i == 10) {
                    return;
                }
                nowTime = Integer.parseInt(timerAlert.substring(0, 1));
            }

            // Reaching 10 means the next label, "9秒", has one digit, so the next tick parses one
            // character.
            if (nowTime > 1 && nowTime <= 10) {
                mIsSingleNum = true;
            }

            // At 1 the countdown ends instead of showing "0秒", and the flag is reset for the next
            // run.
            if (1 == nowTime) {
                btn_checkcode_timer.setEnabled( true);
                btn_checkcode_timer.setText("重发验证码");
                mIsSingleNum = false;
            } else {
                btn_checkcode_timer.setText(nowTime - 1 + "秒");
                mHandler.postDelayed(mCountDown, 1000);
            }
        }
    };

    /**
     * Stops the countdown and re-enables resend. The null check skips this once onDestroy has
     * cleared the handler, for callbacks that arrive late.
     */
    private void obtainCheckCodeFail() {

        if (mHandler != null) {
            mHandler.removeCallbacks(mCountDown);
            btn_checkcode_timer.setEnabled( true);
            btn_checkcode_timer.setText("重发验证码");
            mIsSingleNum = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks and messages so none run after destruction; obtainCheckCodeFail
        // relies on the handler being null after this.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}

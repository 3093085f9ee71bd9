/*
 * Changes the account password in two network steps. The old password is first checked with a
 * login request for the stored account, and only on success is an update sent carrying old and new
 * passwords. Both passwords are hashed with MD5Util.encryptMojiPsw before leaving the form. The
 * loading dialog opened before the login stays up across both requests and is dismissed by
 * whichever callback ends the flow.
 */
package com.dradenix.wallpaper.model.owner;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.AccountManager;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.network.MojiLoginRequest;
import com.dradenix.wallpaper.network.SetUserInfoRequest;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.entity.MojiLoginResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.MD5Util;
import com.dradenix.wallpaper.util.Util;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText et_old_password, et_new_password, et_new_confirm_password;
    private Button btn_finish;
    private TextView forget_password;
    private TextView tv_login_regist_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_modify_psw);
        initView();
    }

    private void initView() {
        tv_login_regist_title = (TextView) findViewById(R.id.tv_login_regist_title);
        tv_login_regist_title.setText("修改密码");
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        // Long-press is disabled on each password field, which blocks the text selection and paste
        // menu.
        et_old_password.setLongClickable(false);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_new_password.setLongClickable(false);
        et_new_confirm_password = (EditText) findViewById(R.id.et_new_confirm_password);
        et_new_confirm_password.setLongClickable(false);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        forget_password = (TextView) findViewById(R.id.forget_password);
        String str = this.getResources().getString(R.string.password_forget);
        SpannableString spannableString = new SpannableString(str);
        // The underline spans the whole forgot-password string, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forget_password.setText(spannableString);
        forget_password.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order, and the first failure shows its toast and stops.
        if (v == btn_finish) {// 完成
            if (!Util.isConnectInternet(this)) {
                toast(R.string.network_exception);
            } else {
                String oldPwd = et_old_password.getText().toString();
                String newPwd = et_new_password.getText().toString();
                String newConfirmPwd = et_new_confirm_password.getText().toString();
                if (TextUtils.isEmpty(oldPwd)) {
                    toast(R.string.password_null);
                } else if (TextUtils.isEmpty(newPwd)) {
                    toast(R.string.new_password_null);
                } else if (TextUtils.isEmpty(newConfirmPwd)) {
                    toast(R.string.input_password_again);
                } else if (newPwd.length() < 6 || newPwd.length() > 16) {
                    toast(R.string.new_psd_min_length);
                } else if (!newPwd.equals(newConfirmPwd)) {
                    toast(R.string.psw_difference);
                } else {
                    String account = AccountKeeper.getInstance().getAccount();
                    // Both passwords are hashed here, so later steps only ever see the hashed
                    // forms.
                    verifyPasswordHttp(account, MD5Util.encryptMojiPsw(oldPwd), MD5Util.encryptMojiPsw(newPwd));
                }
            }
        } else if (v == forget_password) {// 忘记密码事件
            Intent intent = new Intent(this, RetrievePwdActivity.class);
            // The extra names the fragment class the retrieval screen should open, here
            // phone-based retrieval.
            intent.putExtra("fragment", RetrieveForPhoneFragment.class.getName());
            startActivity(intent);
        }
    }

    /**
     * A login with the hashed old password verifies it; success moves straight to the update
     * without dismissing the loading dialog.
     */
    private void verifyPasswordHttp(String account, final String oldPwd, final String newPwd) {
        showLoadDialog();
        MojiLoginRequest loginRequest = AccountManager.getInstance().getRequest(AccountManager.ACCOUNT_TYPE.MOJI, account, oldPwd,
                new RequestCallback<MojiLoginResp>() {
                    @Override
                    public void onRequestSucceed(MojiLoginResp result) {
                        if (result.ok()) {
                            modifyPasswordHttp(newPwd, oldPwd);
                        } else {
                            // Only this exact server message is replaced with the clearer "原密码错误";
                            // any other message is shown unchanged.
                            if (result.rc.p.equals("密码错误！")) {
                                toast("原密码错误");
                            } else {
                                toast(result.rc.p);
                            }
                            dismissLoadDialog();
                        }
                    }

                    @Override
                    public void onRequestErr(Throwable cause) {
                        toast(cause);
                        dismissLoadDialog();
                    }
                });
        loginRequest.doRequest();
    }

    /**
     * Parameters come as new then old. On success a one-button dialog appears, and the stored
     * credentials change only when the user confirms it.
     */
    private void modifyPasswordHttp(final String newPassword, final String oldPassword) {
        SetUserInfoRequest setUserInfoRequest = new SetUserInfoRequest(new RequestCallback<MojiBaseResp>() {
            @Override
            public void onRequestSucceed(MojiBaseResp result) {
                dismissLoadDialog();
                if (result.ok()) {
                    PersonalDialogMgr.getInstance().showDialogFor1Btn(ModifyPwdActivity.this, "修改成功", "亲爱的用户，您的帐号密码已经修改成功", new PersonalDialogCallback() {
                        @Override
                        public void onSure() {
                            String account = AccountKeeper.getInstance().getAccount();
                            // Saves the hashed new password against the current account so stored
                            // credentials match the server.
                            AccountKeeper.getInstance().keepAccountInfo(account, newPassword, AccountManager.ACCOUNT_TYPE.MOJI);
                            PersonalDialogMgr.getInstance().dismissAlertDialog();
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    toast(result.rc.p);
                }
            }

            @Override
            public void onRequestErr(Throwable cause) {
                toast(cause);
                dismissLoadDialog();
            }
        });
        // The request is flagged as OAuth whenever OAuth account info is cached.
        boolean isOauth = false;
        if (AccountKeeper.getInstance().getOauthAccountInfo() != null) {
            isOauth = true;
        }
        // An empty old password is sent as "" rather than as the raw value.
        if (!TextUtils.isEmpty(oldPassword)) {
            setUserInfoRequest.setPassword(isOauth, oldPassword, newPassword);
        } else {
            setUserInfoRequest.setPassword(isOauth, "", newPassword);
        }
        setUserInfoRequest.doRequest();
    }

}

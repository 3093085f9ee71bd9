/*
 * Lets the user bind or change the account email. When the stored user already has an email, a
 * password field is shown, and its value, hashed with MD5Util.encryptMojiPsw, must equal the
 * password AccountKeeper holds. Submit checks in order: password, connectivity, non-empty input,
 * email format. Only then does it send SetUserInfoRequest. On success, PersonalDialogMgr shows a
 * one-button dialog whose confirm closes the host activity. The transfer button asks the host
 * PersonalMsgActivity to switch to the phone fragment.
 */
package com.dradenix.wallpaper.model.owner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.model.base.BaseFragment;
import com.dradenix.wallpaper.network.SetUserInfoRequest;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.MD5Util;
import com.dradenix.wallpaper.util.RegexUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.view.filterEmoji.FilterEmojiEditText;

public class PersonalForEmailFragment extends BaseFragment implements View.OnClickListener {

    private Button btn_submit;
    private Button btn_transfer;
    private FilterEmojiEditText et_email;

    private LinearLayout ll_password_layout;
    private EditText password_edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_email, container, false);
        et_email = (FilterEmojiEditText) view.findViewById(R.id.et_email);
        et_email.addWidgetTextChangeListener();

        ll_password_layout = (LinearLayout) view.findViewById(R.id.ll_password_layout);
        password_edit = (EditText) view.findViewById(R.id.password_edit);
        // Same condition as the password check in onClick, so the password is demanded only when
        // this field is visible.
        if (AccountKeeper.getInstance().getMojiUserInfo() != null &&
                !TextUtils.isEmpty(AccountKeeper.getInstance().getMojiUserInfo().mEmail)) {
            ll_password_layout.setVisibility(View.VISIBLE);
        } else {
            ll_password_layout.setVisibility(View.GONE);
        }

        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        btn_transfer = (Button) view.findViewById(R.id.btn_transfer);
        // The label depends on whether a mobile number is already stored: no user info or an empty
        // number gives the first-binding text.
        if (AccountKeeper.getInstance().getMojiUserInfo() == null ||
                TextUtils.isEmpty(AccountKeeper.getInstance().getMojiUserInfo().mMobileNum)) {
            btn_transfer.setText("绑定手机");
        } else {
            btn_transfer.setText("重新绑定手机");
        }
        btn_transfer.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                //判断密码是否正确
                if (AccountKeeper.getInstance().getMojiUserInfo() != null &&
                        !TextUtils.isEmpty(AccountKeeper.getInstance().getMojiUserInfo().mEmail) &&
                        !MD5Util.encryptMojiPsw(password_edit.getText().toString()).equals(AccountKeeper.getInstance().getPassword())) {
                    toast(R.string.password_err);
                    return;
                }

                // Connectivity is checked before the email is read, so an offline user sees the
                // network message even when the field is empty.
                if (Util.isConnectInternet() == false) {
                    toast(R.string.network_exception);
                    return;
                }
                String emailNum = et_email.getText().toString();
                // Empty input gives email_not_null, malformed input gives the verify-fail message,
                // and only an address RegexUtil accepts reaches the request.
                if (!TextUtils.isEmpty(emailNum)) {
                    if (RegexUtil.isEmail(emailNum)) {
                        modifyEmailHttp(emailNum);
                    } else {
                        toast(R.string.skin_modify_email_varify_fail);
                    }
                } else {
                    toast(R.string.email_not_null);
                }
                break;
            case R.id.btn_transfer:
                turnPersonalByMobile();
                break;
        }
    }

    /**
     * 切换至手机界面
     */
    public void turnPersonalByMobile() {
        // getActivity() is null once the fragment is detached; the cast requires the host to be
        // PersonalMsgActivity.
        if (getActivity() != null) {
            ((PersonalMsgActivity) getActivity()).changeFragment(PersonalForPhoneFragment.class.getName());
        }
    }

    private void modifyEmailHttp(String email) {
        // The loading dialog opened here is closed in both the success and the error callback.
        showLoadDialog();
        SetUserInfoRequest request = new SetUserInfoRequest(new RequestCallback<MojiBaseResp>() {

            @Override
            public void onRequestSucceed(MojiBaseResp resp) {
                dismissLoadDialog();
                if (resp.ok()) {
                    String dialogContent = "请登录您的邮箱查收并通过邮件验证，激活成功后，请重新登录";
                    if (getActivity() != null) {
                        // The activity is checked again because the response arrives later, after
                        // the fragment may have been detached.
                        PersonalDialogMgr.getInstance().showDialogFor1Btn(getActivity(), "邮件已发送", dialogContent, new PersonalDialogCallback() {
                            @Override
                            public void onSure() {
                                // The shared dialog is dismissed before finishing, since the
                                // confirm tap does not close it by itself.
                                PersonalDialogMgr.getInstance().dismissAlertDialog();
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }

                            // Left empty because the one-button layout shows no cancel button.
                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                } else {
                    // One specific server message is replaced by a text saying the mailbox does
                    // not exist; any other server text is shown as received.
                    if (resp.rc.p.equals("服务器错误")) {
                        toast("邮箱不存在，无法发送邮件到该邮箱。");
                    } else {
                        toast(resp.rc.p);
                    }
                }
            }

            @Override
            public void onRequestErr(Throwable err) {
                toast(err);
                dismissLoadDialog();
            }
        });
        // The email must be set before doRequest sends the request.
        request.setEmail(email);
        request.doRequest();
    }
}

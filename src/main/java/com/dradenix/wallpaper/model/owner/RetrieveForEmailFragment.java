/*
 * Lets a user request a password reset by email. On submit, validate() checks connectivity and the
 * address format and returns a status code, setValidateMsg turns that code into a toast, and only
 * the pass code 1099 leads to retrievePasswordHttp. That request sends the address and, on
 * success, shows a one-button dialog whose confirm closes the host activity. Server rejections go
 * through the same setValidateMsg mapping via response.rc.c. The other button asks the hosting
 * RetrievePwdActivity to swap in the phone-based fragment.
 */
package com.dradenix.wallpaper.model.owner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.model.base.BaseFragment;
import com.dradenix.wallpaper.network.RetrievePsdForEmailOldRequest;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.view.filterEmoji.FilterEmojiEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重置密码(邮箱)
 *
 */
public class RetrieveForEmailFragment extends BaseFragment implements View.OnClickListener {

    private FilterEmojiEditText et_email;

    private Button btn_submit;

    private Button btn_find_pwd_by_phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_pwd_email, container, false);

        et_email = (FilterEmojiEditText) view.findViewById(R.id.et_email);
        et_email.addWidgetTextChangeListener();
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        btn_find_pwd_by_phone = (Button) view.findViewById(R.id.btn_find_pwd_by_phone);
        btn_find_pwd_by_phone.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view against the stored button references, so
        // both fields must be set in onCreateView before a click arrives.
        if (v == btn_submit) {
            Integer valiResult = validate();
            setValidateMsg(valiResult);
            // 1099: 校验通过
            if (valiResult == 1099) {
                retrievePasswordHttp();
            }
        } else if (v == btn_find_pwd_by_phone) {
            turnRetrieveByPhone();
        }

    }

    /**
     * The loading dialog shown here is dismissed by both the success and the error callback.
     */
    private void retrievePasswordHttp() {
        showLoadDialog();
        String account = et_email.getText().toString();
        RetrievePsdForEmailOldRequest request = new RetrievePsdForEmailOldRequest(account, new RequestCallback<MojiBaseResp>() {

            @Override
            public void onRequestSucceed(final MojiBaseResp response) {
                if (response.ok()) {
                    if (getActivity() != null && getActivity() != null) {
                        PersonalDialogMgr.getInstance().showDialogFor1Btn(getActivity(), "邮件已发送", "请尽快重新设定密码", new PersonalDialogCallback() {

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
                    // A non-ok reply's rc.c is reused as a validation code, so server codes such
                    // as 1, 2 or 20 reach the same toasts as the local 5 and 6; codes with no case
                    // show nothing.
                    setValidateMsg(response.rc.c);
                }

                dismissLoadDialog();
            }

            @Override
            public void onRequestErr(Throwable throwable) {
                toast(throwable);
                dismissLoadDialog();
            }
        });
        request.doRequest();
    }

    /**
     * Returns 1099 when the input may be sent, 7 when offline, 5 for an empty field and 6 for a
     * malformed address; checks stop at the first failure. The offline toast is shown here because
     * setValidateMsg has no case for 7.
     */
    private Integer validate() {
        Integer valiResult = 1099;
        if (!Util.isConnectInternet()) {
            toast(R.string.network_exception);
            valiResult = 7;
        } else {
            String snsName = et_email.getText().toString();
            if (TextUtils.isEmpty(snsName)) {
                valiResult = 5;
            } else {
                // The pattern needs a local part of letters, digits, underscore, hyphen or dot,
                // then @, then either dotted domain labels or a bracketed three-number prefix,
                // ending in 2 to 4 letters or 1 to 3 digits and an optional closing bracket;
                // matches() requires the whole text to fit.
                Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
                Matcher m = pattern.matcher(snsName);
                if (!m.matches()) {
                    valiResult = 6;
                }
            }
        }
        return valiResult;
    }

    private void setValidateMsg(Integer valiResult) {
        // Values not listed, including 1099 and 7, fall to default and produce no toast.
        switch (valiResult) {
            case 1:
                toast("参数错误");
                break;
            case 2:
                toast("用户名不存在");
                break;
            case 3:
                toast("昵称重复");
                break;
            case 4:
                toast("短信码错误");
                break;
            case 5:
                toast("邮箱不可以为空");
                break;
            case 6:
                toast("邮箱格式不正确");
                break;
            case 30:
                toast("昵称非法");
                break;
            case 20:
                toast("服务端异常");
                break;
            default:
                break;
        }
    }

    /**
     * The cast requires the host to be RetrievePwdActivity and fails for any other host.
     */
    public void turnRetrieveByPhone() {
        if (getActivity() != null) {
            ((RetrievePwdActivity) getActivity()).changeFragment(RetrieveForPhoneFragment.class.getName());
        }

    }
}

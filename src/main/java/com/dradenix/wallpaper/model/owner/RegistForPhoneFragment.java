/*
 * Builds and runs the phone sign-up screen, which adds an SMS verification-code step and a resend
 * countdown to the same form as the email screen. Requesting a code validates the form, disables
 * the code button through mHandler and chains two MojiSmsCodeRequest calls. The first call, with
 * the flag true, checks that the number is neither bound nor registered. The second call, with the
 * flag false, follows only if that check passes. The mCountDown runnable then rewrites the button
 * text once a second from 60 down to 1. Any failure path calls obtainCheckCodeFail, which stops
 * the countdown and re-enables the button. Registering validates the number, code, nickname and
 * password, then calls doRegist with the hashed password and logs in if the server accepts.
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

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.network.MojiRegistRequest;
import com.dradenix.wallpaper.network.MojiSmsCodeRequest;
import com.dradenix.wallpaper.network.entity.MojiRegistResp;
import com.dradenix.wallpaper.network.entity.SmsCodeResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.MD5Util;
import com.dradenix.wallpaper.util.RegexUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.view.filterEmoji.EditTextForX;
import com.dradenix.wallpaper.view.filterEmoji.FilterEmojiEditTextForX;

public class RegistForPhoneFragment extends RegistBaseFragment implements View.OnClickListener {
	private Button mRegistBtn;
	private EditText mCheckCodeEdit;
	private Button mRegistByEmailBtn;
	private Button mObtainCheckCodeBtn;

	private EditTextForX mMobileNumEdit;
	private FilterEmojiEditTextForX mNickNameEdit;
	private EditTextForX mPasswordEdit;
	private View mAgreenmentBtn;

	/**
	 * Clear-button containers for the mobile, nickname and password fields in that order; each is
	 * shown only while its field has focus and text.
	 */
	private LinearLayout ll_iv_x;
	private LinearLayout ll_iv_x_2;
	private LinearLayout ll_iv_x_3;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_regist_phone, container, false);

		mRegistBtn = (Button) v.findViewById(R.id.regist_btn);
		mRegistByEmailBtn = (Button) v.findViewById(R.id.regist_by_email);
		mObtainCheckCodeBtn = (Button) v.findViewById(R.id.obtain_checkcode_btn);
		mAgreenmentBtn = v.findViewById(R.id.agreenment_tv);

		mMobileNumEdit = (EditTextForX)v.findViewById(R.id.mobile_num_edit);
		mMobileNumEdit.addWidgetTextChangeListenerForX();
		// Shows the clear button on focus only when the field has text and hides it on blur; the
		// null check covers focus arriving before the container lookup below.
		mMobileNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				if (focused && mMobileNumEdit != null) {
					if (!TextUtils.isEmpty(mMobileNumEdit.getText().toString()) && ll_iv_x != null) {
						ll_iv_x.setVisibility(View.VISIBLE);
					}
				} else if (!focused && ll_iv_x != null) {
					ll_iv_x.setVisibility(View.GONE);
				}
			}
		});
		ll_iv_x = (LinearLayout) v.findViewById(R.id.ll_iv_x);
		mMobileNumEdit.setIvX(ll_iv_x);
		ll_iv_x.setOnClickListener(this);

		mNickNameEdit = (FilterEmojiEditTextForX)v.findViewById(R.id.nickname_edit);
		mNickNameEdit.addWidgetTextChangeListenerForX();
		mNickNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				if (focused && mNickNameEdit != null) {
					if (!TextUtils.isEmpty(mNickNameEdit.getText().toString()) && ll_iv_x_2 != null) {
						ll_iv_x_2.setVisibility(View.VISIBLE);
					}
				} else if (!focused && ll_iv_x_2 != null) {
					ll_iv_x_2.setVisibility(View.GONE);
				}
			}
		});
		ll_iv_x_2 = (LinearLayout) v.findViewById(R.id.ll_iv_x_2);
		mNickNameEdit.setIvX(ll_iv_x_2);
		ll_iv_x_2.setOnClickListener(this);

		mPasswordEdit = (EditTextForX)v.findViewById(R.id.password_edit);
		mPasswordEdit.addWidgetTextChangeListenerForX();
		mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				if (focused && mPasswordEdit != null) {
					if (!TextUtils.isEmpty(mPasswordEdit.getText().toString()) && ll_iv_x_3 != null) {
						ll_iv_x_3.setVisibility(View.VISIBLE);
					}
				} else if (!focused && ll_iv_x_3 != null) {
					ll_iv_x_3.setVisibility(View.GONE);
				}
			}
		});
		ll_iv_x_3 = (LinearLayout) v.findViewById(R.id.ll_iv_x_3);
		mPasswordEdit.setIvX(ll_iv_x_3);
		ll_iv_x_3.setOnClickListener(this);

		// Disabling long-press keeps the selection and paste menu off the password field.
		mPasswordEdit.setLongClickable(false);

		// The check-code field gets no clear button or focus handling, unlike the three fields
		// above.
		mCheckCodeEdit = (EditText) v.findViewById(R.id.checkcode_edit);
		mRegistBtn.setOnClickListener(this);
		mObtainCheckCodeBtn.setOnClickListener(this);
		mRegistByEmailBtn.setOnClickListener(this);
		mAgreenmentBtn.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_iv_x:
				if(mMobileNumEdit != null){
					mMobileNumEdit.setText("");
				}
				break;

			case R.id.ll_iv_x_2:
				if(mNickNameEdit != null){
					mNickNameEdit.setText("");
				}
				break;

			case R.id.ll_iv_x_3:
				if(mPasswordEdit != null){
					mPasswordEdit.setText("");
				}
				break;

			case R.id.regist_btn:
				clickRegistBtn();
				break;

			case R.id.agreenment_tv:
				reviewAgreement();
				break;

			case R.id.obtain_checkcode_btn:
				obtainCheckCode();
				break;

			case R.id.regist_by_email:
				turnRegistByEmail();
				break;

			default:
				break;
		}
	}

	/**
	 * Applies the same form checks as registration, except the check code, before any SMS request,
	 * so a code is only sent for a form that could be submitted; the number is tested with
	 * checkAccountValid here rather than the RegexUtil check used at registration.
	 */
	private void obtainCheckCode() {
		if(!Util.isConnectInternet()){
			toast(R.string.network_exception);
			return;
		}

		String phoneNum = mMobileNumEdit.getText().toString().trim();
		String nickName = mNickNameEdit.getText().toString();
		String password = mPasswordEdit.getText().toString();

		if(TextUtils.isEmpty(phoneNum)){
			toast(R.string.phone_not_null);
			return;
		}
		if(!checkAccountValid(phoneNum)){
			toast(R.string.mobile_no_format);
			return;
		}
		if(TextUtils.isEmpty(Util.formatNull(nickName))){
			if(TextUtils.isEmpty(nickName)){
				toast(R.string.input_nickname);
			}else{
				toast("昵称非法，请重新输入");
			}
			return;
		}
		if(isLengthOut(nickName)){
			toast(R.string.nick_max_length);
			return;
		}
		if(TextUtils.isEmpty(password)){
			toast(R.string.password_is_empty);
			return;
		}
		if (password.length() < 6 || password.length() > 16) {
			toast(R.string.psd_min_length);
			return;
		}

		//在等待验证手机接口请求过程中就禁用该按钮
		mHandler.sendEmptyMessage(0);
		// By this point the handler message is already queued, so the button stays disabled while
		// the requests run; every failure branch below undoes that through obtainCheckCodeFail.
		checkPhoneNumValidHttp(phoneNum);
	}

	/**
	 * 检查手机是否符合注册条件:1.手机未绑定; 2.手机未注册;
	 * @param phone 手机号码
	 */
	private void checkPhoneNumValidHttp(String phone) {
		showLoadDialog();
		// On a pass this callback chains into obtainCheckCodeHttp without closing the loading
		// dialog, so one dialog covers both requests; every other branch closes it here.
		new MojiSmsCodeRequest(phone, true, new RequestCallback<SmsCodeResp>() {
			@Override
			public void onRequestSucceed(SmsCodeResp resp) {
				if(resp.ok()){
					if(1 == resp.is_binded){
						toast(R.string.mobile_bined);
						obtainCheckCodeFail();
						dismissLoadDialog();
					}else if(1 == resp.is_registered){
						toast(R.string.mobile_registed);
						obtainCheckCodeFail();
						dismissLoadDialog();
					}else{
						obtainCheckCodeHttp(phone);
					}
				}else{
					toast(resp.rc.p);
					obtainCheckCodeFail();
					dismissLoadDialog();
				}
			}

			@Override
			public void onRequestErr(Throwable e) {
				toast(e);
				obtainCheckCodeFail();
				dismissLoadDialog();
			}
		}).doRequest();
	}

	/**
	 * 获取验证码请求
	 * @param phone 手机号码
	 */
	private void obtainCheckCodeHttp(String phone) {
		// Repeats the bound and registered checks on the send response; on success the countdown
		// started by mHandler keeps running untouched.
		new MojiSmsCodeRequest(phone, false, new RequestCallback<SmsCodeResp>() {
			@Override
			public void onRequestSucceed(SmsCodeResp resp) {
				if (resp.ok()) {
					if (1 == resp.is_binded) {
						toast(R.string.mobile_bined);
						obtainCheckCodeFail();
					} else if (1 == resp.is_registered) {
						toast(R.string.mobile_registed);
						obtainCheckCodeFail();
					} else {
						toast(R.string.obtain_checkcode_succ);
					}
				} else {
					toast(resp.rc.p);
					obtainCheckCodeFail();
				}
				dismissLoadDialog();
			}

			@Override
			public void onRequestErr(Throwable e) {
				toast(e);
				obtainCheckCodeFail();
				dismissLoadDialog();
			}
		}).doRequest();
	}

	/**
	 * Stops any pending countdown tick, restores the button label and clears mIsSingleNum so the
	 * next countdown starts by parsing two digits; after onDestroy sets mHandler to null this does
	 * nothing.
	 */
	private void obtainCheckCodeFail(){
		if(mHandler != null){
			mHandler.removeCallbacks(mCountDown);
			mObtainCheckCodeBtn.setEnabled(true);
			mObtainCheckCodeBtn.setText(R.string.obtain_check_code);
			mIsSingleNum = false;
		}
	}

	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that constructs
	 * the fragment; any message disables the button, sets the 60-second label and schedules the
	 * first tick one second later.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mObtainCheckCodeBtn.setEnabled(false);
			mObtainCheckCodeBtn.setText("60秒后重新发送");
			mHandler.postDelayed(mCountDown, 1000L);
		}
	};

	/**
	 * Tells mCountDown whether the label now starts with one digit (9 down to 1) rather than two.
	 */
	private boolean mIsSingleNum = false;
	/**
	 * Each tick parses the seconds from the front of the button label and writes a label one
	 * second lower, so the label text itself carries the countdown state.
	 */
	private Runnable mCountDown = new Runnable() {
		@Override
		public void run() {
			String timerAlert = mObtainCheckCodeBtn.getText().toString();
			String timerStr;
			int nowTime;
			// Both branches first require the label's first character to be a digit; if the label
			// was reset to the button's normal text, the tick returns without rescheduling, which
			// ends the loop.
			if(!mIsSingleNum){
				timerStr = timerAlert.substring(0, 1);
				int digit;
				for(digit = 0; digit < 10; digit++){
					if(timerStr.equals("" + digit)){
						break;
					}
				}
				if(digit == 10){
					return;
				}
				// While the label has two digits, the first two characters are read, so "60秒后重新发送"
				// yields 60.
				nowTime = Integer.parseInt(timerAlert.substring(0, 2));
			}else{
				timerStr = timerAlert.substring(0, 1);
				int digit;
				for(digit = 0; digit < 10; digit++){
					if(timerStr.equals("" + digit)){
						break;
					}
				}
				if(digit == 10){
					return;
				}
				nowTime = Integer.parseInt(timerAlert.substring(0, 1));
			}
			// Reaching 10 switches to single-digit parsing because the label written below becomes
			// "9秒后重新发送"; for example, 10 writes 9, and the next tick reads only the first
			// character.
			if(nowTime > 1 && nowTime <= 10){
				mIsSingleNum = true;
			}
			// At 1 the countdown ends: the button is re-enabled, the label is restored and no
			// further tick is posted, so a full run spans 59 ticks after the initial label.
			if(1 == nowTime){
				mObtainCheckCodeBtn.setEnabled(true);
				mObtainCheckCodeBtn.setText(R.string.obtain_check_code);
				mIsSingleNum = false;
			}else{
				mObtainCheckCodeBtn.setText((nowTime + -1) + "秒后重新发送");
				mHandler.postDelayed(mCountDown, 1000L);
			}
		}
	};

	public void turnRegistByEmail() {
		if(getActivity()!=null){
			((LoginAndRegistActivity)getActivity()).changeFragment(RegistForEmailFragment.class.getName());
		}
	}

	/**
	 * Checks run in the order number, check code, nickname, password, and the first failure shows
	 * a toast and returns before any request is made.
	 */
	private void clickRegistBtn() {
		if(!Util.isConnectInternet()){
			toast(R.string.network_exception);
			return;
		}

		String mobileNum = mMobileNumEdit.getText().toString().trim();
		if(TextUtils.isEmpty(mobileNum)){
			toast(R.string.phone_not_null);
			return;
		}
		// The number is checked with RegexUtil here, while obtainCheckCode uses checkAccountValid,
		// so a number may need to pass both to be sent a code and then registered.
		if(!RegexUtil.isPhoneNumber(mobileNum)){
			toast(R.string.wrong_mobile_num);
			return;
		}

		String nickName = mNickNameEdit.getText().toString();
		String password = mPasswordEdit.getText().toString();
		String checkCode = mCheckCodeEdit.getText().toString();

		if (TextUtils.isEmpty(checkCode)) {
			toast(R.string.checkcode_is_empty);
			return;
		}
		if (!RegexUtil.isPhoneVerifyCode(checkCode)) {
			toast(R.string.checkcode_err);
			return;
		}
		if(TextUtils.isEmpty(Util.formatNull(nickName))){
			if(TextUtils.isEmpty(nickName)){
				toast(R.string.input_nickname);
			}else{
				toast("昵称非法，请重新输入");
			}
			return;
		}
		if(isLengthOut(nickName)){
			toast(R.string.nick_max_length);
			return;
		}
		if(TextUtils.isEmpty(password)){
			toast(R.string.password_is_empty);
			return;
		}
		if (password.length() < 6 || password.length() > 16) {
			toast(R.string.psd_min_length);
			return;
		}

		// The typed password is replaced by its hash, and that hashed value goes both to the
		// server and to doLogin.
		password = MD5Util.encryptMojiPsw(password);
		doRegistRequest(mobileNum, password, checkCode, nickName);
	}

	private void doRegistRequest(final String account, final String password, final String checkCode, final String nickName) {
		doRegist(MojiRegistRequest.ACCOUNT_TYPE.PHONE, account, password, nickName, checkCode,
				new RequestCallback<MojiRegistResp>() {
					@Override
					public void onRequestSucceed(MojiRegistResp resp) {
						if (resp.ok()) {
							toast("注册成功");
							// sns_id must be a decimal integer string for parseInt; after saving
							// it, the same number and hashed password are used to log in.
							AccountKeeper.saveSnsID(Integer.parseInt(resp.sns_id));
							doLogin(account, password);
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping all pending callbacks stops a countdown mid-run, and the null assignment makes
		// a later obtainCheckCodeFail from a late network callback skip its button updates.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}
}

/*
 * Runs the login screen: account and password fields with clear buttons, a remembered avatar, and
 * login, forgot-password and register actions. On creation it requests a device registration code
 * if none is stored. Login checks the input, obtains a registration code first if one is still
 * missing, then sends the account and the MD5Util-hashed password through AccountManager. On
 * success it fetches user info by sns_id, saves the typed account name, posts LoginSuccessEvent
 * and finishes the host activity.
 */
package com.dradenix.wallpaper.model.owner;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.AccountManager;
import com.dradenix.wallpaper.account.AccountManager.ACCOUNT_TYPE;
import com.dradenix.wallpaper.eventbus.LoginSuccessEvent;
import com.dradenix.wallpaper.model.base.BaseFragment;
import com.dradenix.wallpaper.network.MojiLoginRequest;
import com.dradenix.wallpaper.network.RegistDeviceRequest;
import com.dradenix.wallpaper.network.entity.MojiLoginResp;
import com.dradenix.wallpaper.network.entity.MojiUserInfoResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.MD5Util;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.view.CircleImageView;
import com.dradenix.wallpaper.view.filterEmoji.EditTextForX;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 登陆界面
 */
public class LoginFragment extends BaseFragment implements OnClickListener{

	private CircleImageView iv_face;
	
	/**
	 * 账号输入框
	 */
	private EditTextForX mAccountEdit;
	/**
	 * 密码输入框
	 */
	private EditTextForX mPasswordEdit;
	/**
	 * 登陆按钮
	 */
	private View mLoginView;
	/**
	 * 忘记密码按钮
	 */
	private View mForgetPasswordView;
	
	private Button btn_regist;
	
	/**
	 * 输入框的清除按钮
	 */
	private LinearLayout ll_iv_x,ll_iv_x_2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		mAccountEdit = (EditTextForX) view.findViewById(R.id.account_edit);
		mAccountEdit.addWidgetTextChangeListenerForX();
		  
		mAccountEdit.setOnFocusChangeListener(new OnFocusChangeListener() { 
			@Override
			public void onFocusChange(View v, boolean hasFocus) { 
				// The null check on ll_iv_x matters because this listener is set before ll_iv_x is
				// looked up below.
				if (hasFocus && mAccountEdit != null && !TextUtils.isEmpty(mAccountEdit.getText().toString()) && ll_iv_x != null) {    
					ll_iv_x.setVisibility(View.VISIBLE);    
				} else if(!hasFocus && ll_iv_x != null){
					ll_iv_x.setVisibility(View.GONE);
				}
			}
		});
		
		//加载用户身份
		iv_face = (CircleImageView) view.findViewById(R.id.iv_face);
		String faceUrlAlert = GlobalApplication.getFaceUrlAlert();
		if (Util.isConnectInternet()) {
			ImageLoader.getInstance().displayImage(faceUrlAlert, iv_face);
		}else {
			toast(R.string.network_exception);
		}
		
		 
		ll_iv_x  = (LinearLayout) view.findViewById(R.id.ll_iv_x);
		mAccountEdit.setIvX(ll_iv_x);
		 
		String defaultName = GlobalApplication.getParamUserName();
		if(!TextUtils.isEmpty(defaultName)){
			ll_iv_x.setVisibility(View.VISIBLE);
		}
		mAccountEdit.setText(defaultName);//自动填充上一次的用户名
		
		ll_iv_x.setOnClickListener(this);
		// The clear button ends up hidden here whatever name was filled in, until the field gains
		// focus with text.
		ll_iv_x.setVisibility(View.GONE);
		 
		mPasswordEdit = (EditTextForX) view.findViewById(R.id.password_edit);
		mPasswordEdit.addWidgetTextChangeListenerForX();
		mPasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() { 
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && mPasswordEdit != null && !TextUtils.isEmpty(mPasswordEdit.getText().toString()) && ll_iv_x_2 != null) {    
					ll_iv_x_2.setVisibility(View.VISIBLE);    
				} else if(!hasFocus && ll_iv_x_2 != null){
					ll_iv_x_2.setVisibility(View.GONE);
				}
			}
		});
		ll_iv_x_2  = (LinearLayout) view.findViewById(R.id.ll_iv_x_2);
		mPasswordEdit.setIvX(ll_iv_x_2);

		ll_iv_x_2.setOnClickListener(this);
		// Long press is turned off on the password field, so no text selection menu opens there.
		mPasswordEdit.setLongClickable(false);
		 
		mLoginView = view.findViewById(R.id.login_btn);
		mForgetPasswordView = view.findViewById(R.id.forget_password);
		
		String str = ResUtil.getStringById(R.string.password_forget);
		// The underline covers the whole string, from index 0 to its length.
		SpannableString ss = new SpannableString(str);
		// 这样就给字符串设置了下划线
		ss.setSpan(new UnderlineSpan(), 0, str.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) mForgetPasswordView).setText(ss);
		
		mLoginView.setOnClickListener(this);
		mForgetPasswordView.setOnClickListener(this);
		
		btn_regist = (Button) view.findViewById(R.id.btn_regist);
		btn_regist.setOnClickListener(this);
		
		registDevice();
		return view;
	}
	
	/**
	 * 一开始就注册设备
	 */
	private void registDevice(){     
		String dCode = AccountKeeper.getRegCode();
		// "0" is treated like an empty value: both mean no registration code is stored yet.
		if (TextUtils.isEmpty(dCode) || "0".equals(dCode) || "".equals(dCode)) { 
			if (Util.isConnectInternet() ) {
				RegistDeviceRequest request = new RegistDeviceRequest(
						new RequestCallback<String>() {
							@Override
							public void onRequestSucceed(String resp) {
								if (!TextUtils.isEmpty(resp)
										&& resp.startsWith("0")) {
									String regCode = resp.replaceFirst("0\\n", "").trim();
									AccountKeeper.saveRegCode(regCode);
								} else   {
									toast(R.string.network_exception);
								}
							} 

							@Override
							public void onRequestErr(Throwable e) {
								// A failure here is silent: fillInStackTrace only resets the trace
								// and no toast is shown.
								e.fillInStackTrace();
							}
						});
				request.doRequest(); 
			}else {
				toast(R.string.network_exception);
			}
		}
	}
	
	
	/**
	 * Checks run in order: network, empty account, empty password, account format, password
	 * length; the first failure shows a toast and returns.
	 */
	public void onLogin() {
		if (!Util.isConnectInternet() ) {
			toast(R.string.network_exception);
			return;
		}
 
		final String account = mAccountEdit.getText().toString();
		final String password = mPasswordEdit.getText().toString();  
		if(TextUtils.isEmpty(account)) {
			toast("请输入登录账号");
			return;
		}
		if(TextUtils.isEmpty(password)){
			toast("密码不可以为空");
			return;
		}
		
		//校验账号
		if(!checkAccountValid(account)){
			toast("请输入手机号或邮箱");
			return;
		}
		
		//校验密码
		if(password.length()<6||password.length()>16){
			toast("密码应为6-16位字母或者数字");
			return;
		}
 
		String dCode = AccountKeeper.getRegCode();
		// Without a registration code, login is chained inside the registration callback, so it
		// runs only after the code is saved; a failed registration means no login attempt.
		if (TextUtils.isEmpty(dCode) || "0".equals(dCode) || "".equals(dCode)) {
			if (Util.isConnectInternet()) {
				RegistDeviceRequest request = new RegistDeviceRequest(
						new RequestCallback<String>() {
							@Override
							public void onRequestSucceed(String resp) {
								if (!TextUtils.isEmpty(resp)
										&& resp.startsWith("0")) {
									String regCode = resp.replaceFirst(
											"0\\n", "").trim();
									AccountKeeper.saveRegCode(regCode);
									//登陆request
									doLogin(account,MD5Util.encryptMojiPsw(password));
								} else {
									toast(R.string.network_exception);
								}
							}

							@Override
							public void onRequestErr(Throwable e) {
								e.fillInStackTrace();
								toast(e);
							}
						});
				request.doRequest(); 
			}else{
				toast(R.string.network_exception);
			}
		} else {
			//登陆request
			doLogin(account,MD5Util.encryptMojiPsw(password));
		}
	}

	private void doLogin(String account, String password) {
		// The getActivity checks skip dialog handling when the fragment is no longer attached, for
		// example when a reply arrives late.
		if (getActivity() != null) {
			showLoadDialog();
		}
		MojiLoginRequest request = getRequest(ACCOUNT_TYPE.MOJI, 
				account,
				password);
		request.doRequest();
	}
	
	private MojiLoginRequest getRequest(ACCOUNT_TYPE type, String accout, String password) { 
		MojiLoginRequest request = AccountManager.getInstance().getRequest(type, 
				accout,
				password, 
				new RequestCallback<MojiLoginResp>() {      
					@Override
					public void onRequestSucceed(MojiLoginResp resp) {
						// A good reply leads to a second request keyed by sns_id; otherwise the
						// server message in rc.p is shown.
						if(resp.ok()){
							//获取用户信息 然后登录
							getMojiUserInfo(resp.sns_id);
						}else{ 
							if (getActivity() != null) {
								dismissLoadDialog();
							}
							toast(resp.rc.p); 
						}
					}

					@Override
					public void onRequestErr(Throwable e) { 
						if (getActivity() != null) {
							dismissLoadDialog();
						}
						toast(e);
					}
				});
		return request;
	}
	
	/**
	 * 获取用户信息 然后登录
	 */
	private void getMojiUserInfo(String snsid){
		AccountManager.getInstance().getMojiUserInfo(snsid, new RequestCallback<MojiUserInfoResp>() {

			@Override
			public void onRequestSucceed(MojiUserInfoResp resp) {
				if(resp.ok()){ 
					// The account name is read from the field when the user-info reply arrives,
					// not when login was tapped.
					GlobalApplication.saveParamUserName(mAccountEdit.getText().toString());
					
					loginSucceed();
				}else{
					if (getActivity() != null) {
						dismissLoadDialog();
					}
					toast(resp.rc.p);
				}
			}

			@Override
			public void onRequestErr(Throwable e) { 
				if (getActivity() != null) {
					dismissLoadDialog();
				}
				toast(e);
			}
		});
	}
	
 
	private void loginSucceed() {
		// The event is posted before the host activity is finished.
		EventBus.getDefault().post(new LoginSuccessEvent(true));
		if(getActivity() != null){
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Util.canClick gates every tap in this fragment; when it returns false the tap is
		// dropped.
		if (!Util.canClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_regist:
			// The host is cast to LoginAndRegistActivity, so this button relies on that activity
			// hosting the fragment.
			if(getActivity() != null){
				((LoginAndRegistActivity)getActivity()).changeFragment(RegistForPhoneFragment.class.getName()); 
			}
			break;
		case R.id.login_btn:
			onLogin();
			break;
		case R.id.forget_password:
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), RetrievePwdActivity.class);
				intent.putExtra("fragment", RetrieveForPhoneFragment.class.getName());
				startActivity(intent);
			}
			break;
		case R.id.ll_iv_x:
			if (mAccountEdit != null) {
				// Clearing the account also blanks the saved avatar URL that onCreateView loads
				// into iv_face.
				GlobalApplication.saveFaceUrlAlert("");//清空账号的同时将默认头像置空 
				mAccountEdit.setText("");
			} 
			break;
		case R.id.ll_iv_x_2:
			if (mPasswordEdit != null) {
				mPasswordEdit.setText("");
			}
			break;
		}
	}
}

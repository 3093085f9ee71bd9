/*
 * Builds and runs the email sign-up screen: it wires three input fields with clear buttons and
 * sends a registration request when the user submits. onCreateView binds the views and listeners,
 * and onClick routes each tap to clearing a field, registering, opening the agreement or switching
 * to the phone screen. clickRegistBtn checks connectivity, email, nickname and password in that
 * order and stops at the first failure with a toast. On success it hashes the password and calls
 * doRegist. If the server accepts, it saves the returned sns_id and logs in with the same email
 * and hashed password.
 */
package com.dradenix.wallpaper.model.owner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.network.MojiRegistRequest;
import com.dradenix.wallpaper.network.entity.MojiRegistResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.MD5Util;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.view.filterEmoji.EditTextForX;
import com.dradenix.wallpaper.view.filterEmoji.FilterEmojiEditTextForX;

public class RegistForEmailFragment extends RegistBaseFragment
		implements View.OnClickListener{
	private Button mRegistByPhoneBtn;
	private View mAgreenmentBtn;
	private FilterEmojiEditTextForX mEmailEdit;
	private FilterEmojiEditTextForX mNickNameEdit;
	private EditTextForX mPasswordEdit;
	private Button mRegistBtn;

	/**
	 * Clear-button containers for the email, nickname and password fields in that order; each is
	 * shown only while its field has focus and text, and clicking it empties that field.
	 */
	private LinearLayout ll_iv_x;
	private LinearLayout ll_iv_x_2;
	private LinearLayout ll_iv_x_3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_regist_email, container, false);
		mRegistBtn = (Button) v.findViewById(R.id.regist_btn);
		mRegistByPhoneBtn = (Button) v.findViewById(R.id.regist_by_phone);
		mAgreenmentBtn = v.findViewById(R.id.agreenment_tv);
		mRegistBtn.setOnClickListener(this);
		mRegistByPhoneBtn.setOnClickListener(this);
		mAgreenmentBtn.setOnClickListener(this);

		mEmailEdit = (FilterEmojiEditTextForX)v.findViewById(R.id.email_edit);
		mEmailEdit.addWidgetTextChangeListenerForX();
		// Shows the clear button on gaining focus only if the field already has text, and hides it
		// on losing focus; the null checks cover a focus event arriving before the lookup below
		// assigns the container.
		mEmailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				if (focused && mEmailEdit != null) {
					if (!TextUtils.isEmpty(mEmailEdit.getText().toString()) && ll_iv_x != null) {
						ll_iv_x.setVisibility(View.VISIBLE);
					}
				} else if (!focused && ll_iv_x != null) {
					ll_iv_x.setVisibility(View.GONE);
				}
			}
		});
		ll_iv_x = (LinearLayout) v.findViewById(R.id.ll_iv_x);
		// The edit is handed its clear-button container, so its text-change listener added above
		// can drive the same view the focus listener toggles.
		mEmailEdit.setIvX(ll_iv_x);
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

		// Turning off long-press on the password field blocks the selection and paste menu that an
		// EditText opens on long-press.
		mPasswordEdit.setLongClickable(false);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_iv_x:
				if(mEmailEdit != null){
					mEmailEdit.setText("");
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

			case R.id.regist_by_phone:
				turnRegistByMobile();
				break;

			default:
				break;
		}
	}

	/**
	 * The host activity must be a LoginAndRegistActivity, or the cast throws; with no attached
	 * activity the tap does nothing.
	 */
	public void turnRegistByMobile() {
		if(getActivity() != null){
			((LoginAndRegistActivity)getActivity()).changeFragment(RegistForPhoneFragment.class.getName());
		}
	}

	private void clickRegistBtn() {
		if(!Util.isConnectInternet()){
			toast(R.string.network_exception);
			return;
		}

		// Only the email is trimmed, so spaces in the nickname and password are kept and count
		// toward their length checks.
		final String email = mEmailEdit.getText().toString().trim();
		String nickName = mNickNameEdit.getText().toString();
		String password = mPasswordEdit.getText().toString();

		if(TextUtils.isEmpty(email)){
			toast(R.string.email_is_emply);
			return;
		}
		if(!checkAccountValid(email)){
			toast(R.string.email_no_format);
			return;
		}
		// An empty nickname gets the input prompt; a non-empty one that Util.formatNull turns
		// empty gets the invalid-nickname toast instead.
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
		// Accepts 6 to 16 characters inclusive, so a 5-character password is rejected and a
		// 16-character one passes.
		if (password.length() < 6 || password.length() > 16) {
			toast(R.string.psd_min_length);
			return;
		}

		// The hashed value, not the typed password, is sent to the server and later passed to
		// doLogin.
		final String pwd = MD5Util.encryptMojiPsw(password);

		showLoadDialog();
		// The email route has no verification code, so an empty string fills that argument.
		doRegist(MojiRegistRequest.ACCOUNT_TYPE.EMAIL, email, pwd, nickName, "",
				new RequestCallback<MojiRegistResp>() {
					@Override
					public void onRequestSucceed(MojiRegistResp resp) {
						if (resp.ok()) {
							toast("注册成功");
							// sns_id must be a decimal integer string for parseInt to succeed.
							AccountKeeper.saveSnsID(Integer.parseInt(resp.sns_id));
							doLogin(email, pwd);
						} else {
							toast(resp.rc.p);
						}
						// The dialog opened before doRegist is closed here after both the accepted
						// and the rejected outcome.
						dismissLoadDialog();
					}

					@Override
					public void onRequestErr(Throwable e) {
						toast(e);
						dismissLoadDialog();
					}
				});
	}
}

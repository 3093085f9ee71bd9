/*
 * Shows the signed-in account's avatar, nickname, bound mobile and email, and a three-label
 * security indicator, and sends taps on its rows to editing screens. onCreate runs initView,
 * initLocalData and initEvent in that order: views must be found before data fills them, and
 * initEvent reads the mUserInfo that initLocalData loads. Results from the mobile screen (request
 * 100) and the profile screen (request 102) refresh the shown values in onActivityResult. Logout
 * clears stored preferences and cached request params, posts ExitSuccessEvent and finishes.
 */
package com.dradenix.wallpaper.model.owner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.MojiSharedPref;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.eventbus.ExitSuccessEvent;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.network.kernel.MojiRequestParams;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.wallpaper.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 账号设置界面  
 *
 */
public class AccountSettingActivity extends BaseFragmentActivity implements OnClickListener {

	private MojiUserInfo mUserInfo;
 	/**
 	 * Count of bound contact methods, 0 to 2 after initLocalData; it picks which of the three
 	 * level labels is highlighted.
 	 */
 	private int mSecurityLevel = 0; 
 	
	private TextView tv_title_name,tv_nick,tv_mobile,tv_email,tv_security_low,tv_security_medium,tv_security_high;
	private RelativeLayout rl_personal_card,rl_mobile,rl_email,rl_modify_pwd,rl_login_out;
	private CircleImageView iv_face;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_home_account_setting);
		initView();//初始化控件
		initLocalData();//配置界面数据
		initEvent();//初始化事件
	}
	
	/**
	 * 主要初始化所有相关控件
	 */
	private void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("账号设置");

		tv_nick = (TextView) findViewById(R.id.tv_nick);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_security_low = (TextView) findViewById(R.id.tv_security_low);
		tv_security_medium = (TextView) findViewById(R.id.tv_security_medium);
		tv_security_high = (TextView) findViewById(R.id.tv_security_high);
		
		iv_face = (CircleImageView) findViewById(R.id.iv_face);
		rl_personal_card = (RelativeLayout) findViewById(R.id.rl_personal_card);
		rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
		rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		rl_modify_pwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
		rl_login_out = (RelativeLayout) findViewById(R.id.rl_login_out);
	}

	/**
	 * 初始化数据
	 */
	private void initLocalData() {
		// A null user ends the method before any view is filled, so the layout defaults stay and
		// setAccountSecurityLevel is never called.
		mUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
		if(mUserInfo==null)
			return;
		   
		// The avatar is only requested while connected; offline a toast is shown instead.
		if (Util.isConnectInternet() ) {
			MojiLog.d("avatar_url", mUserInfo.mAvatarUrl);
			ImageLoader.getInstance().displayImage(mUserInfo.mAvatarUrl, iv_face);
		}else {
			toast("无法获取头像信息！"+ResUtil.getStringById(R.string.network_exception));
		}
		
		//设置现有昵称\手机\邮箱
		if(!TextUtils.isEmpty(mUserInfo.mNickName)){
			tv_nick.setText(mUserInfo.mNickName);
		}

		if(!TextUtils.isEmpty(mUserInfo.mMobileNum)){
			tv_mobile.setText(mUserInfo.mMobileNum);
			// Each bound method adds one: for example, mobile bound and email empty gives level 1,
			// which highlights the medium label.
			mSecurityLevel++;
		}else{
			tv_mobile.setText(R.string.nobind);
		}

		if(!TextUtils.isEmpty(mUserInfo.mEmail)){
			tv_email.setText(mUserInfo.mEmail);
			mSecurityLevel++;
		}else{
			tv_email.setText(R.string.nobind);
		}
 
		
		//设置安全级别
		setAccountSecurityLevel(mSecurityLevel);
	}
	
	/**
	 * 设置账号安全级别
	 * @param securityLevel
	 */
	private void setAccountSecurityLevel(int securityLevel){
		// Exactly one label gets the account_setting_text colour and the other two turn white;
		// values above 2 match no branch and leave the colours unchanged.
		if(securityLevel==0){
			tv_security_low.setTextColor(ResUtil.getColorById(R.color.account_setting_text));
			tv_security_medium.setTextColor(ResUtil.getColorById(R.color.white));
			tv_security_high.setTextColor(ResUtil.getColorById(R.color.white));
		}else if(securityLevel==1){
			tv_security_low.setTextColor(ResUtil.getColorById(R.color.white));
			tv_security_medium.setTextColor(ResUtil.getColorById(R.color.account_setting_text));
			tv_security_high.setTextColor(ResUtil.getColorById(R.color.white));
		}else if(securityLevel==2){
			tv_security_low.setTextColor(ResUtil.getColorById(R.color.white));
			tv_security_medium.setTextColor(ResUtil.getColorById(R.color.white));
			tv_security_high.setTextColor(ResUtil.getColorById(R.color.account_setting_text));
		}
	}

	/**
	 * 初始化事件
	 */
	private void initEvent(){
		// Listeners are attached only when a user was loaded, so with no user the rows ignore
		// taps.
		if (mUserInfo != null) {
			rl_personal_card.setOnClickListener(this);
			rl_mobile.setOnClickListener(this);
			rl_email.setOnClickListener(this);
			rl_modify_pwd.setOnClickListener(this);
			rl_login_out.setOnClickListener(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 200 on request 100 shows the returned mobile and raises the level by one; result
		// 201 only updates the shown number and keeps the level.
		if(requestCode==100 && resultCode==200){
			mUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
			String againBindMobile = data.getStringExtra("mobile");
			if (tv_mobile != null) {
				tv_mobile.setText(againBindMobile);
			}
			// The increment is relative to the current count, so an account with only an email
			// (level 1) moves to level 2.
			mSecurityLevel++;
			setAccountSecurityLevel(mSecurityLevel);
		}else if(requestCode==100 && resultCode==201){
			mUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
			String againModifyMobile = data.getStringExtra("mobile");
			if (tv_mobile != null) {
				tv_mobile.setText(againModifyMobile);
			}
		}else if(requestCode==102 && resultCode==205){
			// Request 102 is the profile screen started from the personal card row; the nickname
			// and avatar are reread from AccountKeeper.
			mUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
			if (tv_nick != null) {
				tv_nick.setText(mUserInfo.mNickName);
			}
			
			if (Util.isConnectInternet() ) {
				ImageLoader.getInstance().displayImage(mUserInfo.mAvatarUrl, iv_face);
			}else {
				toast("无法获取头像信息！"+ResUtil.getStringById(R.string.network_exception));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_personal_card://跳转修改个人资料 
			Intent intentPersoncard = new Intent(AccountSettingActivity.this,ModifyPersonalCardActivity.class);
			// The nickname currently shown is passed on as the "nick" extra.
			intentPersoncard.putExtra("nick", tv_nick.getText().toString());
			startActivityForResult(intentPersoncard, 102);
			break;  
		case R.id.rl_mobile://跳转一级安全绑定手机  
				Intent intentMobile = new Intent(AccountSettingActivity.this,PersonalMsgActivity.class);
				intentMobile.putExtra("fragment", PersonalForPhoneFragment.class.getName());
				// The mobile screen is started for result with code 100 so onActivityResult can
				// refresh it; the email screen uses plain startActivity, so its row is not
				// refreshed on return.
				startActivityForResult(intentMobile, 100);
			break;
		case R.id.rl_email://跳转一级安全绑定邮箱
				Intent intentEmail = new Intent(AccountSettingActivity.this,PersonalMsgActivity.class);
				intentEmail.putExtra("fragment", PersonalForEmailFragment.class.getName());
				startActivity(intentEmail);
			break;
		case R.id.rl_modify_pwd://跳转修改密码
			startActivity(new Intent(AccountSettingActivity.this,ModifyPwdActivity.class));
			break;
		case R.id.rl_login_out://退出登录
			// Two-button confirm dialog: both callbacks dismiss the shared dialog first, and only
			// onSure goes on to log out.
			PersonalDialogMgr.getInstance().showDialogFor2Btn(this, "退出账号", ResUtil.getStringById(R.string.login_out_agree), new PersonalDialogCallback() {
				@Override
				public void onSure() {
					PersonalDialogMgr.getInstance().dismissAlertDialog();
					loginOut();
				}

				@Override
				public void onCancel() {
					PersonalDialogMgr.getInstance().dismissAlertDialog();
				}
			});
			break;  
		}
	}
	
	private void loginOut(){
		// Stored preferences and cached request params are cleared before ExitSuccessEvent is
		// posted and the screen closes.
		MojiSharedPref.edit().clean();
		MojiRequestParams.cleanJSONObject();
		EventBus.getDefault().post(new ExitSuccessEvent());
		finish();
	}
}

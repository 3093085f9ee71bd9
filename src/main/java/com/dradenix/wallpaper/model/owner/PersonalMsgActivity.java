/*
 * Hosts either the phone-binding or the email-binding fragment in one container, chosen by the
 * class name passed in the "fragment" intent extra, and sets a title that says "bind" or "rebind"
 * depending on whether the stored user info already has that value. The fragments also call
 * changeFragment to switch between each other.
 */
package com.dradenix.wallpaper.model.owner;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;

public class PersonalMsgActivity extends BaseFragmentActivity {

	private TextView mTitleTV;
	private MojiUserInfo mUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_common);
		mTitleTV = (TextView) findViewById(R.id.tv_login_regist_title);
		
		mUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
		// Only on a fresh start; after recreation the fragment manager restores the existing
		// fragment.
		if (savedInstanceState == null) {
			String fragmentName = getIntent().getStringExtra("fragment");
			changeFragment(fragmentName);
		}

	}

	/**
	 * mUserInfo is read once in onCreate, so titles reflect the account as it was then. An unknown
	 * name replaces nothing and sets a null title.
	 */
	protected void changeFragment(String fragmentName) {

		String title = null;

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		if (PersonalForPhoneFragment.class.getName().equals(fragmentName)) {
			if (mUserInfo != null
					&& !TextUtils.isEmpty(mUserInfo.mMobileNum)) {
				title = "重新绑定手机";
			} else {
				title = "绑定手机";
			}
			transaction.replace(R.id.fragment_container, new PersonalForPhoneFragment());

		} else if (PersonalForEmailFragment.class.getName().equals(fragmentName)) {
			if (mUserInfo != null
					&& !TextUtils.isEmpty(mUserInfo.mEmail)) {
				title = "重新绑定邮箱";
			} else {
				title = "绑定邮箱";
			}

			transaction.replace(R.id.fragment_container, new PersonalForEmailFragment());
		}

		mTitleTV.setText(title);
		transaction.commit();
	}
}

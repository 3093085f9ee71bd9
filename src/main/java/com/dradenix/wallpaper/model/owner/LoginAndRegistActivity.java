/*
 * Hosts one of three account fragments, login, phone registration or email registration, in a
 * shared container and sets the title to match. The fragment is chosen by class name from the
 * "fragment" extra only on first creation; after a recreate the fragment manager restores the one
 * already there. LoginFragment also calls changeFragment to switch to phone registration.
 */
package com.dradenix.wallpaper.model.owner;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.util.ResUtil;

public class LoginAndRegistActivity extends BaseFragmentActivity {

	private TextView mTitleTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_common);
		mTitleTV = (TextView) findViewById(R.id.tv_login_regist_title);
		if (savedInstanceState == null) {
			String fragmentName = getIntent().getStringExtra("fragment");
			changeFragment(fragmentName);
		}
	}

	/**
	 * An unknown or null name adds no fragment, sets the title to null and commits an empty
	 * transaction.
	 */
	protected void changeFragment(String fragmentName) {
		String title = null;
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (LoginFragment.class.getName().equals(fragmentName)) {
			title = ResUtil.getStringById(R.string.login);
			transaction.replace(R.id.fragment_container, new LoginFragment());
		} else if (RegistForPhoneFragment.class.getName().equals(fragmentName)) {
			title = ResUtil.getStringById(R.string.regist_by_phone);
			transaction.replace(R.id.fragment_container, new RegistForPhoneFragment());
		} else if (RegistForEmailFragment.class.getName().equals(fragmentName)) {
			title = ResUtil.getStringById(R.string.regist_by_email);
			transaction.replace(R.id.fragment_container, new RegistForEmailFragment());
		}
		mTitleTV.setText(title);
		transaction.commit();
	}
}

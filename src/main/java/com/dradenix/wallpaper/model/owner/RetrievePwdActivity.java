/*
 * Hosts the password-reset screens, showing either the phone or the email fragment in
 * fragment_container and setting the title to match; both fragments call changeFragment to switch
 * to the other.
 */
package com.dradenix.wallpaper.model.owner;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;

public class RetrievePwdActivity extends BaseFragmentActivity {
    private TextView mTitleTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_common);

        mTitleTV = (TextView) findViewById(R.id.tv_login_regist_title);

        // On recreation the fragment manager restores the shown fragment, so a new one is added
        // only on first creation; the intent extra fragment must hold one of the two fragment
        // class names.
        if (savedInstanceState == null) {
            String fragmentName = getIntent().getStringExtra("fragment");
            changeFragment(fragmentName);
        }
    }

    protected void changeFragment(String fragmentName) {
        String title = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A name matching neither class leaves title null and commits an empty transaction.
        if (RetrieveForPhoneFragment.class.getName().equals(fragmentName)) {
            title = "手机找回";
            transaction.replace(R.id.fragment_container, new RetrieveForPhoneFragment());
        } else if (RetrieveForEmailFragment.class.getName().equals(fragmentName)) {
            title = "邮箱找回";
            transaction.replace(R.id.fragment_container, new RetrieveForEmailFragment());
        }

        mTitleTV.setText(title);

        transaction.commit();

    }
}

/*
 * Shows the app's settings screen. onCreate binds the views, makes this activity the click handler
 * for four rows, and loads the saved animation flag into mIsOpenAnim. Each onResume refreshes the
 * account row's visibility and the follow-weather and show-text status labels from
 * GlobalApplication and AccountKeeper, so values changed while this screen was paused show when it
 * comes back. Two rows open AppSettingMenuActivity with the clicked row's id as the "viewstub_id"
 * extra, one opens AccountSettingActivity, and the animation row toggles and saves its flag in
 * place.
 */
package com.dradenix.wallpaper.model.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.model.owner.AccountSettingActivity;

public class AppSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView tv_title_name;
	private LinearLayout ll_account_setting;
	private RelativeLayout rl_follow_weather_change;
	private RelativeLayout rl_text_show;
	private RelativeLayout rl_open_weather_anim;
	private ImageView iv_open_weather_anim_icon;
	private RelativeLayout rl_open_weather_anim_icon_checked;

	private TextView tv_is_follow_weather_alert;
	private TextView tv_is_show_text_alert;

	/**
	 * Local copy of the animation setting, loaded in initData and written back through
	 * GlobalApplication on each toggle so the two stay in step.
	 */
	private boolean mIsOpenAnim= false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_setting);

		// initView must run first, because initEvent and initData use the fields it fills.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);

		ll_account_setting = (LinearLayout) findViewById(R.id.ll_account_setting);
		rl_follow_weather_change = (RelativeLayout) findViewById(R.id.rl_follow_weather_change);
		rl_text_show = (RelativeLayout) findViewById(R.id.rl_text_show);
		rl_open_weather_anim = (RelativeLayout) findViewById(R.id.rl_open_weather_anim);
		iv_open_weather_anim_icon = (ImageView) findViewById(R.id.iv_open_weather_anim_icon);
		rl_open_weather_anim_icon_checked = (RelativeLayout) findViewById(R.id.rl_open_weather_anim_icon_checked);
		
		tv_is_follow_weather_alert = (TextView) findViewById(R.id.tv_is_follow_weather_alert);
		tv_is_show_text_alert = (TextView) findViewById(R.id.tv_is_show_text_alert);
	}

	private void initEvent() {
		ll_account_setting.setOnClickListener(this);
		rl_follow_weather_change.setOnClickListener(this);
		rl_text_show.setOnClickListener(this);
		rl_open_weather_anim.setOnClickListener(this);
	}

	private void initData() {
		tv_title_name.setText("设置");
		mIsOpenAnim = GlobalApplication.getIsOpenAnim();
		setIsOpenAnimIcon();
	}
	
	/**
	 * Shows exactly one of the two indicators: the checked layout when the animation is on, and
	 * the plain icon when it is off.
	 */
	private void setIsOpenAnimIcon() {
		if (mIsOpenAnim) {
			iv_open_weather_anim_icon.setVisibility(View.GONE);
			rl_open_weather_anim_icon_checked.setVisibility(View.VISIBLE);
		}else {
			iv_open_weather_anim_icon.setVisibility(View.VISIBLE);
			rl_open_weather_anim_icon_checked.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only in onCreate, so the labels and the account row reflect
		// the current stored values.
		setTipAlert();
	}
	
	private void setTipAlert() {
		// The account row is hidden while no user info is held.
		if (AccountKeeper.getInstance().getMojiUserInfo() == null) {
			ll_account_setting.setVisibility(View.GONE);
		} else {
			ll_account_setting.setVisibility(View.VISIBLE);
		}
		if (GlobalApplication.getIsFollowWeather()) {
			tv_is_follow_weather_alert.setText("开启");
		}else {
			tv_is_follow_weather_alert.setText("未开启");
		}
		if (GlobalApplication.getIsShowText()) {
			tv_is_show_text_alert.setText("开启");
		}else {
			tv_is_show_text_alert.setText("未开启");
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_account_setting:
			Intent intent = new Intent(getApplicationContext(), AccountSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_follow_weather_change:
			Intent intent2 = new Intent(getApplicationContext(), AppSettingMenuActivity.class);
			// The clicked row's own view id, the same id this switch matched, is the extra that
			// lets the opened screen tell the two rows apart.
			intent2.putExtra("viewstub_id", R.id.rl_follow_weather_change);
			startActivity(intent2);
			break;
		case R.id.rl_text_show:
			Intent intent3 = new Intent(getApplicationContext(), AppSettingMenuActivity.class);
			intent3.putExtra("viewstub_id", R.id.rl_text_show);
			startActivity(intent3);
			break;
		case R.id.rl_open_weather_anim:
			// Flip the flag, persist it, then redraw the indicators, so the saved value, the field
			// and the view all match.
			mIsOpenAnim = !mIsOpenAnim;
			GlobalApplication.saveIsOpenAnim(mIsOpenAnim);
			setIsOpenAnimIcon();
			break;
		default:
			break;
		}
	}
}

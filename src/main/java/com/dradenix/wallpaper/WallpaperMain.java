/*
 * Drives the main screen: a cover-flow gallery of scenes with a description and page label for the
 * selected one, a switcher tab that reports and applies the live wallpaper, a settings tab and a
 * help icon. onCreate wires the views in init, preselects a scene from the current city's weather,
 * installs a crash handler and checks where the app is installed. Gallery selections are debounced
 * through mHandler, so the scene text updates only once scrolling settles. Tapping the play icon
 * opens WallpaperPreview at the last settled index.
 */
package com.dradenix.wallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.wallpaper.common.CoverFlowAdapter;
import com.dradenix.wallpaper.common.DialogMgr;
import com.dradenix.wallpaper.data.CityWeatherInfo;
import com.dradenix.wallpaper.data.WeatherData;
import com.dradenix.wallpaper.log.CrashHandler;
import com.dradenix.wallpaper.log.MojiLog;
import com.dradenix.wallpaper.util.UiUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.WallpaperUtil;
import com.dradenix.wallpaper.view.CustomDialog;
import com.dradenix.wallpaper.view.GalleryFlow;

public class WallpaperMain extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private static final String TAG = WallpaperMain.class.getName();

	private RelativeLayout mSettingLayout, mSwitcherLayout;
	private ImageView mSwicherOnIcon;
	private LinearLayout mLayoutPlayer;
	private TextView mSwitcherTv;
	private GalleryFlow mGalleryFlow;
	private ImageView mWallpaperHelper;
	private TextView mSceneDesTv;
	private TextView mScenePageTv;
	private ImageView mgalleryFlowPlayer;
	private CoverFlowAdapter mCoverFlowAdapter;
	/**
	 * Last index reported by onItemSelected; the debounced selectedRunnable reads it, and onClick
	 * sends it to the preview as PreviewAnimationIndex.
	 */
	private int mGalleryPosition;
	private String[] mSceneDesStrings;
	/**
	 * Adapter item count, read once in init and used as the denominator of the page label.
	 */
	private int mCount;

	private DialogMgr mDialogMgr;

	/**
	 * Main-thread handler used only to delay and coalesce gallery selections through
	 * selectedRunnable.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		// init must run first, because setGalleryPosition calls setSelection on the gallery that
		// init finds and attaches the adapter to.
		init();
		setGalleryPosition();
		createCrashHandler();
		checkIsInstalledInSD();
	}

	@Override
	protected void onResume() {
		MojiLog.d(TAG, "onResume");
		super.onResume();
		// Runs on every resume so the switcher tab reflects a change made in the system wallpaper
		// screen opened from intentToWallpaper.
		checkWallpaperUsedState();
	}

	@Override
	protected void onPause() {
		MojiLog.d(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		MojiLog.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MojiLog.d(TAG, "onDestroy");
		super.onDestroy();

		if (mCoverFlowAdapter != null) {
			mCoverFlowAdapter.release();
		}
	}

	/**
	 * Outside develop mode, replaces the default uncaught exception handler for every thread in
	 * the process with the CrashHandler singleton, initialised with the application context.
	 */
	private void createCrashHandler() {
		if (!MojiLog.isDevelopMode()) {
			CrashHandler crash = CrashHandler.getInstance();
			crash.init(getApplicationContext());
			Thread.setDefaultUncaughtExceptionHandler(crash);
		}
	}

	private void init() {
		mDialogMgr = new DialogMgr(this);
		mGalleryFlow = (GalleryFlow) findViewById(R.id.galleryFlow1);
		mCoverFlowAdapter = new CoverFlowAdapter(this);
		mCount = mCoverFlowAdapter.getCount();

		mGalleryFlow.setAdapter(mCoverFlowAdapter);
		mGalleryFlow.setOnItemSelectedListener(this);
		mGalleryFlow.setOnItemClickListener(this);

		mWallpaperHelper = (ImageView) findViewById(R.id.title_help);
		mWallpaperHelper.setOnClickListener(this);

		mSceneDesTv = (TextView) findViewById(R.id.wallpaper_scene_des);
		mScenePageTv = (TextView) findViewById(R.id.wallpaper_scene_page);

		mSceneDesStrings = getResources().getStringArray(R.array.array_weather_introduce);

		mSwitcherLayout = (RelativeLayout) findViewById(R.id.layout_tab_switcher);
		mSettingLayout = (RelativeLayout) findViewById(R.id.layout_tab_setting);

		mSwitcherTv = (TextView) findViewById(R.id.tab_text_switcher);

		mSwitcherLayout.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		mLayoutPlayer = (LinearLayout) findViewById(R.id.layout_player);
		mgalleryFlowPlayer = (ImageView) findViewById(R.id.galleryFlow_player);
		mgalleryFlowPlayer.setOnClickListener(this);
		// The gallery gets the play icon so it can drive it itself; doItemSelected later calls
		// brightenPlayerIcon once a selection settles.
		mGalleryFlow.setPlayerImageView(mgalleryFlowPlayer);
		// Bottom padding equals the adapter's reflection height, keeping the player layout above
		// that height.
		mLayoutPlayer.setPadding(0, 0, 0, mCoverFlowAdapter.getRefectionHeight());

		mSwicherOnIcon = (ImageView) findViewById(R.id.tab_text_switcher_icon);
	}

	private void checkIsInstalledInSD() {
		// 判断应用SD卡状态
		boolean isFirst = Gl.isFirstByCheckInstall();
		// Runs only while isFirstByCheckInstall returns false. After a successful package lookup,
		// saveFirstCheckInstall(true) is called whether or not the dialog was shown.
		if (!isFirst) {
			PackageManager pm = this.getPackageManager();
			PackageInfo packageinfo;
			try {
				packageinfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
				// FLAG_EXTERNAL_STORAGE is set when the package lives on external storage. The
				// positive button opens the app's install details through
				// Util.intentToAppInstallDetail; cancel only dismisses.
				if ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
					// 提示：应用安装在SD卡
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage(R.string.wallpaper_dialog_installed_sd).setPositiveButton(R.string.button_setting, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Util.intentToAppInstallDetail(WallpaperMain.this);
						}
					}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				}
				// 保存，表示已检测
				Gl.saveFirstCheckInstall(true);
			} catch (PackageManager.NameNotFoundException e) {
				// A NameNotFoundException is only logged, and the flag is not saved in that case.
				MojiLog.e(TAG, "Check installed sd error", e);
			}
		}
	}

	/**
	 * When this wallpaper is not in use, the tab shows the off text in white with the icon
	 * visible. Otherwise it shows the on text in switcher_text_on color with the icon hidden.
	 */
	private void checkWallpaperUsedState() {
		if (!WallpaperUtil.isUsedWallpaper(this)) {
			mSwitcherTv.setText(getResources().getString(R.string.wallpaper_switcher_off));
			mSwitcherTv.setTextColor(Color.WHITE);
			mSwicherOnIcon.setVisibility(View.VISIBLE);
		} else {
			mSwitcherTv.setText(getResources().getString(R.string.wallpaper_switcher_on));
			mSwitcherTv.setTextColor(getResources().getColor(R.color.switcher_text_on));
			mSwicherOnIcon.setVisibility(View.GONE);
		}
	}

	private void setGalleryPosition() {
		if (mGalleryFlow != null) {
			int position;
			boolean isDefaultTime = false;
			// With no share data the gallery falls back to position 14. Otherwise the weather id,
			// adjusted for day or night by Util.getWeatherID, is mapped to a gallery index by
			// UiUtil.getGalleryPosition.
			CityWeatherInfo weatherInfo = WeatherData.getCityInfo(Gl.getCurrCityIndex());
			if (weatherInfo.mWeatherShareData == null) {
				position = 14;
			} else {
				isDefaultTime = Util.isDay(weatherInfo);
				int weatherid = Util.getWeatherID(weatherInfo.mWeatherShareData.mWeatherId, isDefaultTime);
				position = UiUtil.getGalleryPosition(weatherid, isDefaultTime);
			}

			mGalleryFlow.setSelection(position);
		}
	}

	/**
	 * Shows a toast instead of reopening the wallpaper screen when this wallpaper is already
	 * active.
	 */
	private void doUseWallpaper() {
		if (WallpaperUtil.isUsedWallpaper(this)) {
			Toast.makeText(this, R.string.wallpaper_notify_used_moji_wallpaper, Toast.LENGTH_SHORT).show();
		} else {
			intentToWallpaper(this);
		}
	}

	public void intentToWallpaper(Activity activity) {
		try {
			// From API 16 the CHANGE_LIVE_WALLPAPER intent with the component extra opens the
			// system preview for WallpaperService directly. Older releases get the generic chooser
			// plus a hint toast, or the setting guide dialog when isFirstRun returns true.
			if (Build.VERSION.SDK_INT >= 16) {
				Intent intent = new Intent();
				ComponentName componentName = new ComponentName(activity, WallpaperService.class);

				intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");

				intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName);
				activity.startActivity(intent);
			} else {
				if (Gl.isFirstRun()) {
					mDialogMgr.showSettingGuide(this);
				} else {
					Intent intent = new Intent();
					intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
					activity.startActivity(intent);
					Toast.makeText(activity, R.string.wallpaper_notify_check, Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception ex) {
			// Any failure to start the wallpaper screen, such as no activity handling the intent,
			// is logged and otherwise ignored.
			MojiLog.e(TAG, "SDK 16 error", ex);
		}
	}

	/**
	 * The position indexes the description array and also drives the 1-based page label: position
	 * 4 with mCount 15 shows "5/15".
	 */
	private void setSceneInfo(int position) {
		mSceneDesTv.setText(mSceneDesStrings[position]);
		mScenePageTv.setText(position + 1 + "/" + mCount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_help:
			mDialogMgr.showHelpDialog();
			break;
		case R.id.galleryFlow_player:
			Intent intent = new Intent(this, WallpaperPreview.class);
			// WallpaperPreview reads this extra as its starting scene index.
			intent.putExtra("PreviewAnimationIndex", mGalleryPosition);
			startActivity(intent);
			break;
		case R.id.layout_tab_switcher:
			doUseWallpaper();
			break;
		case R.id.layout_tab_setting:
			intent = new Intent(this, WallpaperSetting.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Runs 300 ms after the last selection. It marks scrolling finished, brightens the play icon,
	 * then fills the text for mGalleryPosition.
	 */
	private void doItemSelected() {
		// 播放动画, 文字出现
		mGalleryFlow.setOnScrolling(false);
		mGalleryFlow.brightenPlayerIcon();

		setSceneInfo(mGalleryPosition);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		mGalleryPosition = position;
		// Removing the pending runnable before reposting coalesces fast scrolling: selections 3, 4
		// and 5 arriving within 300 ms of each other run doItemSelected once, for position 5.
		mHandler.removeCallbacks(selectedRunnable);
		mHandler.postDelayed(selectedRunnable, 300);
	}

	/**
	 * Held in a field so removeCallbacks matches the same instance that was posted.
	 */
	private final Runnable selectedRunnable = new Runnable() {
		@Override
		public void run() {
			doItemSelected();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}

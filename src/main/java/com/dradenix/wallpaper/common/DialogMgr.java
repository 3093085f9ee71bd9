/*
 * Shows the setting guide and the help dialog through CustomDialog, keeping at most one of them on
 * screen. Each show method first dismisses the dialog held in mCurrDialog, then builds, titles and
 * shows a new one and stores it there.
 */
package com.dradenix.wallpaper.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.util.UiUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.WallpaperUtil;
import com.dradenix.wallpaper.view.CustomDialog;

public class DialogMgr {
	private static final String TAG = DialogMgr.class.getName();
	private Context mContext;
	/**
	 * Last dialog this manager showed; dismissCurrDialog acts on it only while it is showing.
	 */
	private Dialog mCurrDialog;

	public DialogMgr(Context context) {
		this.mContext = context;
	}

	public void dismissCurrDialog() {
		if (mCurrDialog != null && mCurrDialog.isShowing()) {
			mCurrDialog.dismiss();
		}
	}

	/**
	 * 显示公用的提示对话框
	 * 
	 * @param activity
	 */
	public void showSettingGuide(final Activity activity) {
		dismissCurrDialog();
		// First run is marked done before the guide appears, so the guide counts as seen even if
		// the user closes it without tapping the button.
		Gl.setFirstRun(false);
		mCurrDialog = new CustomDialog.Builder(mContext)
				.setMessage(R.string.wallpaper_guide_content)
				.setPositiveButton(R.string.wallpaper_switcher_off,
						new DialogInterface.OnClickListener() {
							@Override
                            public void onClick(DialogInterface dialog,
									int which) {
								// The activity passed to showSettingGuide, not mContext, is handed
								// on to open the wallpaper setting.
								WallpaperUtil.intentToWallpaper(activity);
							}
						}).create();
		mCurrDialog.setTitle(R.string.wallpaper_switcher_set_open);
		mCurrDialog.show();
	}

	/**
	 * 显示帮助对话框
	 */
	public void showHelpDialog() {
		dismissCurrDialog();
		View helpDialog = LayoutInflater.from(Gl.getWallpaperContext())
				.inflate(R.layout.layout_help, null);
		ScrollView sv = ((ScrollView) helpDialog
				.findViewById(R.id.scrollView1));
		// Caps the scroll area at half the screen height so long help text scrolls inside the
		// dialog.
		sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				UiUtil.getScreenHeight() / 2));
		final TextView installsetting = (TextView) helpDialog
				.findViewById(R.id.pkg_install_setting);
		installsetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping this text opens the application detail page through Util, using the
				// manager's context.
				Util.intentToAppInstallDetail(mContext);
			}
		});
		mCurrDialog = new CustomDialog.Builder(mContext).setView(helpDialog)
				.setPositiveButton(R.string.button_close,
						new DialogInterface.OnClickListener() {
							@Override
                            public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		mCurrDialog.setTitle(R.string.wallpaper_help);
		mCurrDialog.show();
	}
}

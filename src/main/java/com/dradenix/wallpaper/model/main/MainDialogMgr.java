/*
 * Builds, shows and caches the app's modal dialogs: two button-only prompts, a prompt with a text
 * field, a login or register choice, a location progress dialog, a single-choice settings list, a
 * four-way radio picker and a multi-check settings list. One shared instance holds a Dialog field
 * per kind. Each show method reuses that dialog, or rebuilds it when it is missing or owned by
 * another activity, shows it, then inflates a fresh layout and sets it as the window content, so
 * views and listeners are new on every call. Clicks go to MainDialogCallback or
 * MainDialogEventCallback. No click listener here dismisses a dialog; callers close them with
 * dismissMainDialog or clearDialog.
 */
package com.dradenix.wallpaper.model.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.view.filterEmoji.FilterEmojiEditTextForWallpaper;

import java.util.List;

public class MainDialogMgr {
	/**
	 * Shared by showDialogForWithoutWriteAnd2Btn and showDialogFor2Btn, so the last of them to run
	 * decides the content and listeners this dialog carries.
	 */
	public Dialog mAlertDialog;
	/**
	 * Points at the text field inflated by the latest showDialogForWithWriteAnd2Btn call. It is
	 * null until that method first runs, and clearDialog leaves it pointing at the last field.
	 */
	public FilterEmojiEditTextForWallpaper name_edit;
	public Dialog mDialog; // 带输入框对话框
	public Dialog mLoginRegistDialog; // 登录注册对话框
	public Dialog mGaodeLocationDialog; // 定位对话框
	/**
	 * Shared by showAppSettingDialog and showAppSettingDialogForCheck, so each of them replaces
	 * the other's rows.
	 */
	public Dialog mSettingDialog; // 设置对话框
	public Dialog mOptionDialog; // 选项对话框
	
	private static MainDialogMgr sInstance = null;
	/**
	 * Created on first use; the synchronized method lets concurrent first calls see a single
	 * instance.
	 */
	public synchronized static MainDialogMgr getInstance() {
		if(sInstance == null) {
			sInstance = new MainDialogMgr();
		}
		return sInstance;
	}
	//结束所有对话框
	public void dismissMainDialog(){
		// Each check skips dialogs that were never built or are already hidden. The references
		// stay set, so the next show call reuses the same Dialog objects.
		if(mAlertDialog != null && mAlertDialog.isShowing()){
			mAlertDialog.dismiss();
		}
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(mLoginRegistDialog != null && mLoginRegistDialog.isShowing()){
			mLoginRegistDialog.dismiss();
		}
		if(mGaodeLocationDialog != null && mGaodeLocationDialog.isShowing()){
			mGaodeLocationDialog.dismiss();
		}
		if(mSettingDialog != null && mSettingDialog.isShowing()){
			mSettingDialog.dismiss();
		}
		if(mOptionDialog != null && mOptionDialog.isShowing()){
			mOptionDialog.dismiss();
		}
	}
	/**
	 * 获取定位对话框
	 */
	public Dialog getGaodeLocationDialog() {
		// Null until showGaodeLocationDialog first runs, and again after clearDialog.
		return mGaodeLocationDialog;
	}
	/**
	 * 获取AlertDialog
	 */
	public Dialog getAlertDialog() {
		// Null until one of the two button-only prompts runs, and again after clearDialog.
		return mAlertDialog;
	}
	/**
	 * 获取输入框控制器
	 */
	public FilterEmojiEditTextForWallpaper getEditTextController() {
		// Returns the field from the latest text dialog, or null if that dialog was never shown.
		return name_edit;
	}
	/**
	 * Binds a new dialog to the activity that shows it, so it is reused only there.
	 */
	private static <T extends Dialog> T bind(T dialog, Context context) {
		// Only an Activity becomes the owner. With any other Context the owner stays null, so the
		// getOwnerActivity() != context check in each show method is always true and the dialog is
		// rebuilt on every call.
		if (context instanceof Activity) {
			dialog.setOwnerActivity((Activity) context);
		}
		return dialog;
	}

	/**
	 * 清空数据
	 */
	public void clearDialog() {
		// Dialogs are dismissed before their references are dropped, so none is left on screen out
		// of reach. Every dialog is rebuilt on its next show, while name_edit keeps its value.
		dismissMainDialog();
		mAlertDialog = null;
		mDialog = null;
		mLoginRegistDialog = null;
		mGaodeLocationDialog = null;
		mSettingDialog = null; // 设置对话框
		mOptionDialog = null; // 选项对话框
	}

	
	/**
	 * 显示对话框 只带按钮
	 */
	public void showDialogForWithoutWriteAnd2Btn(final Context context, String dialogTitle, final String dialogContent, String sureText, 
			String cancelText, final MainDialogCallback callback){
		// A dialog stays bound to the activity that created it, so it is rebuilt whenever the
		// caller passes a different context.
		if (mAlertDialog == null || mAlertDialog.getOwnerActivity() != context) {
			mAlertDialog = bind(new AlertDialog.Builder(context).create(), context);
		}
		mAlertDialog.setCanceledOnTouchOutside(true);
		// The dialog is shown before its content is set. The AlertDialog's own layout is then
		// already installed, and the custom view set below replaces it.
		mAlertDialog.show();
		
		Window dialogWindow = mAlertDialog.getWindow();
		// The layout holds three sections: a text field, a single button and a button pair. This
		// prompt keeps only the button pair.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_alert_edit, null);
		//布局调整
		RelativeLayout rl_dialog_write = (RelativeLayout)view.findViewById(R.id.rl_dialog_write);
		rl_dialog_write.setVisibility(View.GONE);
		RelativeLayout rl_dialog_1_btn = (RelativeLayout)view.findViewById(R.id.rl_dialog_1_btn);
		rl_dialog_1_btn.setVisibility(View.GONE);
		RelativeLayout rl_dialog_2_btn = (RelativeLayout)view.findViewById(R.id.rl_dialog_2_btn);
		rl_dialog_2_btn.setVisibility(View.VISIBLE);
		
		dialogWindow.setContentView(view);
		
		// Views are looked up through the window because setContentView has just attached the
		// inflated layout to it.
		TextView tv_dialog_title = (TextView) dialogWindow.findViewById(R.id.tv_dialog_title);
		// A null or empty title hides the title row. Any other text shows it, which also undoes a
		// hidden title left by an earlier layout.
		if(TextUtils.isEmpty(dialogTitle)){
			tv_dialog_title.setVisibility(View.GONE);
		} else {
			tv_dialog_title.setVisibility(View.VISIBLE);
			tv_dialog_title.setText(dialogTitle);
		}
		TextView tv_dialog_content = (TextView) dialogWindow.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(dialogContent);
		TextView tv_confirm = (TextView) dialogWindow.findViewById(R.id.tv_confirm);
		tv_confirm.setText(sureText);
		TextView tv_cancel = (TextView) dialogWindow.findViewById(R.id.tv_cancel);
		tv_cancel.setText(cancelText);
		// The callbacks get no reference to the dialog, so closing it after a click is up to the
		// callback.
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onSure();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onCancel();
			}
		});
	}
	
	/**
	 * 显示对话框 只带按钮
	 */
	public void showDialogFor2Btn(final Context context, String dialogTitle, final String dialogContent, final MainDialogCallback callback){
		if (mAlertDialog == null || mAlertDialog.getOwnerActivity() != context) {
			mAlertDialog = bind(new AlertDialog.Builder(context).create(), context);
		}
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.show();
		
		Window dialogWindow = mAlertDialog.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_alert_edit, null);

		//样式调整
		TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
		// The colours are set on the inflated view before it goes into the window; the same
		// TextViews are found again below through the window.
		tv_cancel.setTextColor(ResUtil.getColorById(R.color.account_setting_text));
		TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
		tv_confirm.setTextColor(ResUtil.getColorById(R.color.white));
		//布局调整
		RelativeLayout rl_dialog_write = (RelativeLayout)view.findViewById(R.id.rl_dialog_write);
		rl_dialog_write.setVisibility(View.GONE);
		RelativeLayout rl_dialog_1_btn = (RelativeLayout)view.findViewById(R.id.rl_dialog_1_btn);
		rl_dialog_1_btn.setVisibility(View.GONE);
		RelativeLayout rl_dialog_2_btn = (RelativeLayout)view.findViewById(R.id.rl_dialog_2_btn);
		rl_dialog_2_btn.setVisibility(View.VISIBLE);
		
		dialogWindow.setContentView(view);
		
		TextView tv_dialog_title = (TextView) dialogWindow.findViewById(R.id.tv_dialog_title);
		if(TextUtils.isEmpty(dialogTitle)){
			tv_dialog_title.setVisibility(View.GONE);
		} else {
			tv_dialog_title.setVisibility(View.VISIBLE);
			tv_dialog_title.setText(dialogTitle);
		}
		TextView tv_dialog_content = (TextView) dialogWindow.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(dialogContent);
		TextView tv_confirm1 = (TextView) dialogWindow.findViewById(R.id.tv_confirm);
		// Unlike showDialogForWithoutWriteAnd2Btn, this prompt uses fixed button labels instead of
		// taking them as parameters.
		tv_confirm1.setText("确定");
		TextView tv_cancel1 = (TextView) dialogWindow.findViewById(R.id.tv_cancel);
		tv_cancel1.setText("取消");
		tv_confirm1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onSure();
			}
		});
		tv_cancel1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onCancel();
			}
		});
	}
	
	/**
	 * 显示对话框 带编辑框、按钮
	 */
	public void showDialogForWithWriteAnd2Btn(final Context context, String dialogTitle, final String dialogContent,  String wallpaperPackageTitle, 
			final MainDialogCallback callback){
		if (mDialog == null || mDialog.getOwnerActivity() != context) {
			// Built as a plain Dialog with the NoTitleDialog style rather than an AlertDialog. The
			// text field's layout is then set straight on the window.
			mDialog = bind(new Dialog(context, R.style.NoTitleDialog), context);
		}
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		
		Window dialogWindow = mDialog.getWindow();
		//设置背景
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_alert_edit, null);
		
		//布局调整
		RelativeLayout rl_dialog_write = (RelativeLayout)view.findViewById(R.id.rl_dialog_write);
		rl_dialog_write.setVisibility(View.VISIBLE);
		RelativeLayout rl_dialog_1_btn = (RelativeLayout)view.findViewById(R.id.rl_dialog_1_btn);
		rl_dialog_1_btn.setVisibility(View.GONE);
		RelativeLayout rl_dialog_2_btn = (RelativeLayout)view.findViewById(R.id.rl_dialog_2_btn);
		rl_dialog_2_btn.setVisibility(View.VISIBLE);
		
		//本地编辑内容
		name_edit = (FilterEmojiEditTextForWallpaper) view.findViewById(R.id.name_edit);
		name_edit.addWidgetTextChangeListener();
		
		dialogWindow.setContentView(view);
		
		TextView tv_dialog_title = (TextView) dialogWindow.findViewById(R.id.tv_dialog_title);
		if(TextUtils.isEmpty(dialogTitle)){
			tv_dialog_title.setVisibility(View.GONE);
		} else {
			tv_dialog_title.setVisibility(View.VISIBLE);
			tv_dialog_title.setText(dialogTitle);
		}
		
		TextView tv_dialog_content = (TextView) dialogWindow.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(dialogContent);
		
		TextView tv_confirm = (TextView) dialogWindow.findViewById(R.id.tv_confirm);
		TextView tv_cancel = (TextView) dialogWindow.findViewById(R.id.tv_cancel);

		// The sure callback is expected to read the text through getEditTextController, because
		// onSure receives no arguments.
		tv_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onSure();
			}
		});
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onCancel();
			}
		});
		
		//设置文件名
		if(wallpaperPackageTitle != null){
			name_edit.setText(wallpaperPackageTitle);
		}
	}
	
	
	
	/**
	 * 登录注册对话框
	 * @param context
	 */
	public void showLoginRegistDialog(final Context context, final MainDialogCallback callback){
		if (mLoginRegistDialog == null || mLoginRegistDialog.getOwnerActivity() != context) {
			mLoginRegistDialog = bind(new AlertDialog.Builder(context).create(), context);
		}

		mLoginRegistDialog.setCanceledOnTouchOutside(true);
		mLoginRegistDialog.show();
		Window dialogWindow = mLoginRegistDialog.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_regist, null);
		dialogWindow.setContentView(view);
		
		TextView tv_login_btn = (TextView) dialogWindow.findViewById(R.id.tv_login_btn);
		TextView tv_regist_btn = (TextView) dialogWindow.findViewById(R.id.tv_regist_btn);
		
		// The login button reports through onSure and the register button through onCancel, so
		// onCancel here means register, not dismissal.
		tv_login_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onSure();
			}
		});
		
		tv_regist_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onCancel();
			}
		});
	}
	
	/**
	 * 显示高德地图定位对话框
	 */
	public void showGaodeLocationDialog(final Context context, String dialogTitle) {
		// Passing an empty content selects the spinning, in-progress state below.
		showGaodeLocationDialog(context, dialogTitle, "");
	}
	/**
	 * 显示高德地图定位对话框
	 */
	public void showGaodeLocationDialog(final Context context, String dialogTitle, final String dialogContent) {
		if (mGaodeLocationDialog == null || mGaodeLocationDialog.getOwnerActivity() != context) {
			mGaodeLocationDialog = bind(new Dialog(context, R.style.NoTitleDialog), context);
		}
		
		// Unlike the other dialogs, touches outside do not close this one.
		mGaodeLocationDialog.setCanceledOnTouchOutside(false);
		mGaodeLocationDialog.show();
		
		Window dialogWindow = mGaodeLocationDialog.getWindow();
		//设置背景
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_gaode_location, null);
		
		// A null title keeps whatever text the layout gives the title view.
		if(dialogTitle != null){
			TextView tv_dialog_title = (TextView)view.findViewById(R.id.tv_dialog_title);
			tv_dialog_title.setText(dialogTitle);
		}
		
		// Empty content shows the rotating icon and hides the text and success icon; any content
		// shows the text and success icon instead. Calling the two-argument form and later this
		// one with a message switches the same dialog from spinning to success, because each call
		// inflates a fresh layout.
		if(TextUtils.isEmpty(dialogContent)){
			TextView tv_dialog_content = (TextView)view.findViewById(R.id.tv_dialog_content);
			tv_dialog_content.setVisibility(View.GONE);
			ImageView iv_location_rotate_icon = (ImageView) view.findViewById(R.id.iv_location_rotate_icon);
			iv_location_rotate_icon.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_gaode_location_rotate);
			// A linear interpolator keeps the rotation at constant speed, with no easing at the
			// start or end of each turn.
			anim.setInterpolator(new LinearInterpolator());
			iv_location_rotate_icon.startAnimation(anim);
			
			ImageView iv_location_success_icon = (ImageView) view.findViewById(R.id.iv_location_success_icon);
			iv_location_success_icon.setVisibility(View.GONE);
		} else {
			TextView tv_dialog_content = (TextView)view.findViewById(R.id.tv_dialog_content);
			tv_dialog_content.setVisibility(View.VISIBLE);
			tv_dialog_content.setText(dialogContent);
			ImageView iv_location_rotate_icon = (ImageView)view.findViewById(R.id.iv_location_rotate_icon);
			iv_location_rotate_icon.setVisibility(View.GONE);
			ImageView iv_location_success_icon = (ImageView)view.findViewById(R.id.iv_location_success_icon);
			iv_location_success_icon.setVisibility(View.VISIBLE);
		}
		
		dialogWindow.setContentView(view);
	}
	
	/**
	 * 显示其他设置对话框
	 */
	public void showAppSettingDialog(final Context context, final MainDialogEventCallback callback, String dialogTitle, final int initValue, final String... options) {
		if (mSettingDialog == null || mSettingDialog.getOwnerActivity() != context) {
			mSettingDialog = bind(new Dialog(context, R.style.NoTitleDialog), context);
		}
		
		mSettingDialog.setCanceledOnTouchOutside(true);
		mSettingDialog.show();
		
		Window dialogWindow = mSettingDialog.getWindow();
		//设置背景
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_setting, null);
		
		if(dialogTitle != null){
			TextView tv_dialog_title = (TextView)view.findViewById(R.id.tv_dialog_title);
			tv_dialog_title.setText(dialogTitle);
		}
		
		final LinearLayout ll_dialog_option_wrap = (LinearLayout)view.findViewById(R.id.ll_dialog_option_wrap);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// One row is inflated per option, in order, into the wrap. initValue is 1-based: initValue
		// 2 checks the row at index 1, and 0 or any value above options.length checks none.
		for(int i = 0; i < options.length; i++){
			final RelativeLayout rl_dialog_option = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_app_setting_option_item, null);
			TextView tv_option_title = (TextView)rl_dialog_option.findViewById(R.id.tv_option_title);
			tv_option_title.setText(options[i]);
			if(i == initValue - 1){
				ImageView iv_selector_alert_icon = (ImageView)rl_dialog_option.findViewById(R.id.iv_selector_alert_icon);
				iv_selector_alert_icon.setImageResource(R.drawable.layerlist_setting_selector_checked_icon);
			}
			// The loop index is copied to a final local so each listener keeps its own row index.
			final int selectorId = i;
			rl_dialog_option.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every other row is reset to the unchecked icon by child index. This relies
					// on child i of the wrap being the row for options[i].
					for(int i = 0; i < options.length; i++){
						if(selectorId != i){
							ImageView iv_selector_alert_icon = (ImageView)ll_dialog_option_wrap.getChildAt(i).findViewById(R.id.iv_selector_alert_icon);
							iv_selector_alert_icon.setImageResource(R.drawable.setting_selector_icon);
						}
					}
					ImageView iv_selector_alert_icon = (ImageView)v.findViewById(R.id.iv_selector_alert_icon);
					iv_selector_alert_icon.setImageResource(R.drawable.layerlist_setting_selector_checked_icon);
					// The callback gets the 1-based option number: tapping the third row sends 3.
					callback.functionByOption(selectorId + 1); // id从0开始
				}
			});
			
			ll_dialog_option_wrap.addView(rl_dialog_option, params);
		}
		dialogWindow.setContentView(view);
	}
	
	public void showOptionDialog(final Context context, final int initValue, final MainDialogEventCallback callback) {
		if (mOptionDialog == null || mOptionDialog.getOwnerActivity() != context) {
			mOptionDialog = bind(new Dialog(context, R.style.NoTitleDialog), context);
		}
		mOptionDialog.setCanceledOnTouchOutside(true);
		mOptionDialog.show();
		
		Window dialogWindow = mOptionDialog.getWindow();
		//设置背景
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_setting_place, null);
		
		RadioButton rbtn_position_1 = (RadioButton)view.findViewById(R.id.rbtn_position_1);
		RadioButton rbtn_position_2 = (RadioButton)view.findViewById(R.id.rbtn_position_2);
		RadioButton rbtn_position_3 = (RadioButton)view.findViewById(R.id.rbtn_position_3);
		RadioButton rbtn_position_4 = (RadioButton)view.findViewById(R.id.rbtn_position_4);
		
		// Any initValue outside 1..4 leaves every button unchecked.
		if(initValue == 1){
			rbtn_position_1.setChecked(true);
		} else if(initValue == 2){
			rbtn_position_2.setChecked(true);
		} else if(initValue == 3){
			rbtn_position_3.setChecked(true);
		} else if(initValue == 4){
			rbtn_position_4.setChecked(true);
		}
		
		// Each button reports its fixed 1-based position. The dialog stays open after the click.
		rbtn_position_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.functionByOption(1);
			}
		});
		rbtn_position_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.functionByOption(2);
			}
		});
		rbtn_position_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.functionByOption(3);
			}
		});
		rbtn_position_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.functionByOption(4);
			}
		});
		dialogWindow.setContentView(view);
	}
	
	/**
	 * 显示其他设置对话框
	 */
	public void showAppSettingDialogForCheck(final Context context, final MainDialogEventCallback callback, final List<Integer> initValueArr, Integer[] defaultShowArr, final String... options) {
		if (mSettingDialog == null || mSettingDialog.getOwnerActivity() != context) {
			mSettingDialog = bind(new Dialog(context, R.style.NoTitleDialog), context);
		}
		
		mSettingDialog.setCanceledOnTouchOutside(true);
		mSettingDialog.show();
		
		Window dialogWindow = mSettingDialog.getWindow();
		//设置背景
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_setting, null);
		
		TextView tv_dialog_title = (TextView)view.findViewById(R.id.tv_dialog_title);
		// This dialog always uses a fixed title rather than taking one as a parameter.
		tv_dialog_title.setText("内容设置");
		
		final LinearLayout ll_dialog_option_wrap = (LinearLayout)view.findViewById(R.id.ll_dialog_option_wrap);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for(int i = 0; i < options.length; i++){
			RelativeLayout rl_dialog_option = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_app_setting_option_item, null);
			TextView tv_option_title = (TextView)rl_dialog_option.findViewById(R.id.tv_option_title);
			tv_option_title.setText(options[i]);
			// initValueArr holds 1-based option numbers. With [1, 3], rows 0 and 2 get the checked
			// icon and a true tag. The tag serves as the row's checked state; rows left untagged
			// count as unchecked.
			for(Integer initValue : initValueArr){
				if(i == initValue - 1){
					ImageView iv_selector_alert_icon = (ImageView)rl_dialog_option.findViewById(R.id.iv_selector_alert_icon);
					iv_selector_alert_icon.setTag(true);
					iv_selector_alert_icon.setImageResource(R.drawable.layerlist_setting_selector_checked_icon);
				}
			}
			
			// 默认显示的选项不可切换
			boolean isDefaultOption = false;
			// defaultShowArr is also 1-based. Matching rows get no click listener, so they keep
			// the state drawn above and cannot be toggled.
			loop:for(int j = 0; j < defaultShowArr.length; j++){
				if(defaultShowArr[j] == i + 1){
					isDefaultOption = true;
					break loop;
				}
			}
			
			if(!isDefaultOption){
				rl_dialog_option.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips this row between checked and unchecked, keeping its tag and icon
						// in step.
						if(((ImageView)v.findViewById(R.id.iv_selector_alert_icon)).getTag() != null && (Boolean)((ImageView)v.findViewById(R.id.iv_selector_alert_icon)).getTag()){
							ImageView iv_selector_alert_icon = (ImageView)v.findViewById(R.id.iv_selector_alert_icon);
							iv_selector_alert_icon.setImageResource(R.drawable.setting_selector_icon);
							iv_selector_alert_icon.setTag(false);
						} else {
							ImageView iv_selector_alert_icon = (ImageView)v.findViewById(R.id.iv_selector_alert_icon);
							iv_selector_alert_icon.setImageResource(R.drawable.layerlist_setting_selector_checked_icon);
							iv_selector_alert_icon.setTag(true);
						}
						// The caller's list is cleared and refilled in place with every row now
						// tagged true, including fixed default rows. With three options and rows 1
						// and 3 checked it becomes [1, 3], and the callback gets {1, 3}.
						initValueArr.clear();
						for(int i = 0; i < options.length; i++){
							if(((ImageView)ll_dialog_option_wrap.getChildAt(i).findViewById(R.id.iv_selector_alert_icon)).getTag() != null && (Boolean)((ImageView)ll_dialog_option_wrap.getChildAt(i).findViewById(R.id.iv_selector_alert_icon)).getTag()){
								initValueArr.add(i + 1);
							}
						}
						callback.functionByOption(initValueArr.toArray(new Integer[initValueArr.size()]));
					}
				});
			}
			
			ll_dialog_option_wrap.addView(rl_dialog_option, params);
		}
		dialogWindow.setContentView(view);
	}
	
	
}

/*
 * Shows one of two settings panels, chosen by the launching intent: wallpaper text display or
 * weather-driven wallpaper updates. Each click toggles or edits a setting, saves it through
 * GlobalApplication and refreshes the labels at once. When a toggle is turned on without weather
 * data and no usable weather app is installed, a location request starts. The WeatherUpdateEvent
 * handler then stores the new weather and finishes switching the toggle on. onCreate must inflate
 * the panel's ViewStub before its init*View, init*Event and init*Data methods run, in that order.
 */
package com.dradenix.wallpaper.model.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.Gl;
import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.mjweather.data.event.WeatherUpdateEvent;
import com.dradenix.mjweather.data.weather.CityWeatherInfo;
import com.dradenix.mjweather.data.weather.PMInfo;
import com.dradenix.mjweather.data.weather.WeatherData;
import com.dradenix.mjweather.data.weather.WeatherMainInfo;
import com.dradenix.mjweather.util.weather.WeatherUpdater;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.common.LocationHelper;
import com.dradenix.wallpaper.data.enumdata.LOCATION_TYPE;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.service.WeatherAutoUpdateService;
import com.dradenix.wallpaper.util.AppUtil;
import com.dradenix.wallpaper.util.MojiDateUtil;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.wallpaper.view.MyPickerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 应用设置及一些提示的Activity
 */
public class AppSettingMenuActivity extends BaseFragmentActivity implements View.OnClickListener {
	//设置类型  文字、天气
	private static enum SETTING_TYPE {
		/**
		 * Picks which panel onCreate inflates, and which toggle a successful location in
		 * onEventMainThread turns on.
		 */
		SETTING_TEXT(0),
		SETTING_WEATHER(1);
		int mCode;
		private SETTING_TYPE(int code) {
			mCode = code;
		}
	}
	
	//更新时间设置类型
	private static enum UPDATE_TIME_STYPE {
		/**
		 * Tells showTimePickerDialog whether a picked time is saved as the start or the end of the
		 * update window.
		 */
		START_TIME(0),
		END_TIME(1);
		int mCode;
		private UPDATE_TIME_STYPE(int code) {
			mCode = code;
		}
	}
	
	/**
	 * Only the stub named by the intent is inflated, so only that panel's view fields below are
	 * non-null.
	 */
	private ViewStub vs_setting_text;
	private ViewStub vs_setting_weather;
	
	//文字相关
	private boolean mIsShowText = false;
	private RelativeLayout rl_text_show;
	private ImageView iv_text_show_icon;
	private RelativeLayout rl_text_show_icon_checked;
	private RelativeLayout rl_text_show_place;
	private RelativeLayout rl_text_show_size;
	private RelativeLayout rl_text_show_state;
	private RelativeLayout rl_text_show_content;
	private TextView tv_show_place;
	private TextView tv_text_size;
	private TextView tv_show_state;
	private TextView tv_show_content;
	private TextView tv_show_place_subtitle;
	private TextView tv_text_size_subtitle;
	private TextView tv_show_state_subtitle;
	private TextView tv_show_content_subtitle;
	
	//天气相关
	private RelativeLayout rl_follow_weather_change;
	private ImageView iv_follow_weather_change_icon;
	private RelativeLayout rl_follow_weather_change_icon_checked;
	private RelativeLayout rl_update_interval;
	private RelativeLayout rl_update_start_time;
	private RelativeLayout rl_update_end_time;
	private TextView tv_update_interval_subtitle;
	private TextView tv_update_interval;
	private TextView tv_update_start_time_subtitle;
	private TextView tv_update_start_time_alert;
	private TextView tv_update_start_time;
	private TextView tv_update_end_time_subtitle;
	private TextView tv_update_end_time_alert;
	private TextView tv_update_end_time;
	
	//标题
	private TextView tv_title_name;

	private Dialog mEditDialog;
	private Dialog mPickerDialog;
	/**
	 * Defaults to the weather panel, so the event handler treats an intent matching neither stub
	 * as the weather case.
	 */
	private SETTING_TYPE mSettingType = SETTING_TYPE.SETTING_WEATHER;
	/**
	 * Holds the update interval as hours and minutes; showEditDialog edits it and initWeatherData
	 * loads it from the saved minute count.
	 */
	private AppSettingTimeController mTimeController = new AppSettingTimeController();
	/**
	 * Used only to post the delayed dismissal of the location-success dialog; onDestroy clears and
	 * drops it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Content labels shown in the checkbox dialog; their count, 8, is the item count for
	 * intArr2Str and caps the entries in setShowContentData.
	 */
	private static final String[] CONTENT = new String[] {"城市名", "实况天气", "实况温度", "当天温度范围", "风向风力", "当天实况湿度", "紫外线", "更新时间"};
	private LocationHelper mLocationHelper;
	
	private void initWindow() {
		setContentView(R.layout.activity_app_setting_tip);
		
		// Registration is needed for onEventMainThread to receive weather results, and is undone
		// in onDestroy.
		EventBus.getDefault().register(this);
		
		// Clears dialogs left in the shared MainDialogMgr, which onDestroy clears again.
		MainDialogMgr.getInstance().clearDialog();
		
		Gl.init(getApplicationContext()); 
		// The helper is reused by both toggles when weather data must be fetched, and is released
		// in onDestroy.
		mLocationHelper = new LocationHelper(this);
		mLocationHelper.setLocationType(LOCATION_TYPE.NORMAL_LOCATION);
		
		//标题
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("设置");
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before teardown so no weather event reaches this activity after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		
		MainDialogMgr.getInstance().clearDialog();
		
		// Removes the pending one-second dismiss posted after a successful location, so it cannot
		// run after destruction.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		
		mLocationHelper.destroyLocation();
		super.onDestroy();
	}
	
	//以“-”分隔的字符转成转换成int型的list
	private List<Integer> str2IntList(String str) {
		// Commas are treated like dashes, so "1,0,1" and "1-0-1" both give [1, 3].
		str = str.replace(",", "-");
		List<Integer> list = new ArrayList<>();
		StringTokenizer st = new StringTokenizer(str, "-");
		// Positions are 1-based, matching the indices the option dialogs and MainComUtils use.
		int index = 0;
		while (st.hasMoreElements()) {
			index ++;
			// Each token must be an integer, or valueOf throws NumberFormatException; an empty
			// string yields an empty list.
			int v = Integer.valueOf(st.nextToken());
			// Only non-zero flags are kept, so "0-1-0-1" becomes [2, 4].
			if (v != 0) {
				list.add(index);
			}
		}
		return list;
	}
	
	//转换类似0-1-1-1-1-1-1
	private String intArr2Str(Integer[] arr, int itemCount) {
		// Inverse of str2IntList: turns 1-based selected indices into a dash-joined 0/1 flag
		// string.
		StringBuilder sb = new StringBuilder();
		List<Integer> temp = new ArrayList<Integer>();
		
		// j scans forward only and is not reset per index, so indices need to come in ascending
		// order. Trace for [2, 4]: j=0 adds 0, j=1 matches and adds 1, then j becomes 2; j=2 adds
		// 0, j=3 matches and adds 1. The result is "0-1-0-1".
		for (int i = 0, j = 0; i < arr.length; i++) {
			for (; j < itemCount; j++) {
				if (arr[i] == j + 1) {
					temp.add(1);
					break;
				} else {
					temp.add(0);
				}
			}
			// Steps past the matched position, which break left unadvanced, so the next index
			// starts scanning after it.
			j++;
		}
		
		for (Integer v : temp) {
			sb.append(v + "-");
		}
		
		String str = sb.toString();
		// Drops the trailing dash; an empty index array gives an empty string, which str2IntList
		// reads as no selection.
		if (!TextUtils.isEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		
		// The "viewstub_id" extra carries the clicked row id from the launching screen. Any other
		// value inflates nothing, leaving only the title.
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getIntExtra("viewstub_id", 0) == R.id.rl_follow_weather_change) {
				mSettingType = SETTING_TYPE.SETTING_WEATHER;
				vs_setting_weather = (ViewStub) findViewById(R.id.vs_setting_weather);
				// Inflation must come first: the weather views only exist after it, and
				// initWeatherView would otherwise find nulls.
				vs_setting_weather.inflate();
				
				initWeatherView();
				initWeatherEvent();
				initWeatherData();
			} else if (intent.getIntExtra("viewstub_id", 0) == R.id.rl_text_show) {
				mSettingType = SETTING_TYPE.SETTING_TEXT;
				vs_setting_text = (ViewStub) findViewById(R.id.vs_setting_text);
				// Same order as the weather branch, for the text panel's views.
				vs_setting_text.inflate();
				
				initTextView();
				initTextEvent();
				initTextData();
			}
		}
	}
	
	/**
	 * Index is 1-based as saved by the size dialog: 1 small, 2 medium, 3 large. Other values leave
	 * the label unchanged.
	 */
	private void setTextSizeData(int index) {
		if (index == 1) {
			tv_text_size.setText("小");
		} else if (index == 2) {
			tv_text_size.setText("中");
		} else if (index == 3) {
			tv_text_size.setText("大");
		}
	}
	
	/**
	 * 1 means lock screen only and 2 means lock screen and desktop; other values leave the label
	 * unchanged.
	 */
	private void setShowStateData(int index) {
		if (index == 1) {
			tv_show_state.setText("仅锁屏显示");
		} else if (index == 2) {
			tv_show_state.setText("锁屏和桌面都显示");
		}
	}
	
	/**
	 * Positions 1 to 4 map to their labels; other values leave the label unchanged.
	 */
	private void setShowPlaceData(int index) {
		if (index == 1) {
			tv_show_place.setText("位置一");
		} else if (index == 2) {
			tv_show_place.setText("位置二");
		} else if (index == 3) {
			tv_show_place.setText("位置三");
		} else if (index == 4) {
			tv_show_place.setText("位置四");
		}
	}
	
	/**
	 * Builds a comma-joined label list from 1-based item ids, taking at most CONTENT.length
	 * entries.
	 */
	private void setShowContentData(List<Integer> selectedList) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CONTENT.length; i++) {
			if (selectedList.size() > i) {
				sb.append(MainComUtils.getItemContentByCheckId(selectedList.get(i)));
				sb.append(",");
			}
		}
		
		String str = sb.toString();
		// Strips the trailing comma, or shows the "none" label when nothing is selected.
		if (!TextUtils.isEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		} else {
			str = "无";
		}
		tv_show_content.setText(str);
	}
	
	private void initTextView() {
		rl_text_show = (RelativeLayout) findViewById(R.id.rl_text_show);
		iv_text_show_icon = (ImageView) findViewById(R.id.iv_text_show_icon);
		rl_text_show_icon_checked = (RelativeLayout) findViewById(R.id.rl_text_show_icon_checked);
		rl_text_show_state = (RelativeLayout) findViewById(R.id.rl_text_show_state);
		rl_text_show_place = (RelativeLayout) findViewById(R.id.rl_text_show_place);
		rl_text_show_size = (RelativeLayout) findViewById(R.id.rl_text_show_size);
		rl_text_show_content = (RelativeLayout) findViewById(R.id.rl_text_show_content);
		
		tv_show_place = (TextView) findViewById(R.id.tv_show_place);
		tv_text_size = (TextView) findViewById(R.id.tv_text_size);
		tv_show_state = (TextView) findViewById(R.id.tv_show_state);
		tv_show_content = (TextView) findViewById(R.id.tv_show_content);
		tv_show_place_subtitle = (TextView) findViewById(R.id.tv_show_place_subtitle);
		tv_text_size_subtitle = (TextView) findViewById(R.id.tv_text_size_subtitle);
		tv_show_state_subtitle = (TextView) findViewById(R.id.tv_show_state_subtitle);
		tv_show_content_subtitle = (TextView) findViewById(R.id.tv_show_content_subtitle);
	}
	
	/**
	 * Only the text panel's rows get listeners, so onClick sees only these ids while this panel is
	 * shown.
	 */
	private void initTextEvent() {
		rl_text_show.setOnClickListener(this);
		rl_text_show_state.setOnClickListener(this);
		rl_text_show_place.setOnClickListener(this);
		rl_text_show_size.setOnClickListener(this);
		rl_text_show_content.setOnClickListener(this);
	}
	
	private void initTextData() {
		// Loads the saved state before setIsShowText, which reads this field to choose icons and
		// colours.
		mIsShowText = GlobalApplication.getIsShowText();
		setIsShowText();
		
		setTextSizeData(GlobalApplication.getTextShowSize());
		setShowStateData(GlobalApplication.getTextShowState());
		setShowPlaceData(GlobalApplication.getTextShowPosition());
		// Content is saved as a flag string, such as "0-1-0-1", and converted to ids [2, 4] for
		// display.
		setShowContentData(str2IntList(GlobalApplication.getTextShowContent()));
	}
	
	private void initWeatherView() {
		rl_follow_weather_change = (RelativeLayout) findViewById(R.id.rl_follow_weather_change);
		iv_follow_weather_change_icon = (ImageView) findViewById(R.id.iv_follow_weather_change_icon);
		rl_follow_weather_change_icon_checked = (RelativeLayout) findViewById(R.id.rl_follow_weather_change_icon_checked);
		rl_update_interval = (RelativeLayout) findViewById(R.id.rl_update_interval);
		tv_update_interval_subtitle = (TextView) findViewById(R.id.tv_update_interval_subtitle);
		tv_update_interval = (TextView) findViewById(R.id.tv_update_interval);
		rl_update_start_time = (RelativeLayout) findViewById(R.id.rl_update_start_time);
		tv_update_start_time_subtitle = (TextView) findViewById(R.id.tv_update_start_time_subtitle);
		tv_update_start_time_alert = (TextView) findViewById(R.id.tv_update_start_time_alert);
		tv_update_start_time = (TextView) findViewById(R.id.tv_update_start_time);
		rl_update_end_time = (RelativeLayout) findViewById(R.id.rl_update_end_time);
		tv_update_end_time_subtitle = (TextView) findViewById(R.id.tv_update_end_time_subtitle);
		tv_update_end_time_alert = (TextView) findViewById(R.id.tv_update_end_time_alert);
		tv_update_end_time = (TextView) findViewById(R.id.tv_update_end_time);
	}

	private void initWeatherEvent() {
		rl_follow_weather_change.setOnClickListener(this);
		rl_update_interval.setOnClickListener(this);
		rl_update_start_time.setOnClickListener(this);
		rl_update_end_time.setOnClickListener(this);
	}
	
	private boolean mIsFollowWeather = false;
	/**
	 * Mirrors the saved follow-weather setting; onClick checks it before opening the interval or
	 * time dialogs.
	 */
	private void initWeatherData() {
		mIsFollowWeather = GlobalApplication.getIsFollowWeather();
		setIsFollowWeatherIcon();
		
		tv_update_start_time.setText(GlobalApplication.getUpdateStartTime());
		tv_update_end_time.setText(GlobalApplication.getUpdateEndTime());
		// The interval is saved in minutes and split by the controller for the hour/minute
		// display.
		mTimeController.setTimeByMinutes(GlobalApplication.getUpdateTimeInterval());
		tv_update_interval.setText(mTimeController.toString());
	}
	
	/**
	 * When on, the checked icon shows and the dependent rows are white. When off, they use the
	 * dimmed colour, and their clicks are ignored in onClick.
	 */
	private void setIsFollowWeatherIcon() {
		if (mIsFollowWeather) {
			iv_follow_weather_change_icon.setVisibility(View.GONE);
			rl_follow_weather_change_icon_checked.setVisibility(View.VISIBLE);
			tv_update_interval_subtitle.setTextColor(ResUtil.getColorById(R.color.white));
			tv_update_interval.setTextColor(ResUtil.getColorById(R.color.white));
			
			tv_update_start_time_subtitle.setTextColor(ResUtil.getColorById(R.color.white));
			tv_update_start_time_alert.setTextColor(ResUtil.getColorById(R.color.white));
			tv_update_start_time.setTextColor(ResUtil.getColorById(R.color.white));
			
			tv_update_end_time_subtitle.setTextColor(ResUtil.getColorById(R.color.white));
			tv_update_end_time_alert.setTextColor(ResUtil.getColorById(R.color.white));
			tv_update_end_time.setTextColor(ResUtil.getColorById(R.color.white));
		} else {
			iv_follow_weather_change_icon.setVisibility(View.VISIBLE);
			rl_follow_weather_change_icon_checked.setVisibility(View.GONE);
			tv_update_interval_subtitle.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_update_interval.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			
			tv_update_start_time_subtitle.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_update_start_time_alert.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_update_start_time.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			
			tv_update_end_time_subtitle.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_update_end_time_alert.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_update_end_time.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
		}
	}
	
	/**
	 * Same pattern as setIsFollowWeatherIcon for the four text rows and their subtitles.
	 */
	private void setIsShowText() {
		if (mIsShowText) {
			iv_text_show_icon.setVisibility(View.GONE);
			rl_text_show_icon_checked.setVisibility(View.VISIBLE);
			tv_show_place.setTextColor(ResUtil.getColorById(R.color.white));
			tv_text_size.setTextColor(ResUtil.getColorById(R.color.white));
			tv_show_state.setTextColor(ResUtil.getColorById(R.color.white));
			tv_show_content.setTextColor(ResUtil.getColorById(R.color.white));
			tv_show_place_subtitle.setTextColor(ResUtil.getColorById(R.color.white));
			tv_text_size_subtitle.setTextColor(ResUtil.getColorById(R.color.white));
			tv_show_state_subtitle.setTextColor(ResUtil.getColorById(R.color.white));
			tv_show_content_subtitle.setTextColor(ResUtil.getColorById(R.color.white));
		} else {
			iv_text_show_icon.setVisibility(View.VISIBLE);
			rl_text_show_icon_checked.setVisibility(View.GONE);
			tv_show_place.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_text_size.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_show_state.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_show_content.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_show_place_subtitle.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_text_size_subtitle.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_show_state_subtitle.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
			tv_show_content_subtitle.setTextColor(ResUtil.getColorById(R.color.login_regist_btn_bg_shape_line));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_follow_weather_change:
			//实况天气变化跟随桌面壁纸更换
			mIsFollowWeather = !mIsFollowWeather;
			// Only switching on without weather data needs extra work; switching off, or on with
			// data present, is saved directly below.
			if (mIsFollowWeather && !Util.isHasWeatherData()) { //打开跟随天气，且无天气数据
				if (AppUtil.isInstalledAvailableVersion(this)) {//判断是否安装了可用版本的天气应用
					mIsFollowWeather = true;
					GlobalApplication.saveIsFollowWeather(mIsFollowWeather);
					setIsFollowWeatherIcon();
				} else {
					//没有安装可用版本，进行定位操作
					mIsFollowWeather = !mIsFollowWeather ? true : false;
					MainDialogMgr.getInstance().showGaodeLocationDialog(this, "定位中");
					mLocationHelper.setLocationType(LOCATION_TYPE.NORMAL_LOCATION);
					mLocationHelper.getLocation();
				}
			} else {
				GlobalApplication.saveIsFollowWeather(mIsFollowWeather);
				setIsFollowWeatherIcon();
				
				// Turning the feature off opens HandleWallpaperActivity with the wallpaper in use,
				// tagged with this class's simple name as the intent type.
				if (!mIsFollowWeather) {
					Intent intent = new Intent(getApplicationContext(), HandleWallpaperActivity.class);
					intent.putExtra("intent_type", AppSettingMenuActivity.class.getSimpleName());
					intent.putExtra("wallpaper_id", GlobalApplication.getUseWallpaperId());
					startActivity(intent);
				}
			}
			break;
		case R.id.rl_text_show:
			//是否显示文字
			mIsShowText = !mIsShowText;
			// Same flow as the follow-weather toggle, except the user is asked before location
			// starts.
			if (mIsShowText && !Util.isHasWeatherData()) { //打开显示文字，且无天气数据
				if (AppUtil.isInstalledAvailableVersion(this)) {//判断是否安装了可用版本的天气应用
					//安装了
					mIsShowText = true;
					GlobalApplication.saveIsShowText(mIsShowText);
					setIsShowText();
				} else {
					//没有安装可用版本，弹窗提示
					mIsShowText = !mIsShowText ? true : false;
					MainDialogMgr.getInstance().showDialogForWithoutWriteAnd2Btn(this, "提示信息", "没有天气数据，无法显示和设置文案，请使用定位功能获取天气数据后再进行文案设置", "获取天气数据", "取消", new MainDialogCallback() {
						@Override
						public void onSure() {
							MainDialogMgr.getInstance().dismissMainDialog();
							MainDialogMgr.getInstance().showGaodeLocationDialog(AppSettingMenuActivity.this, "定位中");
							mLocationHelper.setLocationType(LOCATION_TYPE.NORMAL_LOCATION);
							mLocationHelper.getLocation();
						}

						@Override
						public void onCancel() {
							MainDialogMgr.getInstance().dismissMainDialog();
						}});
				}
			} else {
				GlobalApplication.saveIsShowText(mIsShowText);
				setIsShowText();
			}
			break;
		case R.id.rl_text_show_state:
			//显示设置
			if (mIsShowText) {
				MainDialogMgr.getInstance().showAppSettingDialog(this,  
						new MainDialogEventCallback() {
							@Override
							public void functionByOption(Integer... args) {
								// args[0] is the chosen 1-based option, saved and shown through
								// setShowStateData.
								GlobalApplication.saveTextShowState(args[0]);
								setShowStateData(args[0]);
							}
						}, "显示设置", GlobalApplication.getTextShowState(), "仅锁屏显示", "锁屏和桌面都显示");
			}
			break;
		case R.id.rl_text_show_place:
			//显示位置
			if (mIsShowText) {
				MainDialogMgr.getInstance().showOptionDialog(this, GlobalApplication.getTextShowPosition(),
						new MainDialogEventCallback() {
							@Override
							public void functionByOption(Integer... args) {
								GlobalApplication.setTextShowPosition(args[0]);
								setShowPlaceData(args[0]);
							}
						});
			}
			break;
		case R.id.rl_text_show_size:
			//文字大小
			if (mIsShowText) {
				MainDialogMgr.getInstance().showAppSettingDialog(this,  
						new MainDialogEventCallback() {
							@Override
							public void functionByOption(Integer... args) {
								GlobalApplication.saveTextShowSize(args[0]);
								setTextSizeData(args[0]);
							}
						}, "设置大小", GlobalApplication.getTextShowSize(), "小", "中", "大");
			}
			break;
		case R.id.rl_text_show_content:
			//文字内容
			if (mIsShowText) {
				MainDialogMgr.getInstance().showAppSettingDialogForCheck(this,  
						new MainDialogEventCallback() {
							@Override
							public void functionByOption(Integer... args) {
								// The dialog returns selected 1-based ids, which are stored as
								// flags. Display is then rebuilt by reading the saved string back,
								// so it always shows what was persisted.
								GlobalApplication.saveTextShowContent(intArr2Str(args, CONTENT.length));
								setShowContentData(str2IntList(GlobalApplication.getTextShowContent()));
							}
						}, str2IntList(GlobalApplication.getTextShowContent()), new Integer[] {}, CONTENT);
			}
			break;
		case R.id.rl_update_interval:
			//更新时间间隔
			if (mIsFollowWeather) {
				showEditDialog();
			}
			break;
		case R.id.rl_update_start_time:
			//开始更新时间
			if (mIsFollowWeather) {
				// The row subtitle becomes the dialog title. The start-time TextView is edited in
				// place and saved as the start time.
				showTimePickerDialog(tv_update_start_time_subtitle.getText().toString(), tv_update_start_time, UPDATE_TIME_STYPE.START_TIME);
			}
			break;
		case R.id.rl_update_end_time:
			//结束更新时间
			if (mIsFollowWeather) {
				showTimePickerDialog(tv_update_end_time_subtitle.getText().toString(), tv_update_end_time, UPDATE_TIME_STYPE.END_TIME);
			}
			break;
		}
	}
	
	/**
	 * EventBus 事件响应
	 * @param event
	 */
	public void onEventMainThread(WeatherUpdateEvent event) {
		// Handles the event only when the stored notice value equals this activity's toString(),
		// so weather updates meant for other receivers are ignored here.
		if (toString().equals(GlobalApplication.getEBusWeatherNotice())) {
			MojiLog.d("event_bus", "app_setting");
			WeatherUpdater.Result result = event.getResult();
			// errCode 0 marks success; a null result or any other code takes the failure branch
			// below.
			if (result != null && result.errCode == 0) {
				CityWeatherInfo weatherInfo = WeatherData.getCurrentCityInfo();
				WeatherMainInfo info = weatherInfo.mWeatherMainInfo;
				MojiLog.d("weather_info", "城市Id：" + info.mCityId + "，城市：" + info.mCityName + "，温度：" + info.mCurrentTemperature + "℃，风向：" + info.mWindDirection + "，风级：" + info.mWindLevel + "，湿度：" + info.mHumidity + "%，紫外线：" + info.mUV + "，实况：" + info.mWeatherDescription + "，空气指数：500，最低温度：" + info.mLowTemperature + "，最高温度：" + info.mHighTemperature + "，限行尾号：" + info.mLimit);
				
				//存储天气信息
				com.dradenix.wallpaper.data.CityWeatherInfo cityWeatherInfo = new com.dradenix.wallpaper.data.CityWeatherInfo();
				// Copies the fields of the current city's weather into the wallpaper's own
				// CityWeatherInfo, which is then saved through GlobalApplication.
				WeatherShareData weatherShareData = new WeatherShareData();
				weatherShareData.mUiFormatVersion = info.mUiFormatVersion;
				weatherShareData.mCityId = info.mCityId;
				weatherShareData.mCityName = info.mCityName;
				weatherShareData.mTimezone = info.mTimezone;
				weatherShareData.mSolarUpdateDate = info.mSolarUpdateDate;
				weatherShareData.mLunarUpdateDate = info.mLunarUpdateDate;
				weatherShareData.mLastUpdateTime = info.mLastUpdateTime;
				
				PMInfo.PMItem pmItem = weatherInfo.mPMInfo;
				weatherShareData.mCurrentTemperature = info.mCurrentTemperature;
				weatherShareData.mHighTemperature = info.mHighTemperature;
				weatherShareData.mLowTemperature = info.mLowTemperature;
				weatherShareData.mWeatherDescription = info.mWeatherDescription;
				weatherShareData.mWeatherId = info.mWeatherId;
				
				// The weather library's wind level is stored in the share data's wind-speed field.
				weatherShareData.mWindSpeed = info.mWindLevel;
				weatherShareData.mWindDirection = info.mWindDirection;

				weatherShareData.mUV = info.mUV;
				weatherShareData.mHumidity = info.mHumidity;				
				// Sunrise and sunset are kept only as hour:minute strings.
				weatherShareData.mSunRise = MojiDateUtil.format(info.mSunRise, "HH:mm");
				weatherShareData.mSunSet = MojiDateUtil.format(info.mSunSet, "HH:mm");				
				weatherShareData.mDaylight = info.mDaylight;

				// PM 信息
				weatherShareData.mPMCityId = pmItem.mPMCityId;
				weatherShareData.mPMCityName = pmItem.mPMCityName;
				weatherShareData.mQualityIndex = pmItem.mQualityIndex;
				weatherShareData.mPublishTime = pmItem.mPublishTime;

				// 限行尾号
				try {
					// The car limit comes from the second day entry; if that lookup throws, the
					// exception is caught and the field keeps its default.
					weatherShareData.mCarLimit = weatherInfo.mWeatherDayDetailInfoList.get(1).mCarLimit;
				} catch(Exception e) {
					e.printStackTrace();
				}

				cityWeatherInfo.mWeatherShareData = weatherShareData;
				
				//存储天气信息
				GlobalApplication.saveWeatherInfo(cityWeatherInfo);
				
				//刷新天气信息
				if (MainDialogMgr.getInstance().getGaodeLocationDialog() != null && MainDialogMgr.getInstance().getGaodeLocationDialog().isShowing()) {
					MainDialogMgr.getInstance().dismissMainDialog();
					//设置下次更新时间
					WeatherAutoUpdateService.setNextUpdateTime();
						
					//设置选项为自动获取天气数据
					if (mSettingType == SETTING_TYPE.SETTING_WEATHER) {
						mIsFollowWeather = true;
						GlobalApplication.saveIsFollowWeather(mIsFollowWeather);
						setIsFollowWeatherIcon();
					} else if (mSettingType == SETTING_TYPE.SETTING_TEXT) {
						mIsShowText = true;
						GlobalApplication.saveIsShowText(mIsShowText);
						setIsShowText();
					}
						
					MainComUtils.broadcastForWeatherDataChange(this); //发送天气更新广播
						
					MainDialogMgr.getInstance().showGaodeLocationDialog(this, "定位成功", weatherShareData.mCityName);
					// Replaces the progress dialog with a success message naming the city,
					// dismissed after 1000 ms.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MainDialogMgr.getInstance().dismissMainDialog();
						}
					}, 1000);
				}
			} else {
				// On failure, the helper's failure message appears only if this screen's location
				// dialog was showing; the error is logged either way.
				if (MainDialogMgr.getInstance().getGaodeLocationDialog() != null && MainDialogMgr.getInstance().getGaodeLocationDialog().isShowing()) {
					MainDialogMgr.getInstance().dismissMainDialog();
					mLocationHelper.locationFail("无法获取定位信息", "连通网络，获取天气信息，体验实时跟随天气变化的神奇桌面壁纸~~");
				}
				MojiLog.d("get_weather_info_fail", "" + (result != null ? result.errMsg : null));
			}
		}
	}
	
	private void showEditDialog() {
		// The dialog object is created once and reused. Its content view is inflated again on
		// every call, so each opening gets fresh views and listeners.
		if (mEditDialog == null) {
			mEditDialog = new Dialog(this, R.style.NoTitleDialog);
		}
		mEditDialog.setCanceledOnTouchOutside(true);
		mEditDialog.show();

		Window dialogWindow = mEditDialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_interval, null);
		dialogWindow.setContentView(view);

		final EditText et_time = (EditText) view.findViewById(R.id.et_time);
		// Long-press is disabled on the input, so its text menu cannot be opened.
		et_time.setLongClickable(false);
		final TextView tv_checked_tab = (TextView) view.findViewById(R.id.tv_checked_tab);
		// Opens in minutes, showing the whole interval, when the stored interval has a minute part,
		// otherwise in hours.
		if (mTimeController.min != 0) {
			et_time.setText(mTimeController.getMinutes() + "");
			tv_checked_tab.setText("分钟");
		} else {
			et_time.setText(mTimeController.hour + "");
			tv_checked_tab.setText("小时");
		}

		LinearLayout ll_checked_tab = (LinearLayout) view.findViewById(R.id.ll_checked_tab);
		ll_checked_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching the unit shows the stored interval in that unit (all of it in minutes,
				// its whole hours in hours) and discards whatever was typed.
				if (tv_checked_tab.getText().toString().equals("小时")) {
					et_time.setText(mTimeController.getMinutes() + "");
					tv_checked_tab.setText("分钟");
				} else {
					et_time.setText(mTimeController.hour + "");
					tv_checked_tab.setText("小时");
				}

				// Keeps the cursor at the end of the replaced text.
				et_time.setSelection(et_time.getText().toString().length());
			}
		});

		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String txt_et_time = et_time.getText().toString();
				if (!TextUtils.isEmpty(txt_et_time)) {
					if (tv_checked_tab.getText().toString().equals("小时")) {
						// Hour checks run in order: the 24-hour cap, then the window length
						// compared in minutes, then zero. With a 720-minute window, 13 hours fails
						// since 720 < 780.
						if (Integer.parseInt(txt_et_time) > 24) { //根据选择的小时，评估
							toast("更新间隔不能大于24小时");
						} else if (mTimeController.getDiffByCompareTime(tv_update_start_time.getText().toString(), tv_update_end_time.getText().toString()) < Integer.parseInt(txt_et_time) * 60) {
							toast("更新间隔不能大于设定的时间间隔");
						} else if (Integer.parseInt(txt_et_time) == 0) {
							toast("更新间隔不能小于15分钟");
						} else {
							// An hour entry stores whole hours with no minute part, so the dialog
							// next opens in hours.
							mTimeController.setHour(txt_et_time);
							mTimeController.setMin(0);
							GlobalApplication.saveUpdateTimeInterval(mTimeController.getMinutes());
							tv_update_interval.setText(mTimeController.toString());
							mEditDialog.dismiss();
						}
					} else { //根据选择的分钟，评估
						// Minute checks run in order: the 1440 cap (24 hours), then the start–end
						// window, then the 15-minute floor.
						if (Integer.parseInt(txt_et_time) > 1440) {
							toast("更新间隔不能大于24小时");
						} else if (mTimeController.getDiffByCompareTime(tv_update_start_time.getText().toString(), tv_update_end_time.getText().toString()) < Integer.parseInt(txt_et_time)) {
							toast("更新间隔不能大于设定的时间间隔");
						} else if (Integer.parseInt(txt_et_time) < 15) {
							toast("更新间隔不能小于15分钟");
						} else {
							// Both parts are zeroed before setTimeByMinutes splits the entered
							// total, so no old value mixes in.
							mTimeController.setHour(0);
							mTimeController.setMin(0);
							mTimeController.setTimeByMinutes(txt_et_time);
							GlobalApplication.saveUpdateTimeInterval(mTimeController.getMinutes());
							tv_update_interval.setText(mTimeController.toString());
							mEditDialog.dismiss();
						}
					}
				} else {
					// An empty field is rejected without changing the stored interval.
					toast("您输入的时间不合法");
				}
			}
		});

		// Puts the cursor after the prefilled value so typing appends to it.
		et_time.setSelection(et_time.getText().toString().length());

		// Asks for the soft keyboard to appear with the dialog.
		mEditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * tv must hold "HH:mm" text; the pickers split it on ':' to read and rebuild the hour and
	 * minute parts.
	 */
	private void showTimePickerDialog(String dialogTitle, final TextView tv, final UPDATE_TIME_STYPE updateTimeStype) {
		if (mPickerDialog == null) {
			mPickerDialog = new Dialog(this, R.style.NoTitleDialog);
		}
		mPickerDialog.setCanceledOnTouchOutside(true);
		mPickerDialog.show();

		Window dialogWindow = mPickerDialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_picker, null);
		dialogWindow.setContentView(view);

		TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText(dialogTitle);

		MyPickerView pv_hour = (MyPickerView) view.findViewById(R.id.pv_hour);
		MyPickerView pv_minute = (MyPickerView) view.findViewById(R.id.pv_minute);

		List<String> dataList_hour = new ArrayList<String>();
		// Zero-padded values such as "08" match the saved time format, so setSelected can find the
		// current hour.
		for (int i = 0; i < 24; i++) {
			dataList_hour.add((i < 10 ? "0" + i : "" + i));
		}

		pv_hour.setData(dataList_hour);
		pv_hour.setSelected(tv.getText().toString().split(":")[0]);
		pv_hour.setOnSelectListener(new MyPickerView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Each selection rewrites the hour and saves at once, with no confirm button:
				// "08:30" with "21" picked becomes "21:30".
				tv.setText(text + ":" + tv.getText().toString().split(":")[1]);
				
				if (updateTimeStype == UPDATE_TIME_STYPE.START_TIME) {
					GlobalApplication.saveUpdateStartTime(tv.getText().toString());
				} else {
					GlobalApplication.saveUpdateEndTime(tv.getText().toString());
				}
			}
		});

		List<String> dataList_minute = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			dataList_minute.add((i < 10 ? "0" + i : "" + i));
		}

		pv_minute.setData(dataList_minute);
		pv_minute.setSelected(tv.getText().toString().split(":")[1]);
		pv_minute.setOnSelectListener(new MyPickerView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Keeps the current hour and replaces only the minute, then saves to the start or
				// end time chosen by updateTimeStype.
				tv.setText(tv.getText().toString().split(":")[0] + ":" + text);
				if (updateTimeStype == UPDATE_TIME_STYPE.START_TIME) {
					GlobalApplication.saveUpdateStartTime(tv.getText().toString());
				} else {
					GlobalApplication.saveUpdateEndTime(tv.getText().toString());
				}
			}
		});
	}
}

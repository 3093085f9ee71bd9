/*
 * Runs the main wallpaper-package grid. It keeps mWallpaperPackageList as the adapter's data: two
 * empty placeholder entries at positions 0 and 1, then the user's packages from the server, then
 * recommended packages tagged GOOD_PUSH at the tail. Pull-to-refresh, drawer closing, login events
 * and RefreshMainActivityEvent reload the top of the list through getWallpaperPackageHttp or
 * modifyWallpaperPackageList, while onScroll appends later pages with mPageCursor; mIsRefreshing
 * and mIsEnd gate overlapping and further loads. The floating button switches mRotateState between
 * normal and edit mode, and in edit mode item clicks collect positions and ids in IDsHashMap for a
 * batch delete. Main-thread EventBus handlers also rebuild the shared weather data, update the
 * drawer header on login and logout, and drive the first-use guide overlays.
 */
package com.dradenix.wallpaper.model.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.common.LocationHelper;
import com.dradenix.wallpaper.data.WallpaperPackage;
import com.dradenix.wallpaper.data.enumdata.GRID_DELETE_ICON_STATE;
import com.dradenix.wallpaper.data.enumdata.GRID_FUNCTION_STATE;
import com.dradenix.wallpaper.data.enumdata.GRID_WALLPAPER_TYPE;
import com.dradenix.wallpaper.data.enumdata.LOCATION_TYPE;
import com.dradenix.wallpaper.data.enumdata.PULL_TYPE;
import com.dradenix.wallpaper.event.EVENT_TAG;
import com.dradenix.wallpaper.event.EventManager;
import com.dradenix.wallpaper.eventbus.ExitSuccessEvent;
import com.dradenix.wallpaper.eventbus.LoginSuccessEvent;
import com.dradenix.wallpaper.eventbus.RefreshMainActivityEvent;
import com.dradenix.wallpaper.eventbus.RefreshMainActivityEvent.UPDATE_TYPE;
import com.dradenix.wallpaper.eventbus.RotateNormalFloatBtnEvent;
import com.dradenix.wallpaper.model.owner.LoginAndRegistActivity;
import com.dradenix.wallpaper.model.owner.LoginFragment;
import com.dradenix.wallpaper.model.owner.RegistForPhoneFragment;
import com.dradenix.wallpaper.network.WallpaperPackageDeleteRequest;
import com.dradenix.wallpaper.network.WallpaperPackageListGetRequest;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.entity.WallpaperPackageListResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.service.WeatherAutoUpdateService;
import com.dradenix.wallpaper.util.AppUtil;
import com.dradenix.wallpaper.util.FileUtil;
import com.dradenix.wallpaper.util.MojiDateUtil;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.ToastUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.wallpaper.view.FunctionLinearLayout;
import com.dradenix.wallpaper.view.MyHeaderGridView;
import com.dradenix.wallpaper.view.PullToFreshContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主瀑布流界面
 * 
 */
public class MainWaterfallActivity extends BaseDrawerModelActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private FrameLayout fl_rotate_btn;
	private ImageView iv_navigation_function, iv_rotate_btn;

	private PullToFreshContainer mRefreshView;

	public MyHeaderGridView gv_wallpaper_waterfall;

	private MainWaterfallGridAdapter mWaterfallAdapter;
	/**
	 * Handed to the adapter's constructor in initMainView and never reassigned. Each change made
	 * here is followed by notifyDataSetChanged. Every rebuild adds the two placeholders first, and
	 * the last mPushWallpaperCount entries are recommended packages.
	 */
	private List<WallpaperPackage> mWallpaperPackageList = new ArrayList<WallpaperPackage>();

	/**
	 * First-use guide overlays: rl_navigation_main is shown from onResume or after a successful
	 * location, and taps move the guide from the make hint to the function hint, then hide it.
	 */
	private RelativeLayout rl_navigation_main, rl_navigation_make,
			rl_navigation_function;

	private Animation mBounceBtnAnimation, mRotateBtnAnimation;

	/**
	 * Time of the last unconfirmed back press, compared against the 1500 ms exit window in
	 * onBackPressed.
	 */
	private long mBackPressedTime;

	/**
	 * True while a list request or a pull-to-refresh is pending. onScroll won't start another page
	 * while it is set, and finishPullToRefresh only completes the container when it is set.
	 */
	private boolean mIsRefreshing = false;
	/**
	 * Set when a response holds fewer entries than requested, or none. It blocks paging in
	 * onScroll until a top reload clears it.
	 */
	private boolean mIsEnd = false;
	/**
	 * Cursor from the last response, passed when the next page is requested. Top reloads send ""
	 * instead.
	 */
	private String mPageCursor = "";
	/**
	 * Maps grid position to package id for the items selected for deletion in edit mode. Keying by
	 * position lets a second click remove the selection, and the keys are later sorted to remove
	 * the rows.
	 */
	public Map<Integer, Long> IDsHashMap = new HashMap<Integer, Long>();
	/**
	 * Stops a second delete request while one is in flight. It is reset in both request callbacks.
	 */
	private boolean mIsExecutingDelete = false;

	/**
	 * Set when a login or logout event closes an open drawer, so that the list reload runs in
	 * onDrawerClosed instead of immediately.
	 */
	private boolean mIsCloseDrawerRefresh = false;

	/**
	 * True once the activity has been resumed at least once. The first onResume therefore never
	 * shows the main guide.
	 */
	private boolean mHasResumedBefore = false;
	public boolean mIsOnPause = false; // 相当于Activity是否不可见

	/**
	 * Count of recommended packages at the tail of the list. Later pages are inserted in front of
	 * them, and onScroll adds this count when deciding to page.
	 */
	private int mPushWallpaperCount;

	private LocationHelper mLocationHelper;
	/**
	 * A NoTopRefresh event sets this for positions of 4 or more. The next onContainerRefresh then
	 * reloads through modifyInfoForRefresh and resets it to -1.
	 */
	private int mPendingRefreshPosition = -1; // -1为false，其它位置为需要刷新的位置

	/**
	 * handleMessage is empty, so the handler only runs the runnables posted with postDelayed. Its
	 * callbacks are removed in onDestroy.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
		}
	};

	@Override
	protected void onPause() {
		mIsOnPause = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsOnPause = false;
		// 未显示过首页引导、非首次进入，且定位对话框与提示对话框都未显示时，显示首页引导
		if (!GlobalApplication.getMainNavigation()
				&& mHasResumedBefore
				&& MainDialogMgr.getInstance().getGaodeLocationDialog() != null
				&& !MainDialogMgr.getInstance().getGaodeLocationDialog()
						.isShowing()
				&& MainDialogMgr.getInstance().getAlertDialog() != null
				&& !MainDialogMgr.getInstance().getAlertDialog().isShowing()) {
			// The drawer is closed before the guide overlay is shown, and the saved flag keeps the
			// guide from appearing again.
			if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
				drawer_layout.closeDrawer(Gravity.LEFT);
			}
			rl_navigation_main.setVisibility(View.VISIBLE);
			GlobalApplication.saveMainNavigation(true);
		}
		mHasResumedBefore = true;
	}

	@Override
	protected void clickEditFunctionBtn() {
		rl_title_edit.setVisibility(View.GONE);

		rl_title_edit_cancel.setVisibility(View.VISIBLE);

		tv_title_name.setText("编辑");

		mBounceBtnAnimation = AnimationUtils.loadAnimation(this,
				R.anim.anim_float_btn_convert);
		fl_rotate_btn.startAnimation(mBounceBtnAnimation);

		mRotateBtnAnimation = AnimationUtils.loadAnimation(this,
				R.anim.anim_float_btn_right_rotate);
		iv_rotate_btn.startAnimation(mRotateBtnAnimation);

		// 更改Grid状态
		mWaterfallAdapter.setGridFunctionState(GRID_FUNCTION_STATE.EDIT);
		if (mWallpaperPackageList.size() > 0) {
			mWaterfallAdapter.notifyDataSetChanged();
		}
		mRotateState = true;
	}

	@Override
	protected void clickNormalFunctionBtn() {
		IDsHashMap.clear();

		rl_title_edit_cancel.setVisibility(View.GONE);

		rl_title_edit.setVisibility(View.VISIBLE);

		tv_title_name.setText("晴空壁纸");

		mRotateBtnAnimation = AnimationUtils.loadAnimation(this,
				R.anim.anim_float_btn_left_rotate);
		iv_rotate_btn.startAnimation(mRotateBtnAnimation);

		// 首先更改Adapter的状态，然后执行刷新操作
		mWaterfallAdapter.setGridFunctionState(GRID_FUNCTION_STATE.NORMAL);
		// Check marks set in onItemClick are cleared in the model as well as the views. Only
		// USER_MAKE entries showing SHOW are reset to HIDE, and index 0, a placeholder, is
		// skipped.
		for (int i = 1; i < mWallpaperPackageList.size(); i++) {
			if (mWallpaperPackageList.get(i).gridWallpaperType == GRID_WALLPAPER_TYPE.USER_MAKE) {
				if (mWallpaperPackageList.get(i).gridDeleteIconState == GRID_DELETE_ICON_STATE.SHOW) {
					mWallpaperPackageList.get(i).gridDeleteIconState = GRID_DELETE_ICON_STATE.HIDE;
				}
			}
		}
		if (mWallpaperPackageList.size() > 0) {
			mWaterfallAdapter.notifyDataSetChanged();
		}
		mRotateState = false;
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_main_wallpaper);
		mLocationHelper = new LocationHelper(this);

		// The matching unregister is in onDestroy. MainDialogMgr's singleton dialogs are cleared
		// here and again on destroy.
		EventBus.getDefault().register(this);
		MainDialogMgr.getInstance().clearDialog();
		Gl.init(getApplicationContext());

		isFirstRun(); // 首次运行时判断是否需要提示用户安装支持的天气应用版本
	}

	/** 判断是否为第一次执行此操作 */
	private void isFirstRun() {
		// The isFirstRun flag in the "share" preferences is cleared on the first launch, whatever
		// the version check finds. The install prompt is therefore considered only once.
		SharedPreferences sp = getSharedPreferences("share", MODE_PRIVATE);
		boolean isFirstRun = sp.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = sp.edit();
		if (isFirstRun) {
			Log.d("debug", "第一次运行");
			editor.putBoolean("isFirstRun", false);
			editor.commit();
			if (!AppUtil.isInstalledSupportProviderVersion(this)) {
				// 弹出对话框
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						getApplicationContext());
				alertDialog.setTitle("温馨提示");
				alertDialog.setMessage("为保证晴空壁纸能够跟随天气变化，建议您安装晴空天气6.0.4及以上版本配合使用");
				alertDialog.setCancelable(true);
				alertDialog.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
				AlertDialog alert = alertDialog.create();
				// The dialog is built on the application context and given the system alert window
				// type, so it is not attached to this activity's window.
				alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alert.show();
			}
		} else {
			Log.d("debug", "不是第一次运行");
		}
	}

	@Override
	protected void initMainView() {
		rl_navigation_main = (RelativeLayout) findViewById(R.id.rl_navigation_main);
		rl_navigation_make = (RelativeLayout) findViewById(R.id.rl_navigation_make);
		rl_navigation_function = (RelativeLayout) findViewById(R.id.rl_navigation_function);
		iv_navigation_function = (ImageView) findViewById(R.id.iv_navigation_function);
		iv_rotate_btn = (ImageView) findViewById(R.id.iv_rotate_btn);
		fl_rotate_btn = (FrameLayout) findViewById(R.id.fl_rotate_btn);

		mRefreshView = (PullToFreshContainer) findViewById(R.id.ll_pulltorefresh);
		initPullToRefresh();

		// These two empty packages are the fixed entries at positions 0 and 1. onItemClick
		// previews them with ids -1 and -2 and refuses to delete them.
		mWallpaperPackageList.add(new WallpaperPackage());
		mWallpaperPackageList.add(new WallpaperPackage());

		gv_wallpaper_waterfall = (MyHeaderGridView) findViewById(R.id.gv_wallpaper_waterfall);
		mWaterfallAdapter = new MainWaterfallGridAdapter(MainWaterfallActivity.this, mWallpaperPackageList);
		// 滚动时暂停加载Bitmap显示，防止卡顿现象
		gv_wallpaper_waterfall.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));
		gv_wallpaper_waterfall.setAdapter(mWaterfallAdapter);
	}

	/** 初始化下拉刷新 */
	private void initPullToRefresh() {
		mRefreshView.setRefreshTextID(R.string.loading);
		mRefreshView.setOnRefreshListener(new PullToFreshContainer.OnContainerRefreshListener() {
			@Override
			public void onContainerRefresh() {
				// A pending position from a NoTopRefresh event takes priority. The reload then
				// fetches enough rows to include that position rather than only the first page.
				if (mPendingRefreshPosition != -1) {
					modifyInfoForRefresh(mPendingRefreshPosition);
					mPendingRefreshPosition = -1;
				} else {
					mLocationHelper.setLocationType(LOCATION_TYPE.REFRESH_LOCATION);
					// Refresh is refused in edit mode. mIsRefreshing is set so that the delayed
					// finishPullToRefresh passes its guard and closes the spinner after 200 ms.
					if (mRotateState) {
						mIsRefreshing = true;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								toast("编辑状态下不可下拉刷新");
								finishPullToRefresh();
							}
						}, 200);
					} else {
						if (Util.isConnectInternet()) { // 有网状态去请求服务器
							mIsEnd = false;
							mIsRefreshing = true;
							// A new location is requested only when the available provider version
							// is not installed, the first location step is already marked done
							// (1), and follow-weather is on.
							if (!AppUtil.isInstalledAvailableVersion(MainWaterfallActivity.this)) {
								if (GlobalApplication.getFirstLocation() == 1) {
									if (GlobalApplication.getIsFollowWeather()) {
										mLocationHelper.getLocation();
									}								
								}
							}
							// 更新天气
							EventManager.getInstance().notifEvent(
									EVENT_TAG.HOME_DOWN_UPDATE);
							getWallpaperPackageHttp(PULL_TYPE.PULL_TO_TOP.ordinal(), "");
						} else {
							toast(R.string.network_exception);
							// Set so that the delayed finishPullToRefresh passes its guard and
							// completes the container after 1 s.
							mIsRefreshing = true;
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									finishPullToRefresh();
								}
							}, 1000);
						}
					}
				}
			}
		});
	}

	@Override
	protected void initMainEvent() {
		fl_rotate_btn.setOnClickListener(this);
		gv_wallpaper_waterfall.setOnItemClickListener(this);
		gv_wallpaper_waterfall.setOnItemLongClickListener(this);

		mDrawerToggle = new ActionBarDrawerToggle(this, drawer_layout,
				R.drawable.title_bar_back_selector, R.string.drawer_open,
				R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				// Consumes the flag set by the login and logout handlers, so the deferred reload
				// runs once after the drawer has closed.
				if (mIsCloseDrawerRefresh) {
					mIsCloseDrawerRefresh = false;
					updateInfoForRefresh();
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				if (!Util.isConnectInternet()) {
					toast(R.string.network_exception);
				}
			}
		};
		drawer_layout.setDrawerListener(mDrawerToggle);

		rl_navigation_make.setOnClickListener(this);
		rl_navigation_function.setOnClickListener(this);
	}

	@Override
	protected void initMainData() {	
		// Pushes the function guide image down by one grid item height plus 10 dp, and in from the
		// left by 15 dp.
		iv_navigation_function.setPadding(ResUtil.dpToPx(15),
				MainComUtils.getMainGridItemHeight() + ResUtil.dpToPx(10), 0, 0);
		mRefreshView.doRefresh();	
		// FirstLocation is 0 before the first location step and 1 after it. With the available
		// provider version installed, it is only marked done. Otherwise, when
		// Util.isNoAutoUpdateWeatherData holds, a NORMAL_LOCATION request starts with a progress
		// dialog. onDestroy can reset the value to 0 so that this step runs again.
		if (AppUtil.isInstalledAvailableVersion(this)) {
			if (GlobalApplication.getFirstLocation() == 0) {
				// 当安装新版之后，不用再次重新定位
				GlobalApplication.saveFirstLocation(1);
			}
		} else {
			if (Util.isNoAutoUpdateWeatherData()) {
				if (GlobalApplication.getFirstLocation() == 0) {
					mLocationHelper.setLocationType(LOCATION_TYPE.NORMAL_LOCATION);
					MainDialogMgr.getInstance().showGaodeLocationDialog(this, "定位中");
					mLocationHelper.getLocation();
					GlobalApplication.saveFirstLocation(1);
				}
			}
		}					
	}

	/**
	 * Does nothing unless mIsRefreshing is set, so a second call, or a call with nothing pending,
	 * is harmless. Any path that wants the spinner closed must set mIsRefreshing first.
	 */
	private void finishPullToRefresh() {
		if (mRefreshView != null && mIsRefreshing) {
			mRefreshView.onComplete();
			mIsRefreshing = false;
		}
	}

	/** 获取壁纸包列表 */
	private void getWallpaperPackageHttp(final int pagePast,
			final String pageCursor) {
		WallpaperPackageListGetRequest request = new WallpaperPackageListGetRequest(
				pagePast + "", "12", pageCursor,
				new RequestCallback<WallpaperPackageListResp>() {
					@Override
					public void onRequestSucceed(WallpaperPackageListResp resp) {
						if (resp.ok()) {
							if (null != resp.wallpaper_list && resp.wallpaper_list.size() > 0) {
								// A full page has 12 entries, so fewer means no more pages. For
								// example, 7 results set mIsEnd and onScroll stops paging.
								if (resp.wallpaper_list.size() < 12) {
									mIsEnd = true;
								}
								// A top reload rebuilds the whole list: two placeholders, then the
								// user's packages, then the recommendations. The recommendations
								// are tagged GOOD_PUSH so they cannot be selected for deletion and
								// a long press on them does not start edit mode.
								if (pagePast == PULL_TYPE.PULL_TO_TOP.ordinal()) {
									mWallpaperPackageList.clear();
									mWallpaperPackageList.add(new WallpaperPackage());
									mWallpaperPackageList.add(new WallpaperPackage());
									mWallpaperPackageList.addAll(resp.wallpaper_list);

									if (null != resp.recommend_list) {
										mPushWallpaperCount = resp.recommend_list.size();
										List<WallpaperPackage> tempList = new ArrayList<WallpaperPackage>();
										tempList.addAll(resp.recommend_list);
										for (int i = 0; i < tempList.size(); i++) {
											tempList.get(i).gridWallpaperType = GRID_WALLPAPER_TYPE.GOOD_PUSH; // 当为推荐壁纸包时，修改对应的状态，为了之后删除做铺垫
										}
										mWallpaperPackageList.addAll(tempList);
									}
								} else {
									// Later pages go in front of the recommended tail. For
									// example, 2 placeholders, 12 packages and 3 recommendations
									// give a size of 17, so the new page is inserted at index 14,
									// right after the twelfth package.
									mWallpaperPackageList.addAll(mWallpaperPackageList.size() - mPushWallpaperCount,
											resp.wallpaper_list);
								}
							} else {
								// An empty page ends paging. The list is reset to placeholders
								// plus recommendations only when it holds fewer than 12 entries or
								// getSnsID returns 0; otherwise the rows already loaded are kept.
								mIsEnd = true;
								// 没有数据时，需要将推送壁纸包添加进去
								if (mWallpaperPackageList.size() < 12
										|| AccountKeeper.getSnsID() == 0) {
									mWallpaperPackageList.clear();
									mWallpaperPackageList.add(new WallpaperPackage());
									mWallpaperPackageList.add(new WallpaperPackage());

									if (null != resp.recommend_list) {
										mPushWallpaperCount = resp.recommend_list.size();
										List<WallpaperPackage> tempList = new ArrayList<WallpaperPackage>();
										tempList.addAll(resp.recommend_list);
										for (int i = 0; i < tempList.size(); i++) {
											tempList.get(i).gridWallpaperType = GRID_WALLPAPER_TYPE.GOOD_PUSH; 
										}
										mWallpaperPackageList.addAll(tempList);
									}
								}
								MojiLog.d("没有更多了", "没有数据了");
							}
							// The cursor is stored for empty pages as well, and the adapter is
							// notified in both branches.
							mPageCursor = resp.page_cursor;
							mWaterfallAdapter.notifyDataSetChanged();
							// After a top reload with the container on screen, completion is
							// delayed by 300 ms. Paging loads and hidden containers finish at
							// once.
							if (mRefreshView.isShown()
									&& pagePast == PULL_TYPE.PULL_TO_TOP.ordinal()) {
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										finishPullToRefresh();
									}
								}, 300);
							} else {
								finishPullToRefresh();
							}
						} else {
							// On a server-side failure the message from the response code is shown
							// and the list is left unchanged.
							toast(resp.rc.p);
							finishPullToRefresh();
						}
					}

					@Override
					public void onRequestErr(Throwable e) {
						toast(e);
						finishPullToRefresh();
					}
				});
		request.doRequest();
	}

	/**
	 * 编辑完成后，更新列表中对应的壁纸包
	 * 
	 * @param id
	 * @param title
	 * @param thumbPath
	 */
	private void editWallpaperPackageList(long id, String title,
			String thumbPath) {
		// For an EditRefresh event it updates every entry with the given id in place. The id
		// becomes 0, the title is replaced, and the thumbnail changes only when a new path is
		// given. Zip path and MD5 are cleared, and the download branch in onItemClick needs both
		// of them to be non-empty.
		int length = mWallpaperPackageList.size();
		for (int i = 0; i < length; i++) {
			if (mWallpaperPackageList.get(i).id == id) {
				mWallpaperPackageList.get(i).id = 0;
				mWallpaperPackageList.get(i).title = title; // 最新标题
				if (!TextUtils.isEmpty(thumbPath)) { // 最新缩略图
					mWallpaperPackageList.get(i).picPath = thumbPath;
				}
				mWallpaperPackageList.get(i).zipPath = ""; // 修改完成，此时为无壁纸的判断
				mWallpaperPackageList.get(i).zipmd5 = "";
			}
		}
	}

	/** 编辑制作完成后，因修改导致更改后的刷新 */
	private void modifyWallpaperPackageList(final int position) {
		// Rounds up to whole pages of 12 past the position, so that one top request returns that
		// row. Position 4 gives (0+1)*12 = 12, and position 15 gives (1+1)*12 = 24.
		final int length = (position / 12 + 1) * 12;
		WallpaperPackageListGetRequest request = new WallpaperPackageListGetRequest(
				PULL_TYPE.PULL_TO_TOP.ordinal() + "", length + "", "",
				new RequestCallback<WallpaperPackageListResp>() {
					@Override
					public void onRequestSucceed(WallpaperPackageListResp resp) {
						if (resp.ok()) {
							// A null list, or fewer rows than the requested length, ends paging
							// just as a short page does in getWallpaperPackageHttp.
							if (null == resp.wallpaper_list || resp.wallpaper_list.size() < length) {
								mIsEnd = true;
							}
							// The list is rebuilt in the same layout as a top reload:
							// placeholders, then packages, then recommendations tagged GOOD_PUSH.
							mWallpaperPackageList.clear();
							mWallpaperPackageList.add(new WallpaperPackage());
							mWallpaperPackageList.add(new WallpaperPackage());
							if (null != resp.wallpaper_list) {
								mWallpaperPackageList.addAll(resp.wallpaper_list);
							}

							if (null != resp.recommend_list) {
								mPushWallpaperCount = resp.recommend_list.size();
								List<WallpaperPackage> tempList = new ArrayList<WallpaperPackage>();
								tempList.addAll(resp.recommend_list);
								for (int i = 0; i < tempList.size(); i++) {
									tempList.get(i).gridWallpaperType = GRID_WALLPAPER_TYPE.GOOD_PUSH; 
								}
								mWallpaperPackageList.addAll(tempList);
							}

							mPageCursor = resp.page_cursor;
							mWaterfallAdapter.notifyDataSetChanged();
							finishPullToRefresh();
						} else {
							toast(resp.rc.p);
							finishPullToRefresh();
						}
					}

					@Override
					public void onRequestErr(Throwable e) {
						toast(e);
						finishPullToRefresh();
					}
				});
		request.doRequest();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		MojiLog.d("dev_pref", "" + (firstVisibleItem + visibleItemCount));
		MojiLog.d("dev_behi", "" + visibleItemCount);
		// Adding mPushWallpaperCount makes paging start when the user reaches the end of their own
		// packages, before the recommended tail. For example, first 10, visible 6, 3
		// recommendations and a total of 19 give 10+6+3 = 19, which triggers a load.
		if (totalItemCount != 0
				&& ((firstVisibleItem + visibleItemCount + mPushWallpaperCount) >= totalItemCount)) {
			if (gv_wallpaper_waterfall != null) {
				if (!mWallpaperPackageList.isEmpty()) { // 列表不可为空
					if (!mIsEnd) { // 尚未进行到最后一页
						if (!mIsRefreshing) { // 非刷新状态才能启动此操作
							if (Util.isConnectInternet()) {
								// Set before the request so that later scroll callbacks don't
								// start duplicate loads. The request callbacks clear it through
								// finishPullToRefresh.
								mIsRefreshing = true;
								getWallpaperPackageHttp(
										PULL_TYPE.PULL_TO_BOTTOM.ordinal(),
										mPageCursor);
							} else {
								toast(R.string.network_exception);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {

	}

	/**
	 * Lets other screens put this activity back into normal mode.
	 */
	public void onEventMainThread(RotateNormalFloatBtnEvent temp) {
		clickNormalFunctionBtn();
	}

	@Override
	public void onClick(View view) {
		if (Util.canClick()) {
			switch (view.getId()) {
			case R.id.fl_rotate_btn: // 旋转按钮
				// In edit mode the float button deletes the selection. An empty selection only
				// shows a hint, and mIsExecutingDelete ignores taps while a delete is running.
				if (mRotateState) { // 编辑状态 下的删除按钮
					if (IDsHashMap.size() == 0) {
						toast("您还没有选择要删除的壁纸包呢~~");
					} else {
						if (Util.isConnectInternet()) {
							if (!mIsExecutingDelete) {
								mIsExecutingDelete = true;
								deleteWallpaperPackageHttp(IDsHashMap);
							}
						} else {
							toast(R.string.network_exception);
						}
					}
				} else { // 显示状态 下投稿		          
					// In normal mode the button opens wallpaper making, but only for a logged-in
					// user. Otherwise a dialog appears: confirm opens the login fragment and
					// cancel opens phone registration.
					if (AccountKeeper.getInstance().getMojiUserInfo() == null) {
						MainDialogMgr.getInstance().showLoginRegistDialog(this, new MainDialogCallback() {

							@Override
							public void onSure() {
								Intent intent = new Intent(getApplicationContext(),
										LoginAndRegistActivity.class);
								intent.putExtra("fragment", LoginFragment.class.getName());
								startActivity(intent);
								MainDialogMgr.getInstance().dismissMainDialog();
							}

							@Override
							public void onCancel() {
								Intent intent = new Intent(getApplicationContext(),
										LoginAndRegistActivity.class);
								intent.putExtra("fragment", RegistForPhoneFragment.class.getName());
								startActivity(intent);
								MainDialogMgr.getInstance().dismissMainDialog();
							}

						});
					} else {
						EventManager.getInstance().notifEvent(
								EVENT_TAG.WALLPAPER_MAKING_CLICK);						
						Intent intent1 = new Intent(getApplicationContext(),
								OrignalPaperActivity.class);
						startActivity(intent1);
					}
				}
				break;
			// Guide steps: tapping the make hint replaces it with the function hint, and tapping
			// that hides the whole guide.
			case R.id.rl_navigation_make:
				rl_navigation_make.setVisibility(View.GONE);
				rl_navigation_function.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_navigation_function:
				rl_navigation_main.setVisibility(View.GONE);
				break;                                     
			default:
				break;
			}
		}
	}

	/** 删除壁纸包 */
	private void deleteWallpaperPackageHttp(
			final Map<Integer, Long> IDsHashMap) {
		// Splits the selection into positions and ids and sends only the ids. On success it
		// deletes each package's saved folder and removes its row, and both callbacks then release
		// the delete guard and clear the selection.
		showLoadDialog();

		List<Integer> keyList = new ArrayList<Integer>();
		List<Long> valueList = new ArrayList<Long>();

		Iterator<Integer> iter = IDsHashMap.keySet().iterator();
		while (iter.hasNext()) {
			int key = iter.next();
			keyList.add(key);
			valueList.add(IDsHashMap.get(key));
		}
		// 位置从大到小排序，按此顺序移除时不影响其余位置
		final Integer[] idsIdx = MainComUtils.Big2SmallSort(keyList);

		final WallpaperPackageDeleteRequest request = new WallpaperPackageDeleteRequest(
				valueList, new RequestCallback<MojiBaseResp>() {
					@Override
					public void onRequestSucceed(MojiBaseResp resp) {
						if (resp.ok()) {
							Toast.makeText(getApplicationContext(), "删除成功",
									Toast.LENGTH_SHORT).show();

							if (null != mWallpaperPackageList) {
								// Removal goes from the highest position down, so earlier removals
								// don't shift the rows still to come. For example, positions {3,
								// 7, 5} are removed as 7, 5, 3.
								for (int idx : idsIdx) {
									// The save path is read from the row before the row is
									// removed.
									FileUtil.delFolder(MainComUtils
											.getSavePath(mWallpaperPackageList
													.get(idx).id));
									mWallpaperPackageList.remove(idx); // 移除指定项
								}

								// Returning to normal mode also calls notifyDataSetChanged, which
								// redraws the grid after the removals.
								clickNormalFunctionBtn(); // 置为正常状态
							}
						} else {
							toast(resp.rc.p);
						}

						// Reset on failure as well, so the user can select again and retry.
						mIsExecutingDelete = false;
						IDsHashMap.clear();

						dismissLoadDialog();
					}

					@Override
					public void onRequestErr(Throwable e) {
						toast(e);

						mIsExecutingDelete = false;
						IDsHashMap.clear();

						dismissLoadDialog();
					}
				});
		request.doRequest();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Always returns false, leaving the long press unconsumed. In normal mode any item except
		// a recommendation, the placeholders included, switches to edit mode.
		if (mRotateState) { // 删除状态下的长按无意义，且不消费

		} else {
			// 长按推送以外的项时进入编辑状态
			if (mWallpaperPackageList.get(position).gridWallpaperType != GRID_WALLPAPER_TYPE.GOOD_PUSH) {
				clickEditFunctionBtn(); // 置为编辑状态
			}
		}
		return false;
	}

	/** 天气更新结果回调 */
	public void onEventMainThread(WeatherUpdateEvent event) {
		// The event is acted on only when the notice string stored by GlobalApplication equals
		// this instance's toString().
		if (toString().equals(GlobalApplication.getEBusWeatherNotice())) {
			MojiLog.d("event_bus", "main_waterfall");
			// 显示定位的结果（成功、失败、提示信息），对天气获取结果的判断
			WeatherUpdater.Result result = event.getResult();
			if (result != null && result.errCode == 0) { // 获取成功
				CityWeatherInfo cityWeatherInfo = WeatherData
						.getCurrentCityInfo();
				WeatherMainInfo weatherInfo = cityWeatherInfo.mWeatherMainInfo;

				MojiLog.d("weather_info", "城市Id：" + weatherInfo.mCityId + "，城市："
						+ weatherInfo.mCityName + "，温度："
						+ weatherInfo.mCurrentTemperature + "℃" + "，风向："
						+ weatherInfo.mWindDirection + "，风级："
						+ weatherInfo.mWindLevel + "，湿度："
						+ weatherInfo.mHumidity + "%" + "，紫外线："
						+ weatherInfo.mUV + "，实况："
						+ weatherInfo.mWeatherDescription + "，空气指数：" + 500
						+ "，最低温度：" + weatherInfo.mLowTemperature + "，最高温度："
						+ weatherInfo.mHighTemperature + "，限行尾号："
						+ weatherInfo.mLimit);

				// Copies fields from the weather library's structures into a WeatherShareData,
				// wraps it in this app's CityWeatherInfo, saves it, broadcasts the change and
				// schedules the next automatic update.
				com.dradenix.wallpaper.data.CityWeatherInfo cityWeatherInfo2 = new com.dradenix.wallpaper.data.CityWeatherInfo();
				WeatherShareData mWeatherShareData = new WeatherShareData();
				mWeatherShareData.mUiFormatVersion = weatherInfo.mUiFormatVersion;
				mWeatherShareData.mCityId = weatherInfo.mCityId;
				mWeatherShareData.mCityName = weatherInfo.mCityName;
				mWeatherShareData.mTimezone = weatherInfo.mTimezone;
				mWeatherShareData.mSolarUpdateDate = weatherInfo.mSolarUpdateDate;
				mWeatherShareData.mLunarUpdateDate = weatherInfo.mLunarUpdateDate;
				mWeatherShareData.mLastUpdateTime = weatherInfo.mLastUpdateTime;
				PMInfo.PMItem mPMInfo = cityWeatherInfo.mPMInfo;

				mWeatherShareData.mCurrentTemperature = weatherInfo.mCurrentTemperature;
				mWeatherShareData.mHighTemperature = weatherInfo.mHighTemperature;
				mWeatherShareData.mLowTemperature = weatherInfo.mLowTemperature;
				mWeatherShareData.mWeatherDescription = weatherInfo.mWeatherDescription;
				mWeatherShareData.mWeatherId = weatherInfo.mWeatherId;
				mWeatherShareData.mWindSpeed = weatherInfo.mWindLevel;
				mWeatherShareData.mWindDirection = weatherInfo.mWindDirection;
				mWeatherShareData.mUV = weatherInfo.mUV;
				mWeatherShareData.mHumidity = weatherInfo.mHumidity;

				mWeatherShareData.mSunRise = MojiDateUtil.format(
						weatherInfo.mSunRise, "HH:mm");
				mWeatherShareData.mSunSet = MojiDateUtil.format(
						weatherInfo.mSunSet, "HH:mm");
				mWeatherShareData.mDaylight = weatherInfo.mDaylight;
				mWeatherShareData.mPMCityId = mPMInfo.mPMCityId;
				mWeatherShareData.mPMCityName = mPMInfo.mPMCityName;
				mWeatherShareData.mQualityIndex = mPMInfo.mQualityIndex;
				mWeatherShareData.mPublishTime = mPMInfo.mPublishTime;

				// The car limit is read from day-detail index 1. If that lookup throws, mCarLimit
				// is left unset and everything else is still saved.
				try {
					mWeatherShareData.mCarLimit = cityWeatherInfo.mWeatherDayDetailInfoList
							.get(1).mCarLimit;
				} catch (Exception e) {
					e.printStackTrace();
				}

				cityWeatherInfo2.mWeatherShareData = mWeatherShareData;

				// 更新共享文件天气信息
				GlobalApplication.saveWeatherInfo(cityWeatherInfo2);

				MainComUtils.broadcastForWeatherDataChange(this);
				// 设定下一次天气更新时间
				WeatherAutoUpdateService.setNextUpdateTime();

				// If the locating dialog is showing, it is replaced by a success dialog with the
				// city name for 1 s. After that the first-use guide is shown if it hasn't been
				// shown before.
				if (MainDialogMgr.getInstance().getGaodeLocationDialog() != null
						&& MainDialogMgr.getInstance().getGaodeLocationDialog()
								.isShowing()) {
					MainDialogMgr.getInstance().dismissMainDialog();
					MainDialogMgr.getInstance().showGaodeLocationDialog(this,
							"定位成功", mWeatherShareData.mCityName);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MainDialogMgr.getInstance().dismissMainDialog();
							if (!GlobalApplication.getMainNavigation()) {
								rl_navigation_main.setVisibility(View.VISIBLE);
								GlobalApplication.saveMainNavigation(true);
							}
						}
					}, 1000);
				}
			} else {
				// On failure or a null result any main dialog is closed and only the error message
				// is logged.
				MainDialogMgr.getInstance().dismissMainDialog();

				MojiLog.d("get_weather_info_fail", "" + (result != null ? result.errMsg : null));
			}	
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes any visible guide overlay. Otherwise two presses within 1500 ms exit:
		// presses at 0 and 1200 ms exit, while presses at 0 and 2000 ms only show the hint again
		// and restart the window.
		if (rl_navigation_make.getVisibility() == View.VISIBLE
				|| rl_navigation_function.getVisibility() == View.VISIBLE) { // 有遮罩功能图时点击返回操作
			rl_navigation_main.setVisibility(View.GONE);
			rl_navigation_make.setVisibility(View.GONE);
			rl_navigation_function.setVisibility(View.GONE);
		} else {
			long nowTime = System.currentTimeMillis();
			if (nowTime - mBackPressedTime < 1500) {
				// 退出前设定下一次天气更新时间
				WeatherAutoUpdateService.setNextUpdateTime();
				finish();
			} else {
				mBackPressedTime = nowTime;
				toast(R.string.double_click_exit);
			}
		}
	}

	// 从设置壁纸页面返回后，更新应用中的壁纸
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only the result for request code 457 confirms the temporary id as the wallpaper in use.
		// Leaving the system page is recorded for every result.
		if (requestCode == 457) {
			// When isUsedWallpaper reports the app's wallpaper as set, the temporary id is
			// promoted to the saved in-use id and the grid is redrawn.
			if (MainComUtils.isUsedWallpaper(this)) {
				toast(R.string.wallpaper_notify_used_moji_wallpaper);
				GlobalApplication
						.saveUseWallpaperId(GlobalApplication
								.getUseTempWallpaperId());
				mWaterfallAdapter.notifyDataSetChanged();
			}
		}
		GlobalApplication.saveIsAtSysPager(false);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void onEventMainThread(ExitSuccessEvent event) {
		if (rl_personal_bg != null) {
			rl_personal_bg
					.setBackgroundResource(R.drawable.shape_login_regist_com_blue_bg);
		}
		
		if (iv_header_logo != null) {
			iv_header_logo.setImageResource(R.drawable.left_drawer_face);
		}
		if (tv_nick != null) {
			tv_nick.setText("点击头像登录");
		}
		if (tv_account != null) {
			tv_account.setText("");
		}

		// Logout always ends edit mode. The list is reloaded only when the drawer was open, after
		// it closes.
		if (mRotateState) { // 编辑状态 下的删除按钮
			clickNormalFunctionBtn(); // 不论何种状态，用户退出登录后即回到正常状态
		}
		
		if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
			mIsCloseDrawerRefresh = true;
			drawer_layout.closeDrawer(Gravity.LEFT);					
		}
	}

	public void onEventMainThread(LoginSuccessEvent event) {
		MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
		if (userInfo != null) {
			/** 背景更改 */
			if(!TextUtils.isEmpty(userInfo.mBackgroundUrl)) {
				// The background image loads asynchronously, and only onLoadingComplete acts,
				// setting it on the drawer header.
				ImageLoader.getInstance().loadImage("http://cdn.wallpaper.example/images/background/"+userInfo.mBackgroundUrl, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {						
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {						
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {	
						// setBackground exists from API 16 (Jelly Bean). Older devices use
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							rl_personal_bg.setBackground(new BitmapDrawable(getResources(), bitmap));
						} else {
							rl_personal_bg.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
						}						
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}			
			/** 头像更改*/
			if (iv_header_logo != null) {			
				if (!TextUtils.isEmpty(userInfo.mAvatarUrl)) {
					ImageLoader.getInstance().displayImage(userInfo.mAvatarUrl, iv_header_logo);
				}
			}

			if (tv_nick != null) {
				tv_nick.setText(userInfo.mNickName);
			}
		}

		/** 账号更改 */
		if (tv_account != null && !TextUtils.isEmpty(GlobalApplication.getParamUserName())) {
			tv_account.setText(GlobalApplication.getParamUserName());
		}

		// 需要刷新列表
		if (event.isNeedRefresh) {
			if (mRotateState) { 
				clickNormalFunctionBtn(); // 登录后回到正常状态
			}
			
			if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
				mIsCloseDrawerRefresh = true;
				drawer_layout.closeDrawer(Gravity.LEFT);					
			} else {
				updateInfoForRefresh(); // 用户刷新
			}
		}
	}
	
	public void onEventMainThread(RefreshMainActivityEvent event) {
		// Each update type leads to one action: a pull refresh, a top reload, a positional reload,
		// an in-place edit, or a plain redraw with or without a toast.
		if (event.update_type == UPDATE_TYPE.PullToRefresh) {
			mRefreshView.doRefresh();
		} else if (event.update_type == UPDATE_TYPE.TopRefresh) {
			updateInfoForRefresh(); // 用户刷新
		} else if (event.update_type == UPDATE_TYPE.NoTopRefresh) {
			// Positions below 4 just refresh the first page. Higher positions are stored so that
			// the refresh listener fetches enough rows to include them.
			if (event.position < 4) { 
				mRefreshView.doRefresh();
			} else {
				mPendingRefreshPosition = event.position;
				mRefreshView.doRefresh();
			}
		} else if (event.update_type == UPDATE_TYPE.NotifyAdapter) {
			mWaterfallAdapter.notifyDataSetChanged();
		} else if (event.update_type == UPDATE_TYPE.EditRefresh) {
			editWallpaperPackageList(event.id, event.title, event.picPath);
			mWaterfallAdapter.notifyDataSetChanged();
		} else if (event.update_type == UPDATE_TYPE.NotifyAdapterWithToast) {
			ToastUtil.showToast(this, R.string.wallpaper_notify_used_moji_wallpaper);
			mWaterfallAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reloads the first page without pulling the container: it scrolls to the top, clears mIsEnd
	 * and sets mIsRefreshing so paging stays blocked until the response. With no network it only
	 * shows a toast.
	 */
	private void updateInfoForRefresh() {
		if (Util.isConnectInternet()) {
			mIsEnd = false;
			mIsRefreshing = true;

			gv_wallpaper_waterfall.setSelection(0);
			getWallpaperPackageHttp(PULL_TYPE.PULL_TO_TOP.ordinal(), "");
		} else {
			toast(R.string.network_exception);
		}
	}

	/**
	 * Called from the refresh listener. When offline it still sets mIsRefreshing, so the delayed
	 * finishPullToRefresh closes the spinner after 1 s.
	 */
	private void modifyInfoForRefresh(int position) {
		if (Util.isConnectInternet()) {
			mIsEnd = false;
			mIsRefreshing = true;

			modifyWallpaperPackageList(position);
		} else {
			toast(R.string.network_exception);
			mIsRefreshing = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finishPullToRefresh();
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		MainDialogMgr.getInstance().clearDialog();
		// 直接销毁则变为未定位状态
		if (Util.isNoAutoUpdateWeatherData()) {
			if (GlobalApplication.getFirstLocation() == 1) {
				if (!AppUtil.isInstalledAvailableVersion(this)) { 
					GlobalApplication.saveFirstLocation(0);
				}
			}
		}		
		// Pending delayed runnables are removed so none of them runs after destruction.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		mLocationHelper.destroyLocation();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mRotateState) { // 编辑状态下点击为选择删除
			WallpaperPackage myWallpaper = mWallpaperPackageList.get(position);
			GRID_WALLPAPER_TYPE gridWallpaperType = myWallpaper.gridWallpaperType;
			// The in-use package is refused before any other check.
			if (myWallpaper.id == GlobalApplication.getUseWallpaperId()) {
				toast("不能删除应用中的壁纸包");
			} else {
				// 前两项不可删除、推荐壁纸包不可删除、当前应用中的壁纸包不可删除
				if (position != 0 && position != 1
						&& gridWallpaperType != GRID_WALLPAPER_TYPE.GOOD_PUSH) { // 即不是前两项也不是推荐壁纸包
					// 点击后记录位置与ID，同时更改删除图标的状态
					LinearLayout ll_delete_checked_alert = (LinearLayout) view
							.findViewById(R.id.ll_delete_checked_alert);
					RelativeLayout rl_function = (RelativeLayout) view
							.findViewById(R.id.rl_function);
					// The check view's visibility decides the toggle. The first click shows it and
					// records position to id; the second hides it and removes that position.
					if (ll_delete_checked_alert.getVisibility() == View.GONE) {
						ll_delete_checked_alert.setVisibility(View.VISIBLE);
						rl_function.setVisibility(View.GONE);

						IDsHashMap.put(position, myWallpaper.id);
						mWallpaperPackageList.get(position).gridDeleteIconState = GRID_DELETE_ICON_STATE.SHOW;
					} else { // 已被选择过，取消选择
						ll_delete_checked_alert.setVisibility(View.GONE);
						rl_function.setVisibility(View.VISIBLE);

						IDsHashMap.remove(position);
						mWallpaperPackageList.get(position).gridDeleteIconState = GRID_DELETE_ICON_STATE.HIDE;
					}
				} else {
					toast("不能删除该壁纸包");
				}
			}
		} else { // 点击壁纸item后
			EventManager.getInstance().notifEvent(EVENT_TAG.HOME_PAPER_CLICK,
					"2");
			WallpaperPackage myWallpaper = mWallpaperPackageList.get(position);
			// Positions 0 and 1 are the placeholders, previewed with the fixed ids -1 and -2,
			// which are also saved as the preview id.
			if (position == 0) {
				GlobalApplication.savePreviewWallpaperId(-1L);
				Intent intent = new Intent(MainWaterfallActivity.this,
						WallpaperPreviewActivity.class);
				intent.putExtra("wallpaper_id", -1L);
				startActivity(intent);
			} else if (position == 1) {
				GlobalApplication.savePreviewWallpaperId(-2L);
				Intent intent = new Intent(MainWaterfallActivity.this,
						WallpaperPreviewActivity.class);
				intent.putExtra("wallpaper_id", -2L);
				startActivity(intent);
			} else {
				// 判断是否需要下载资源
				if (!MainComUtils.isNeedDownloadByCompareMD5(myWallpaper.id, myWallpaper.zipmd5)) {
					GlobalApplication.savePreviewWallpaperId(myWallpaper.id);
					Intent intent = new Intent(this,
							WallpaperPreviewActivity.class);
					intent.putExtra("wallpaper_id", myWallpaper.id);
					startActivity(intent);
				} else {
					if (!(Util.isNull(myWallpaper.zipmd5) || Util
							.isNull(myWallpaper.zipPath))) {
						// 开始触发下载
						MojiLog.d("count", "" + mWaterfallAdapter.getCount());
						MojiLog.d("count",
								"" + gv_wallpaper_waterfall.getChildCount());

						FunctionLinearLayout ll_function_main_text = (FunctionLinearLayout) view
								.findViewById(R.id.ll_function_main_text);
						ll_function_main_text
								.setWallpaperId(myWallpaper.id);
						ll_function_main_text.performClick();
					} else {
						ToastUtil.showToast(this, R.string.waterfall_wallpaper_in_making);
						// 刷新特定页面
						EventBus.getDefault().post(new RefreshMainActivityEvent(UPDATE_TYPE.NoTopRefresh, position));
					}
				}
			}
		}
	}
}

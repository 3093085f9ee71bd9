/*
 * Previews a numbered series of weather scenes drawn on a SurfaceView by AnimationMgr, lets the
 * user swipe between scenes, and applies the wallpaper. onResume builds or reuses the handler,
 * frame runnable, surface and manager; drawFrame then draws one frame and reposts itself after the
 * manager's delay, forming the render loop on mHandler. Swipes change mSceneId and post message 3
 * to resetScene, or message 1 for an edge toast. Teardown is split by two flags: a plain pause
 * tears down in onPause, a Home press seen through the close-system-dialogs broadcast waits for
 * onStop, and back or finish waits for onDestroy.
 */
package com.dradenix.wallpaper.model.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.AnimationMgr;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLSceneData;
import com.dradenix.wallpaper.event.EVENT_TAG;
import com.dradenix.wallpaper.event.EventManager;
import com.dradenix.wallpaper.eventbus.RefreshMainActivityEvent;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.util.ToastUtil;
import com.dradenix.wallpaper.util.log.MojiLog;

import de.greenrobot.event.EventBus;

/**
 * Activity-壁纸预览
 *
 */
public class WallpaperPreviewActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = WallpaperPreviewActivity.class.getName();

	/** 场景最大索引值 */
	private int mMaxSceneIndex = 8;
	/** 当前场景索引 */
	private int mSceneId;
	/** 场景介绍 */
	private String[] mWeatherIntroduceArr;

	/** 场景描述 */
	private TextView tv_weather_description;

	/** 预览动画控件 */
	private RelativeLayout rl_preview_anim;

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;

	/** 按钮和导航箭头 */
	private ImageView iv_arrow_left;
	private ImageView iv_arrow_right;
	private Button btn_application;

	/** Scene Position */
	private TextView tv_scene_curr_count;
	private TextView tv_scene_max_count;

	private AnimationMgr mAnimationMgr;
	/**
	 * Carries both the frame loop and the scene and toast messages; teardown nulls it so initView
	 * creates a fresh one on the next resume.
	 */
	private Handler mHandler;
	private Runnable mRunable;

	/** 移动距离 */
	private float mMoveDistance = 0;
	/**
	 * Raw X at touch down, used to measure the swipe on release.
	 */
	private float mDownRawX = 0;

	private XMLSceneData mXmlSceneData;

	/** 壁纸ID */
	private long mWallpaperId = -1;

	/** 返回键、Home键按下状态标识 */
	private boolean mIsPressedBack = false;
	private boolean mIsPressedHome = false;

	@Override
	protected void onPause() {
		// With neither flag set, teardown happens here; otherwise it is left to onStop (Home) or
		// onDestroy (back or finish).
		if (!mIsPressedBack && !mIsPressedHome) {
			// 销毁handler和runnable
			if (mHandler != null) {
				// Removing callbacks stops the drawFrame loop; nulling handler and runnable makes
				// initView rebuild them.
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
			if (mRunable != null) {
				mRunable = null;
			}
		}
		super.onPause();
		if (!mIsPressedBack && !mIsPressedHome) {
			if (mAnimationMgr != null) {
				mAnimationMgr.release();
				mAnimationMgr = null;
			}
			if(rl_preview_anim != null) {
				// initView only re-adds a SurfaceView when rl_preview_anim is null, so clearing
				// the container and nulling both lets a new surface be attached on resume.
				rl_preview_anim.removeAllViews();
				rl_preview_anim = null;
			}
			if (mSurfaceView != null) {
				mSurfaceView  = null;
				mSurfaceHolder = null;
			}
		}
	}
	
	@Override
	protected void onStop() {
		if (mIsPressedHome) {
			// 销毁handler和runnable
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
			if (mRunable != null) {
				mRunable = null;
			}
		}
		super.onStop();
		if (mIsPressedHome) {
			// Cleared so a later plain pause tears down in onPause again.
			mIsPressedHome = false;
			if (mAnimationMgr != null) {
				mAnimationMgr.release();
				mAnimationMgr = null;
			}
			if(rl_preview_anim != null) {
				rl_preview_anim.removeAllViews();
				rl_preview_anim = null;
			}
			if (mSurfaceView != null) {
				mSurfaceView  = null;
				mSurfaceHolder = null;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		mIsPressedBack = true;
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		// finish() also sets the back flag, so closing after apply or after the wallpaper result
		// defers teardown to onDestroy, like a back press.
		mIsPressedBack = true;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mHomeKeyEventReceiver);
		
		if (mIsPressedBack) {
			// 销毁handler和runnable
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
			if (mRunable != null) {
				mRunable = null;
			}
		}
		super.onDestroy();
		
		if (mIsPressedBack) {			
			if (mAnimationMgr != null) {
				mAnimationMgr.release();
				mAnimationMgr = null;
			}
			if(rl_preview_anim != null) {
				rl_preview_anim.removeAllViews();
				rl_preview_anim = null;
			}
			if (mSurfaceView != null) {
				mSurfaceView  = null;
				mSurfaceHolder = null;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.activity_wallpaper_preview);

		// 获取壁纸ID
		Intent intent = getIntent();
		if (intent != null) {
			// Starting scene index; initView uses it directly to index the introduction array, so
			// it must fit that array.
			mSceneId = intent.getIntExtra("PreviewAnimationIndex", 0);
			mWallpaperId = intent.getLongExtra("wallpaper_id", -1);
			// ID为-2时预览更多天气场景
			if(mWallpaperId == -2L) {
				MojiLog.d(TAG,  "WALLPAPER_ID" + mWallpaperId);
				// The last index goes from 8 to 21, so 22 scenes instead of 9; this changes the
				// shown total and the swipe bounds.
				mMaxSceneIndex = 21;
			}
		}

		//注册点击Home键的System广播
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	protected void onResume() {
		// Runs on every resume, recreating whatever teardown nulled and starting the render loop.
		initView();
		super.onResume();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		if (mRunable == null) {
			mRunable = new Runnable() {
				@Override
				public void run() {
					drawFrame();
				}
			};
		}

		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						showToast();
						break;
					case 3:
						resetScene();
						break;
					default:
						break;
					}
				}
			};
		}

		if(mSurfaceView == null) {
			mSurfaceView = new SurfaceView(this);
			mSurfaceHolder = mSurfaceView.getHolder();
			// Transparent, matching the window format set in onCreate.
			mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		}
		

		// 壁纸描述介绍
		if (mWallpaperId == -2L) {// 更多天气场景
			mWeatherIntroduceArr = getResources().getStringArray(R.array.array_more_weather_introduce);
		} else {// 普通壁纸
			mWeatherIntroduceArr = getResources().getStringArray(R.array.array_weather_introduce);
		}
		tv_weather_description = (TextView) findViewById(R.id.tv_weather_description);
		tv_weather_description.setText(mWeatherIntroduceArr[mSceneId]);

		if(rl_preview_anim == null) {
			rl_preview_anim = (RelativeLayout) findViewById(R.id.rl_preview_anim);
			rl_preview_anim.addView(mSurfaceView);
		}

		tv_scene_curr_count = (TextView) findViewById(R.id.tv_scene_curr_count);
		// Scene numbers are shown one-based: index 0 shows 1, and the total is mMaxSceneIndex + 1,
		// normally 9.
		tv_scene_curr_count.setText(String.valueOf((mSceneId + 1)));
		tv_scene_max_count = (TextView) findViewById(R.id.tv_scene_max_count);
		tv_scene_max_count.setText(String.valueOf(mMaxSceneIndex + 1));

		iv_arrow_left = (ImageView) findViewById(R.id.iv_arrow_left);
		iv_arrow_right = (ImageView) findViewById(R.id.iv_arrow_right);

		btn_application = (Button) findViewById(R.id.btn_application);
		btn_application.setOnClickListener(this);

		if(mXmlSceneData == null) {
			// Scene data is loaded once and kept across resumes, while the manager is released by
			// teardown and rebuilt here.
			mXmlSceneData = AnimationUtil.getXmlSceneData(this, 0, true);
		}
		if(mAnimationMgr == null) {
			mAnimationMgr = new AnimationMgr(this, mXmlSceneData, true);
		}
		mAnimationMgr.start();
		mAnimationMgr.setPreviewScene(mSceneId);

		setArrowVisible();
		drawFrame();
	}

	/**
	 * 执行动画
	 */
	private void drawFrame() {
		if (mSurfaceHolder != null) {
			Canvas canvas = null;
			try {
				// lockCanvas returns null while the surface is not ready, so early frames draw
				// nothing and the loop retries after the delay.
				canvas = mSurfaceHolder.lockCanvas();
				if (canvas != null)
					mAnimationMgr.drawFrame(canvas);
			} catch (Exception e) {
				MojiLog.e(TAG, "", e);
			} finally {
				// The canvas is posted even when drawing throws, so the surface is unlocked for
				// the next frame.
				if (canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}

		// The manager sets the frame pace; each frame schedules the next one.
		long delayMillis = mAnimationMgr.getDelayTimes();

		mHandler.postDelayed(mRunable, delayMillis);
	}

	/**
	 * 设置场景
	 */
	private void resetScene() {
		// Reached through message 3, after a swipe has already changed mSceneId.
		mAnimationMgr.setPreviewScene(mSceneId);
		tv_weather_description.setText(mWeatherIntroduceArr[mSceneId]);
		tv_scene_curr_count.setText(String.valueOf(mSceneId + 1));
		setArrowVisible();
	}

	/**
	 * 设置提示信息
	 */
	private void showToast() {
		// Only the two edge scenes toast, matching the swipe cases that send message 1.
		if(mSceneId == 0) {
			ToastUtil.showToast(this, R.string.preview_first_scene);
		} else if(mSceneId == mMaxSceneIndex) {
			ToastUtil.showToast(this, R.string.preview_last_scene);
		}
	}

	/**
	 * 设置左右箭头
	 */
	private void setArrowVisible() {
		if (mSceneId == 0) {
			iv_arrow_left.setVisibility(View.INVISIBLE);
			iv_arrow_right.setVisibility(View.VISIBLE);
		} else if (mSceneId == mMaxSceneIndex) {
			iv_arrow_left.setVisibility(View.VISIBLE);
			iv_arrow_right.setVisibility(View.INVISIBLE);
		} else {
			iv_arrow_left.setVisibility(View.VISIBLE);
			iv_arrow_right.setVisibility(View.VISIBLE);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownRawX = event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			// A positive distance is a rightward swipe, and within ±20 px nothing happens.
			// Example: down at 500 and up at 300 gives -200, which moves to the next scene unless
			// already at mMaxSceneIndex.
			mMoveDistance = event.getRawX() - mDownRawX;
			
			if (mHandler != null) {
				if(mMoveDistance > 20) {
					if(mSceneId > 0 && mSceneId <= mMaxSceneIndex) {
						mSceneId--;
						// Removing pending resets merges quick swipes into one resetScene 100 ms
						// after the last, while mSceneId changes at once.
						mHandler.removeMessages(3);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(3),100);
					} else {
						mHandler.removeMessages(1);
						// At the first scene a rightward swipe only posts the edge toast after 500
						// ms.
						mHandler.sendMessageDelayed(mHandler.obtainMessage(1),500);
					}
				} else if(mMoveDistance < -20) {
					if(mSceneId >= 0 && mSceneId < mMaxSceneIndex) {
						mSceneId++;
						mHandler.removeMessages(3);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(3),100);
					} else {
						mHandler.removeMessages(1);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(1),500);
					}
				}
			}
			break;
		default:
			break;
		}
	
		return super.onTouchEvent(event);
	}

	/** 事件回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared on every result, before the request code is checked.
		GlobalApplication.saveIsAtSysPager(false);
		
		// Only request code 457, with MainComUtils confirming the wallpaper is in use, promotes
		// the temporary id to the used id, asks the main list to refresh, and closes the preview.
		if (requestCode == 457
				&& MainComUtils.isUsedWallpaper(WallpaperPreviewActivity.this)) {

			// 更新当前使用壁纸，刷新壁纸列表
			GlobalApplication.saveUseWallpaperId(GlobalApplication.getUseTempWallpaperId());
			EventBus.getDefault().post(new RefreshMainActivityEvent(RefreshMainActivityEvent.UPDATE_TYPE.NotifyAdapterWithToast));
			
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_application: {
			EventManager.getInstance().notifEvent(EVENT_TAG.PREVIEW_USE_CLICK);
			// With weather-following on, the wallpaper is applied directly; otherwise
			// HandleWallpaperActivity receives the id. Either way the preview then closes.
			if (GlobalApplication.getIsFollowWeather()) {
				MainComUtils.doUseWallpaper(this, mWallpaperId, -1);
			} else {
				Intent intent = new Intent(this, HandleWallpaperActivity.class);
				intent.putExtra("wallpaper_id", mWallpaperId);
				startActivity(intent);
			}

			finish();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 监听Home键广播
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the reason extra matters: a Home press sets mIsPressedHome so teardown moves
			// from onPause to onStop, while the recent-apps reason changes nothing.
			if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// 获取广播中的reason字段值
				String reason = intent.getStringExtra(SYSTEM_REASON);

				if(TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					//表示按了home键
					mIsPressedHome = true;
				} else if(TextUtils.equals(reason,SYSTEM_HOME_KEY_LONG)) {
					//表示长按home键，显示最近使用的程序列表
				}
			}
		}
	};
}

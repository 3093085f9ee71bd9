/*
 * Shows a full-screen preview of one animated scene, drawn onto a code-built SurfaceView by
 * AnimationMgr. drawFrame renders a frame and re-posts itself on mHandler with the manager's
 * delay, forming a render loop. The starting index comes from the PreviewAnimationIndex extra.
 * Horizontal swipes step it within 0..SCENE_MAX_COUNT, and a delayed MSG_CHANGE_SCENE applies the
 * new index to the manager, description, counter and arrows. A swipe past either end schedules a
 * toast instead. Back, Home or stopping the activity kills the process.
 */
package com.dradenix.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.wallpaper.animation.AnimationMgr;
import com.dradenix.wallpaper.log.MojiLog;

/**
 * 预览页面
 */
public class WallpaperPreview extends Activity {
	private static final String TAG = WallpaperPreview.class.getName();

	/**
	 * Scene used when the intent has no PreviewAnimationIndex extra.
	 */
	private static final int SCENE_DEFAULT_VALUE = 0;
	/**
	 * Highest scene index: indices run 0..14, and the counter label shows 15.
	 */
	private static final int SCENE_MAX_COUNT = 14;

	/**
	 * Alpha 204 of 255 on black gives the description panel about 80 percent opacity.
	 */
	private static final int BACKGROUD_COLOR_ALPHA = 204;
	private static final int BACKGROUD_COLOR_RED = 0x00;
	private static final int BACKGROUD_COLOR_GREEN = 0x00;
	private static final int BACKGROUD_COLOR_BLUE = 0x00;

	private static final int HANDLER_CHANGE_SCENE_DELAY_TIME = 100;
	private static final int HANDLER_TOAST_DELAY_TIME = 500;

	/**
	 * Minimum horizontal travel, in raw pixels, for a touch to count as a swipe.
	 */
	private static final int SCENE_CHANGE_DISTANCE = 20;

	private static final int MSG_SHOW_TOAST = 0x01;
	private static final int MSG_CHANGE_SCENE = 0x03;

	private float move_distance = 0.0F;
	/**
	 * Raw x at ACTION_DOWN; ACTION_UP subtracts it to get move_distance, which is positive for a
	 * rightward swipe.
	 */
	private float move_up_value = 0.0F;

	/**
	 * Current scene index, kept within 0..SCENE_MAX_COUNT by the bounds checks in onTouchEvent.
	 */
	private int sceneId;

	private SurfaceView mSurfaceView;

	private SurfaceHolder mHolder;

	private AnimationMgr mAnimationMgr;

	private RelativeLayout mLayoutPreview;
	private RelativeLayout mLayoutDesc;

	private ImageView mArrowLeft, mArrowRight;

	private String[] mDescs;
	private TextView mTextCurr, mTextDesc, mTextCount;

	/**
	 * drawFrame re-posts this after every frame, so the render loop runs on the main thread.
	 */
	private Runnable renderRunnable = new Runnable() {

		@Override
		public void run() {
			drawFrame();
		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_TOAST:
				showToast();
				break;
			case MSG_CHANGE_SCENE:
				resetScene();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The window here and the surface holder in initView both use TRANSLUCENT, so the surface
		// keeps per-pixel alpha.
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.layout_scene_preview);

		initView();
		initAnimation();
	}

	/**
	 * 用户按HOME键或返回键时退出
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Finishes and then kills the process, so no render loop or pending message outlives the
		// preview.
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			Process.killProcess(Process.myPid());
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mAnimationMgr != null) {
			mAnimationMgr.release();
		}
		// Releases the animation manager before killing the process; queued render and scene
		// messages go with it.
		Process.killProcess(Process.myPid());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Needs initView to have run first, for mTextCurr, mDescs and the holder. The manager is
	 * started and given the scene before the first drawFrame starts the loop.
	 */
	public void initAnimation() {
		Intent intent = getIntent();
		if (intent != null) {
			sceneId = intent.getIntExtra("PreviewAnimationIndex", SCENE_DEFAULT_VALUE);
			mAnimationMgr = new AnimationMgr(this);
			mAnimationMgr.start();
			// 设置场景
			mAnimationMgr.setPreviewScene(sceneId);
			mTextCurr.setText(String.valueOf(sceneId + 1));
			mTextDesc.setText(mDescs[sceneId]);
			setArrowVisible();
			// 开始画效果
			drawFrame();
		}
	}

	public void initView() {
		// 新建SurfaceView
		mSurfaceView = new SurfaceView(this);
		// 获取SurfaceHolder
		mHolder = mSurfaceView.getHolder();
		mHolder.setFormat(PixelFormat.TRANSLUCENT);

		mLayoutPreview = (RelativeLayout) findViewById(R.id.RelativeLayout_view);
		mLayoutDesc = (RelativeLayout) findViewById(R.id.RelativeLayoutDesc);
		mTextDesc = (TextView) findViewById(R.id.preview_wallpaper_scene_des);
		mTextCurr = (TextView) findViewById(R.id.preview_wallpaper_current_value);
		mTextCount = (TextView) findViewById(R.id.preview_wallpaper_max_count);

		mArrowLeft = (ImageView) findViewById(R.id.arrow_left);
		mArrowRight = (ImageView) findViewById(R.id.arrow_right);

		// The SurfaceView is created in code and added to RelativeLayout_view rather than declared
		// in the layout.
		mLayoutPreview.addView(mSurfaceView);
		mLayoutDesc.setBackgroundColor(Color.argb(BACKGROUD_COLOR_ALPHA, BACKGROUD_COLOR_RED, BACKGROUD_COLOR_GREEN, BACKGROUD_COLOR_BLUE));
		mDescs = getResources().getStringArray(R.array.array_weather_introduce);
		mTextCount.setText(String.valueOf(SCENE_MAX_COUNT + 1));
	}

	/**
	 * lockCanvas returns null while the surface is not ready; then nothing is drawn but the loop
	 * still continues. unlockCanvasAndPost sits in finally, so a drawing exception never leaves
	 * the canvas locked.
	 */
	private void drawFrame() {
		Canvas mCanvas = null;
		try {
			mCanvas = mHolder.lockCanvas();
			if (mCanvas != null) {
				mAnimationMgr.drawFrame(mCanvas);
			}
		} catch (Exception e) {
			MojiLog.e(TAG, "draw frame erroe", e);
		} finally {
			if (mCanvas != null) {
				mHolder.unlockCanvasAndPost(mCanvas);
			}
		}

		// The next frame is scheduled with the manager's current delay, so the frame rate follows
		// the scene.
		long delayTime = mAnimationMgr.getDelayTimes();
		mHandler.postDelayed(renderRunnable, delayTime);
	}

	/**
	 * Runs from MSG_CHANGE_SCENE after onTouchEvent has already moved sceneId.
	 */
	private void resetScene() {
		mAnimationMgr.setPreviewScene(sceneId);
		mTextDesc.setText(mDescs[sceneId]);
		mTextCurr.setText(String.valueOf(sceneId + 1));
		setArrowVisible();
	}

	private void showToast() {
		// Only the two end scenes have a message. onTouchEvent posts MSG_SHOW_TOAST only when a
		// swipe runs past an end.
		if (sceneId == 0) {
			Toast.makeText(this, R.string.preview_first_scene, Toast.LENGTH_SHORT).show();
		} else if (sceneId == SCENE_MAX_COUNT) {
			Toast.makeText(this, R.string.preview_last_scene, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides the arrow that points past an end. A middle index shows both again, restoring one
	 * hidden earlier.
	 */
	private void setArrowVisible() {
		if (sceneId == 0) {
			mArrowLeft.setVisibility(View.INVISIBLE);
		} else if (sceneId == SCENE_MAX_COUNT) {
			mArrowRight.setVisibility(View.INVISIBLE);
		} else {
			mArrowLeft.setVisibility(View.VISIBLE);
			mArrowRight.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			move_up_value = event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			// Example: down at x 300 and up at x 250 gives -50, which is below -20, so sceneId 3
			// becomes 4. A travel of 15 either way is ignored.
			move_distance = event.getRawX() - move_up_value;
			// 向右滑动，切换到上一个场景
			if (move_distance > SCENE_CHANGE_DISTANCE) {
				if (sceneId > 0 && sceneId <= SCENE_MAX_COUNT) {
					sceneId--;
					mHandler.removeMessages(MSG_CHANGE_SCENE);
					// A pending scene change is dropped first, so quick swipes step sceneId each
					// time but refresh the scene once, 100 ms after the last.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CHANGE_SCENE), HANDLER_CHANGE_SCENE_DELAY_TIME);
				} else {
					mHandler.removeMessages(MSG_SHOW_TOAST);
					// At index 0 a right swipe schedules the first-scene toast after 500 ms,
					// cancelling any toast still pending.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW_TOAST), HANDLER_TOAST_DELAY_TIME);
				}
			}
			// 向左滑动，切换到下一个场景
			if (move_distance < -SCENE_CHANGE_DISTANCE) {
				if (sceneId >= 0 && sceneId < SCENE_MAX_COUNT) {
					sceneId++;
					mHandler.removeMessages(MSG_CHANGE_SCENE);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CHANGE_SCENE), HANDLER_CHANGE_SCENE_DELAY_TIME);
				} else {
					mHandler.removeMessages(MSG_SHOW_TOAST);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW_TOAST), HANDLER_TOAST_DELAY_TIME);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}

/*
 * Runs the live wallpaper: the service loads weather data when it is created and starts the
 * auto-update service for each engine it creates. Each engine owns an animation manager that draws
 * frames, plus a MojiWallpaperReceiver whose broadcasts are registered only while its surface
 * exists. Broadcast callbacks post numbered, delayed messages to the engine's handler, which
 * reloads weather data and resets the scene. Drawing runs as a loop: drawFrame reposts
 * renderRunnable after the manager's delay for as long as the wallpaper is visible.
 */
package com.dradenix.wallpaper.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.animation.AnimationMgr;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLSceneData;
import com.dradenix.wallpaper.data.WeatherData;
import com.dradenix.wallpaper.event.EVENT_TAG;
import com.dradenix.wallpaper.event.EventManager;
import com.dradenix.wallpaper.service.WeatherAutoUpdateService;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.wallpaper.util.log.UserLog;
import com.umeng.analytics.MobclickAgent;

/**
 * MOJI Wallpaper Service
 * 
 */
public class MojiWallpaperService extends WallpaperService {

	private static final String TAG = MojiWallpaperService.class.getName();

	@Override
	public void onCreate() {
		MojiLog.d(TAG, "onCreate");
		super.onCreate();
		// Weather data is loaded before any engine is created, so the first scene can be built
		// from it.
		GlobalApplication.loadWeatherData();
		GlobalApplication.saveIsAtSysPager(true);
		MojiLog.d("chao","MojiWallpaperServiceonCreate");
		MobclickAgent.onResume(this,GlobalApplication.getUmengKey(),GlobalApplication.getPartnerID());

	}

	@Override
	public void onDestroy() {
		MojiLog.d(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Called from the engine's onDestroy, so destroying the engine stops the whole service.
	 */
	public void stopService() {
		super.stopSelf();
	}

	@Override
	public Engine onCreateEngine() {
		MojiLog.d(TAG, "onCreateEngine");
		EventManager.getInstance().notifEvent(EVENT_TAG.PAPER_USE_CLICK); 
		// Starts the auto-update service each time a new engine is requested.
		WeatherAutoUpdateService.start(this, true);
		return new WallpaperEngine(this);
	}

	class WallpaperEngine extends Engine {
		private MojiWallpaperReceiver mReceiver;
		private AnimationMgr mAnimationMgr;

		private Context mContext;
		private boolean mVisible;

		// xml resource data
		private XMLSceneData mXmlSceneData;

		private WallpaperReceiverCallback mCallback;

		/**
		 * The callback is created before the receiver it is handed to, and the scene XML is loaded
		 * before AnimationMgr, which takes it as a constructor argument.
		 */
		public WallpaperEngine(Context context) {
			super();
			this.mContext = context;
			mCallback = new WallpaperReceiverCallback();
			mReceiver = new MojiWallpaperReceiver(mContext);
			mReceiver.setReceiverCallback(mCallback);
			initXMlData();
			mAnimationMgr = new AnimationMgr(mContext, mXmlSceneData, false);
			mAnimationMgr.start();
		}

		/**
		 * Loads only while the field is null; once construction has loaded it, later calls such as
		 * doResetPosition leave it unchanged.
		 */
		public void initXMlData() {
			if (mXmlSceneData == null) {
				mXmlSceneData = AnimationUtil.getXmlSceneData(mContext,
						-1, false);
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			MojiLog.d(TAG, "Engine onCreate");
			super.onCreate(surfaceHolder);

			surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		}

		@Override
		public void onDestroy() {
			MojiLog.d(TAG, "Engine onDestroy");
			super.onDestroy();
			// Drops pending messages and render callbacks so that none of them run against the
			// destroyed engine.
			mHandler.removeCallbacksAndMessages(null);
			MojiWallpaperService.this.stopService();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			MojiLog.d(TAG, "visible = " + visible);

			// drawFrame reads mVisible to decide whether to schedule the next frame; hiding the
			// wallpaper also removes the pending frame, which ends the loop.
			this.mVisible = visible;
			if (visible) {
				mAnimationMgr.setScene();
				mAnimationMgr.setPreview(isPreview());
				drawFrame();
			} else {
				mHandler.removeCallbacks(renderRunnable);
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// Redraws at once when the home screen scrolls, which also restarts the frame timer.
			drawFrame();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			MojiLog.d(TAG, "onSurfaceChanged");
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			MojiLog.d(TAG, "onSurfaceCreated");
			super.onSurfaceCreated(holder);
			// Receivers are registered only while a surface exists, and onSurfaceDestroyed removes
			// them again.
			mReceiver.addReceiver();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			MojiLog.d(TAG, "onSurfaceDestroyed");
			super.onSurfaceDestroyed(holder);
			mReceiver.removeReceiver();

			if (mAnimationMgr != null) {
				mAnimationMgr.release();
			}
		}

		/**
		 * Removing any pending message with the same code before posting merges bursts into one:
		 * three broadcasts 200 ms apart give one action 500 ms after the last. The other senders
		 * below work the same way.
		 */
		private void sendResetCityIndex() {
			mHandler.removeMessages(0);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 500);
		}

		private void sendReloadWeatherData() {
			mHandler.removeMessages(1);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 500);
		}
		
		private void sendResetScene() {
			mHandler.removeMessages(5);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(5), 500);
		}
		
		private void sendPkgChange() {
			mHandler.removeMessages(6);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(6), 500);
		}

		private void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas returns null when the surface is not ready, and in that case nothing
				// is drawn or posted.
				c = holder.lockCanvas();
				if (c != null) {
					mAnimationMgr.drawFrame(c);
				}
			} catch (Exception e) {
				MojiLog.e(TAG, "draw frame error", e);
			} finally {
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}

			// The manager's delay sets the frame interval; removing the callback first keeps at
			// most one frame pending.
			long delayTimes = mAnimationMgr.getDelayTimes();
			mHandler.removeCallbacks(renderRunnable);
			if (mVisible) {
				mHandler.postDelayed(renderRunnable, delayTimes);
			}
		}

		/**
		 * Created without a looper argument, so messages and renderRunnable run on the thread that
		 * constructs the engine.
		 */
		private final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Message codes: 0 city index changed, 1 weather data reloaded, 4 redraw, 5 scene
				// reset, 6 weather package changed.
				case 0:
					// Weather data is reloaded here only when there is no shared data yet.
					if(WeatherData.isNoShareData()){
						GlobalApplication.loadWeatherData();
					}					
					GlobalApplication.resetCurrCityIndex();
					mAnimationMgr.setScene();
					MojiLog.d("chao","ResetCity"+GlobalApplication.getCurrCityIndex());
					mHandler.removeCallbacks(renderRunnable);
					// A 10 ms delay restarts drawing almost immediately with the new city's scene.
					mHandler.postDelayed(renderRunnable, 10);
					break;
				case 1:
					GlobalApplication.loadWeatherData();
					MojiLog.d("chao","ReloadCity");
					UserLog.d(TAG, "天气改变，接收到广播");
					mAnimationMgr.resetScene();
					break;
				case 4:
					MojiLog.d("chao","setOffSet");
					drawFrame();
					break;
				case 5:
					if(WeatherData.isNoShareData()){
						GlobalApplication.loadWeatherData();
					}	
					mAnimationMgr.resetScene();
					MojiLog.d("chao","reSet");
				case 6:
					if(WeatherData.isNoShareData()){
						GlobalApplication.loadWeatherData();
					}	
					mAnimationMgr.resetScene();
					MojiLog.d("chao","PKGcHANGE");
					break;
				}
			}
		};

		private final Runnable renderRunnable = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};

		/**
		 * Each method posts a delayed handler message instead of doing the work inside onReceive,
		 * except doResetPosition, which acts at once.
		 */
		class WallpaperReceiverCallback implements MojiWallpaperReceiver.ReceiverCallback {
			public void doCityIdxChangedResult() {
				sendResetCityIndex();
				MojiLog.d(TAG, "doCityIdxChangedResult");
			}

			@Override
			public void doRefreshWeatherData() {
				sendReloadWeatherData();
				MojiLog.d(TAG, "doRefreshWeatherData");
			}

			@Override
			public void doRefreshWeatherCityData() {
				// Posts both a reload and a scene reset; the two are debounced separately, so both
				// run.
				sendReloadWeatherData(); // 重载城市数据
				sendResetScene();
				MojiLog.d(TAG, "doRefreshWeatherData");				
			}
			
			public void doCityContentChangedResult() {
				sendReloadWeatherData();
				MojiLog.d(TAG, "doCityContentChangedResult");
			}

			/**
			 * A removal or replacement of the weather app sets setting_download to true, and an
			 * install sets it to false in doWeatherPkgAddedResult. Both then restart the
			 * auto-update service and post a package-change message.
			 */
			public void doWeatherPkgChangedResult() {
				
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(MojiWallpaperService.this);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("setting_download", true);
				// commit writes synchronously, so the value is stored before the update service is
				// started.
				editor.commit();
				WeatherAutoUpdateService.start(MojiWallpaperService.this, true); //启动服务
				
				sendPkgChange();

				MojiLog.d(TAG, "doWeatherPkgChangedResult");
			}

			/**
			 * displayText is true when the screen turns on, and false when it turns off or a call
			 * is answered.
			 */
			public void doScreenReceiverResult(boolean displayText) {
				if (mAnimationMgr != null) {
					mAnimationMgr.setTextDisplay(displayText);
				}
				sendResetScene();
				// Screen and time changes both reschedule the next automatic weather update.
				WeatherAutoUpdateService.setNextUpdateTime();
				MojiLog.d(TAG, "doScreenReceiverResult");
			}

			public void doWeatherPkgAddedResult() {
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(MojiWallpaperService.this);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("setting_download", false);
				editor.commit();
				WeatherAutoUpdateService.start(MojiWallpaperService.this, true); //启动服务
				
				sendPkgChange();
				MojiLog.d(TAG, "doWeatherPkgAddedResult");
			}

			public void doSystemTimeChangedResult() {
				sendResetScene();
				WeatherAutoUpdateService.setNextUpdateTime();
				MojiLog.d(TAG, "doSystemTimeChangedResult");
			}

			@Override
			public void doResetPosition() {
				MojiLog.w(TAG, ">>>>重置壁纸数据");
				initXMlData();
				mAnimationMgr.resetScene();
				MojiLog.d("chao",">>>>重置壁纸数据");
			}
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		MojiLog.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

}

/*
 * Runs a live wallpaper whose engines draw animated frames through an AnimationMgr onto their
 * surfaces. A WallpaperReceiver, registered only while an engine's surface exists, reports city,
 * weather package, screen and time events to an inner callback. The callback posts delayed,
 * deduplicated messages to the engine's Handler, which calls into Gl and the animation manager and
 * may redraw. Drawing schedules itself: each drawFrame posts the next frame after the delay the
 * animation manager returns, but only while the engine is visible. The handler, the AnimationMgr
 * and the visibility flag are shared by the lifecycle callbacks, the receiver callbacks and the
 * render loop.
 */
package com.dradenix.wallpaper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.dradenix.wallpaper.animation.AnimationMgr;
import com.dradenix.wallpaper.common.WallpaperReceiver;
import com.dradenix.wallpaper.log.MojiLog;

public class WallpaperService extends android.service.wallpaper.WallpaperService {

    private static final String TAG = WallpaperService.class.getName();

    @Override
    public void onCreate() {
        MojiLog.d(TAG, "onCreate");
        super.onCreate();
        // Runs once per service creation, before the system asks for any engine through
        // onCreateEngine.
        Gl.loadWeatherData();
    }

    @Override
    public void onDestroy() {
        MojiLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    public void stopService() {
        // Called from an engine's onDestroy, so destroying that engine also ends the service.
        stopSelf();
    }

    @Override
    public Engine onCreateEngine() {
        MojiLog.d(TAG, "onCreateEngine");
        // Each call builds a separate engine with its own receiver, handler and AnimationMgr, so
        // two engines (for example a preview and the active wallpaper) never share render state.
        return new WallpaperEngine(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MojiLog.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    class WallpaperEngine extends Engine {

        private Context mContext;

        private WallpaperReceiver mReceiver;

        private WallpaperReceiverCallback mCallback;// 接口方法的示例化

        private AnimationMgr mAnimationMgr;

        private boolean mVisible;

        /**
         * Message codes: 0 and 1 come from the city-index and reload callbacks, 5 from the
         * package-added and time-changed callbacks, and 4 carries an x offset in arg2. Any other
         * code is ignored.
         */
        private final Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: // reset city index
                        Gl.resetCurrCityIndex();
                        mAnimationMgr.setScene();
                        // Removes the pending frame before posting a new one so that only one
                        // render chain runs; without this, two chains would each reschedule and
                        // double the frame rate.
                        mHandler.removeCallbacks(renderRunnable);
                        mHandler.postDelayed(renderRunnable, 10);
                        break;
                    case 1: // reload weather data
                        Gl.loadWeatherData();
                        mAnimationMgr.setScene();
                        break;
                    case 4: // set x offset
                        mAnimationMgr.setXoffset(msg.arg2);
                        drawFrame();
                        break;
                    case 5: // reset scene
                        mAnimationMgr.resetScene();
                        break;
                    default:
                        break;
                }
            }

        };

        /**
         * A single shared Runnable instance lets removeCallbacks cancel exactly the pending frame.
         */
        private final Runnable renderRunnable = new Runnable() {

            public void run() {
                drawFrame();
            }

        };

        public WallpaperEngine(Context context) {
            super();

            mContext = context;

            mCallback = new WallpaperReceiverCallback();
            mReceiver = new WallpaperReceiver(mContext);
            mReceiver.setReceiverCallback(mCallback);

            mAnimationMgr = new AnimationMgr(mContext);
            // The manager starts as soon as the engine is built, before any surface exists; it is
            // released in onSurfaceDestroyed.
            mAnimationMgr.start();
        }

        @Override
        public void onCreate(final SurfaceHolder surfaceHolder) {
            MojiLog.d(TAG, "Engine onCreate");
            super.onCreate(surfaceHolder);
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        }

        @Override
        public void onDestroy() {
            MojiLog.d(TAG, "Engine onDestroy");
            super.onDestroy();
            // The null token clears every pending message and runnable, which stops the render
            // loop and any debounced events after the engine is gone.
            mHandler.removeCallbacksAndMessages(null);
            WallpaperService.this.stopService();
        }

        @Override
        public void onVisibilityChanged(final boolean visible) {
            super.onVisibilityChanged(visible);
            MojiLog.d(TAG, "visible = " + visible);
            // drawFrame reads mVisible to decide whether to queue the next frame. Becoming visible
            // refreshes the scene and restarts the loop with an immediate draw.
            mVisible = visible;
            if (visible) {
                this.mAnimationMgr.setScene();
                mAnimationMgr.setPreview(this.isPreview());
                drawFrame();
            } else {
                // Together with mVisible being false, this stops the loop: no frame is pending and
                // drawFrame will not queue another.
                mHandler.removeCallbacks(renderRunnable);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                int xPixelOffset, int yPixelOffset) {
            // The platform reports xOffset in the range 0 to 1 across the home screens. The
            // immediate draw also resets the pending frame.
            this.mAnimationMgr.setXoffset(xOffset);
            drawFrame();
        }

        @Override
        public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            MojiLog.d(TAG, "onSurfaceChanged");
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(final SurfaceHolder holder) {
            MojiLog.d(TAG, "onSurfaceCreated");
            super.onSurfaceCreated(holder);
            // Broadcast callbacks can arrive only between here and onSurfaceDestroyed, which
            // removes the receiver.
            mReceiver.addReceiver();
        }

        @Override
        public void onSurfaceDestroyed(final SurfaceHolder holder) {
            MojiLog.d(TAG, "onSurfaceDestroyed");
            super.onSurfaceDestroyed(holder);
            mReceiver.removeReceiver();
            if (null != this.mAnimationMgr)
                this.mAnimationMgr.release();
        }

        private void sendResetCityIndex() {
            // Debounces bursts: for example, events at 0 ms and 300 ms collapse into a single
            // message handled at 800 ms. The reload and reset-scene senders below follow the same
            // pattern.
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

        /**
         * lockCanvas can return null when the surface is not ready; nothing is drawn then, but the
         * next frame is still scheduled. Drawing exceptions are logged, and the finally block
         * posts any locked canvas so the surface is never left locked.
         */
        private void drawFrame() {
            final SurfaceHolder holder = this.getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null)
                    this.mAnimationMgr.drawFrame(c);
            } catch (Exception e) {
                MojiLog.e(TAG, "draw frame erroe", e);
            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }

            // The manager controls the frame rate; for example, a delay of 40 ms gives about 25
            // frames per second.
            final long delayMillis = this.mAnimationMgr.getDelayTimes();
            mHandler.removeCallbacks(renderRunnable);
            if (this.mVisible)
                mHandler.postDelayed(renderRunnable, delayMillis);
        }

        /**
         * Maps receiver events onto the engine: a city-index change resets the index, content or
         * package changes reload data, and a package added or a system time change resets the
         * scene. These all go through debounced handler messages.
         */
        class WallpaperReceiverCallback implements WallpaperReceiver.ReceiverCallback {

            @Override
            public void doCityIdxChangedResult() {
                WallpaperEngine.this.sendResetCityIndex();
            }

            @Override
            public void doCityContentChangedResult() {
                WallpaperEngine.this.sendReloadWeatherData();
            }

            @Override
            public void doWeatherPkgChangedResult() {
                WallpaperEngine.this.sendReloadWeatherData();
            }

            @Override
            public void doScreenReceiverResult(final boolean isOn) {
                // The screen on/off state goes straight to the manager, without the handler delay.
                if (null != WallpaperEngine.this.mAnimationMgr)
                    WallpaperEngine.this.mAnimationMgr.setTextDisplay(isOn);
            }

            @Override
            public void doWeatherPkgAddedResult() {
            	WallpaperEngine.this.sendResetScene();
            }

            @Override
            public void doSystemTimeChangedResult() {
                WallpaperEngine.this.sendResetScene();
            }

        }

    }
}

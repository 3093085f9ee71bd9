/*
 * Shows a splash screen, then opens MainWaterfallActivity and finishes. On the first run after
 * install it shows a wide image in a scroll view, waits for layout to learn the image's width,
 * then slides the image left by the amount it exceeds the screen while fading in a mask and a top
 * panel. The end of the top panel's fade clears the first-install flag and moves on. On later runs
 * a static image is shown and the move happens after one second through mHandler.
 */
package com.dradenix.wallpaper.model.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.util.UiUtil;

/**
 * 显示启动页
 *
 */
public class SplashActivity extends BaseFragmentActivity {

	/**
	 * Used only to post the delayed move on later runs; it handles no messages.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	private HorizontalScrollView hsv_splash;

	/** 静态图片淡入 */
	private ImageView iv_frame_mask;
	private ImageView iv_splash;
	private ImageView iv_splash_static;
	/** 顶部立即体验淡入 */
	private RelativeLayout rl_top_frame;

	@Override
	protected void onDestroy() {
		// Dropping pending callbacks keeps the delayed move from starting the main screen after
		// this activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		hsv_splash = (HorizontalScrollView) findViewById(R.id.hsv_splash);
		iv_splash_static = (ImageView) findViewById(R.id.iv_splash_static);

		// 仅首次安装进入时，显示长图逐渐移动动画效果
		if (GlobalApplication.getIsFirstInstall()) {
			hsv_splash.setVisibility(View.VISIBLE);
			iv_splash = (ImageView) findViewById(R.id.iv_splash);
			iv_splash.setImageResource(R.drawable.splash_long_image);
			iv_splash_static.setVisibility(View.GONE);
			// The image width is 0 before layout, so animation setup waits for the first layout
			// pass, and the listener removes itself so setup runs once.
			iv_splash.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							iv_splash.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							// 初始化View
							initView();
							// 初始化数据
							initData();
						}
					});
			// Consuming every touch stops the user from scrolling the long image while it
			// animates.
			hsv_splash.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			iv_splash_static.setVisibility(View.VISIBLE);
			iv_splash_static.setImageResource(R.drawable.splash_image);
			hsv_splash.setVisibility(View.GONE);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					intentMainPager();
				}
			}, 1000);
		}
	}

	/**
	 * finish() takes the splash off the back stack, so back from the main screen does not return
	 * here.
	 */
	private void intentMainPager() {
		Intent mainIntent = new Intent(this, MainWaterfallActivity.class);
		startActivity(mainIntent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}

	private void initView() {
		iv_frame_mask = (ImageView) findViewById(R.id.iv_frame_mask);
		rl_top_frame = (RelativeLayout) findViewById(R.id.rl_top_frame);
	}

	private void initData() {
		Animation transAnim = initTransAnim(iv_splash.getWidth(), UiUtil.getScreenWidth());
		Animation alphaBgAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_bg_alpha);
		Animation alphaTopAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_top_alpha);
		alphaTopAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag is cleared only once the top fade ends, so leaving earlier shows the
				// long animation again on the next launch.
				GlobalApplication.saveIsFirstInstall(false);
				SplashActivity.this.intentMainPager();
			}
		});
		iv_splash.startAnimation(transAnim);
		iv_frame_mask.startAnimation(alphaBgAnim);
		rl_top_frame.startAnimation(alphaTopAnim);
	}

	private Animation initTransAnim(int imageWidth, int screenWidth) {
		// Shift equals the image's overflow past the screen: a 3000 px image on a 1080 px screen
		// moves 1920 px left, ending with its right edge at the screen's right edge.
		int moveX = imageWidth - screenWidth;
		TranslateAnimation myAnimation_Translate = new TranslateAnimation(0, -moveX, 0, 0);
		myAnimation_Translate.setInterpolator(new AccelerateDecelerateInterpolator());
		myAnimation_Translate.setDuration(1500);
		// Starts after 1000 ms and runs 1500 ms; fill-after keeps the image at its final offset
		// instead of snapping back.
		myAnimation_Translate.setStartOffset(1000);
		myAnimation_Translate.setFillAfter(true);// 保持动画结束效果

		return myAnimation_Translate;
	}
}

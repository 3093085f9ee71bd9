/*
 * Shows an alert screen with one of two message texts, chosen by the int extra "dialog", plus a
 * download button and a next button. Download hands a fixed URL and an empty AppDownloadInfo to
 * the OpenGameDownloadMgr singleton and closes the screen. Next saves today's month and day
 * through GlobalApplication and closes; Back saves null instead. onDestroy sets RESULT_OK with an
 * empty intent.
 */
package com.dradenix.wallpaper.model.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.AppDownloadInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WidgetAlertActivity extends Activity {

	Button download, next;
	TextView tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any value other than 2, including a missing extra (default 1), shows the first message
		// text.
		int which_dialog = getIntent().getIntExtra("dialog", 1);//1与2只是提示文字不同
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.widget_system_dialog);
		download = (Button)findViewById(R.id.widget_dialog_download);
		next = (Button)findViewById(R.id.widget_dialog_next);
		tv = (TextView) findViewById(R.id.widget_dialog_text1);
		if(which_dialog==2){
			tv.setText(R.string.widget_dialog_tv4);
		}else{
			tv.setText(R.string.widget_dialog_tv1);
		}
		download.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startDownLoad(WidgetAlertActivity.this, "http://downloads.example/android/app-release.apk");
				WidgetAlertActivity.this.finish();
			}
		});
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "MMdd" turns March 7 into "0307"; no year is kept, so the same day in a later
				// year gives the same string.
				SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
				String time = sdf.format(new Date());
				GlobalApplication.saveLastOpenDateForAlert(time);
				WidgetAlertActivity.this.finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back saves null rather than a date, unlike the next button, and returns true so the
			// default back handling is skipped.
			GlobalApplication.saveLastOpenDateForAlert(null);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onDestroy() {
		Intent result = new Intent();
		setResult(Activity.RESULT_OK, result);
		super.onDestroy();
	}
	public void startDownLoad(Context context, String url) {
		OpenGameDownloadMgr opengameDownlaodMgr = OpenGameDownloadMgr.getInstance();
		AppDownloadInfo gameDownloadInfo = new AppDownloadInfo();
		opengameDownlaodMgr.downloadGame(context, url, gameDownloadInfo);
	}
}

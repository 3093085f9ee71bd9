/*
 * Shows a dialog-style screen whose message is chosen from an int extra named "dialog", with
 * download and next buttons handled by separate listener classes that each receive this activity;
 * pressing back makes a tracking call and then closes the screen.
 */
package com.dradenix.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

/**
 * 描述：系统弹窗
 */
public class WidgetAlertActivity extends Activity {

    Button downloadButton;
    Button nextButton;
    TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing extra yields 1, and only the value 2 selects the alternate text, so 1, 3 or an
        // absent extra all show widget_dialog_tv1.
        int messageId = getIntent().getIntExtra("dialog", 1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_system_dialog);
        downloadButton = (Button) findViewById(R.id.widget_dialog_download);
        nextButton = (Button) findViewById(R.id.widget_dialog_next);
        messageText = (TextView) findViewById(R.id.widget_dialog_text1);
        if (messageId == 2) {
            messageText.setText(R.string.widget_dialog_tv4);
        } else {
            messageText.setText(R.string.widget_dialog_tv1);
        }
        downloadButton.setOnClickListener(new DownloadClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    @Override
    public void onDestroy() {
        setResult(Activity.RESULT_OK, new Intent());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true, which skips the default handling, while every
        // other key falls through to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The cast selects the String overload of Gl.track.
            Gl.track((String) null);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}

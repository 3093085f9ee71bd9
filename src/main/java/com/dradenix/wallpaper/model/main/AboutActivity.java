/*
 * Shows the about screen: the version string with channel, and three text lines from string
 * resources turned into clickable spans that each open a web address. Each span draws in custom
 * colors with no underline; on click it checks Util.canClick, then opens the address only if some
 * activity can handle it, else shows a toast. Taps on the logo are counted, and a delayed message
 * resets the count after a second without taps.
 */
package com.dradenix.wallpaper.model.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.util.AppUtil;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.Util;

public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final static String TAG = AboutActivity.class.getSimpleName();
    private TextView mPrivacyText;
    private TextView mWeiboText;
    private TextView mForumText;
    private ImageView mMojiLogo;
    private TextView mTitleName;
    private int mClickCount = 0;
    /**
     * Any message resets the tap count; the only message sent is 1000, one second after the latest
     * logo tap.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mClickCount = 0;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mPrivacyText = (TextView) findViewById(R.id.setting_about_privacy);
        mWeiboText = (TextView) findViewById(R.id.weibo);
        mForumText = (TextView) findViewById(R.id.forum);
        mMojiLogo = (ImageView) findViewById(R.id.moji_logo);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        initView();
        mMojiLogo.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleName.setText(R.string.about);
    }

    private void initView() {
        // 设置版本号
        TextView tvVersion = (TextView) findViewById(R.id.airnut_client_version);
        tvVersion.setText(AppUtil.getAppVersionNameWithChannel(this, getPackageName()));

        // Each span covers the whole string, index 0 to its length, so the entire line is
        // clickable; LinkMovementMethod is what routes taps on the TextView to the span.
        SpannableString spStr = new SpannableString(ResUtil
                .getStringById(R.string.setting_about_weibo));
        ClickableSpan clickSpan = new NoLineClickSpan(ResUtil
                .getStringById(R.string.setting_about_weibo), "http://social.example/weatherapp");
        spStr.setSpan(clickSpan,
                0,
                ResUtil.getStringById(R.string.setting_about_weibo).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mWeiboText.setText(spStr);
        mWeiboText.setMovementMethod(LinkMovementMethod.getInstance());

        spStr = new SpannableString(ResUtil
                .getStringById(R.string.setting_about_forum));
        clickSpan = new NoLineClickSpan(ResUtil
                .getStringById(R.string.setting_about_forum), "http://forum.vendor.example");
        spStr.setSpan(clickSpan,
                0,
                ResUtil.getStringById(R.string.setting_about_forum).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mForumText.setText(spStr);
        mForumText.setMovementMethod(LinkMovementMethod.getInstance());

        spStr = new SpannableString(ResUtil
                .getStringById(R.string.setting_about_privacy));
        // The privacy address comes from getProtocalUrl, which is public and static so other
        // classes can read the same address.
        String url = getProtocalUrl();
        clickSpan = new NoLineClickSpan(ResUtil
                .getStringById(R.string.setting_about_privacy), url);
        spStr.setSpan(clickSpan,
                0,
                ResUtil.getStringById(R.string.setting_about_privacy).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mPrivacyText.setText(spStr);
        mPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // A tap rejected by Util.canClick neither counts nor restarts the reset timer.
        if (!Util.canClick()) return;
        if (v == mMojiLogo) {
            mClickCount++;
            // Removing the pending message before re-sending restarts the one-second window, so
            // the count resets only after a full second with no tap; e.g. taps at 0 s and 0.5 s
            // reset it at 1.5 s.
            handler.removeMessages(1000);
            handler.sendEmptyMessageDelayed(1000, 1000);
            // The count stays between 0 and 6 after this step: a seventh tap within the window
            // sets it back to 0.
            if (mClickCount > 6) {
                mClickCount = 0;
            }
        }
    }

    public static String getProtocalUrl() {
        return "http://www.vendor.example/agreement/agreement-zh_CN.html";
    }

    /**
     * Span holding the address it opens; it uses the outer activity's package manager,
     * startActivity and toast.
     */
    private class NoLineClickSpan extends ClickableSpan {

        final String url;

        String text;

        public NoLineClickSpan(String text, String url) {
            this.text = text;
            this.url = url;
        }

        /**
         * super applies the link color and underline first; the lines after it replace the color,
         * set a background and drop the underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ResUtil.getColorById(R.color.account_setting_text));
            ds.bgColor = ResUtil.getColorById(R.color.account_setting_model_bg);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (!Util.canClick()) return;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);

            // resolveActivity returns null when no installed activity handles the VIEW intent, so
            // the toast replaces a startActivity call that would otherwise throw.
            PackageManager pm = getPackageManager();
            ComponentName cn = intent.resolveActivity(pm);
            if (cn != null) {
                startActivity(intent);
            } else {
                toast(R.string.about_activity_no_web_tips);
            }
        }
    }
}

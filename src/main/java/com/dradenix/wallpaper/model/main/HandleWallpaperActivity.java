/*
 * Shows a horizontal gallery of wallpaper pages for one wallpaper pack and lets the user apply the
 * page on screen. onCreate reads the pack id and intent type from the launching intent and derives
 * a save path. It then runs initView, initEvent and initData in that order: initView binds the
 * adapter to mFragmentList while the list is still empty, and initData fills that same list and
 * notifies the adapter. Each page is a HandleWallpaperFragment set up through its argument bundle.
 * Applying goes through MainComUtils, with success checked right away in onClick or later in
 * onActivityResult, after which this activity closes.
 */
package com.dradenix.wallpaper.model.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.eventbus.RefreshMainActivityEvent;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.util.SDCardUtil;
import com.dradenix.wallpaper.util.log.MojiLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 改变壁纸界面
 */
public class HandleWallpaperActivity extends BaseFragmentActivity implements View.OnClickListener {


    private RelativeLayout rl_title_help;
    private Button btn_application;
    private Button btn_setting;

    /**
     * Pack id from the intent. -1 (also the default when the extra is absent) and -2 select the
     * built-in page sets in initData; any other value is treated as a pack stored under mSavePath.
     */
    public long mWallpaperId;

    private int mPagerWidth = 0;
    private String mIntentType;
    private Dialog mHelpDialog;


    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private HandleGalleryPagerAdapter mAdapter;
    private ViewPager mGalleryViewPager;
    private LinearLayout mViewPagerContainer;
    /**
     * Starts empty so that initData falls back to the nine built-in pages when no path was
     * derived.
     */
    private String mSavePath = "";
    private List<String> mImagePathList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_handle_wallpaper);

// data
        Intent intent = getIntent();
        if (intent != null) {
            // Compared in onClick against AppSettingMenuActivity's simple name to decide what the
            // settings button does.
            mIntentType = intent.getStringExtra("intent_type");
            mWallpaperId = intent.getLongExtra("wallpaper_id", -1);
            if (mWallpaperId != -1l || mWallpaperId != -2l) {
                mSavePath = MainComUtils.getSavePath(mWallpaperId);
            }
        }
// view
        initView();
// event
        initEvent();
// data
        initData();

        toast("未选择跟随天气变化，请手动选择");
    }

    /**
     * 初始化布局
     */
    private void initView() {
        rl_title_help = (RelativeLayout) findViewById(R.id.rl_title_help);
        btn_application = (Button) findViewById(R.id.btn_application);
        btn_setting = (Button) findViewById(R.id.btn_setting);
        mGalleryViewPager = (ViewPager) findViewById(R.id.gallery_viewpager);
        mViewPagerContainer = (LinearLayout) findViewById(R.id.viewpager_container);

        // Narrows the pager to four fifths of the screen width, leaving margins where neighbouring
        // pages can show; for example, 1080 px gives 864 px.
        mPagerWidth = (int) (getResources().getDisplayMetrics().widthPixels * 4.0f / 5.0f);
        ViewGroup.LayoutParams lp = mGalleryViewPager.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(mPagerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = mPagerWidth;
        }
        mGalleryViewPager.setLayoutParams(lp);
        // Keeps three pages on each side of the current one attached, so the partly visible
        // neighbours stay created.
        mGalleryViewPager.setOffscreenPageLimit(3);

        mAdapter = new HandleGalleryPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mGalleryViewPager.setAdapter(mAdapter);
        mGalleryViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (mViewPagerContainer != null) {
                    // Redraws the container on each scroll step so the parts of neighbouring pages
                    // drawn outside the narrowed pager follow the swipe.
                    mViewPagerContainer.invalidate();
                }
            }
        });
        // Forwards touches from the whole container, so swipes that start in the side margins
        // outside the pager still move it.
        mViewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            // 给viewpager容器设置触摸事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGalleryViewPager.dispatchTouchEvent(event); // viewpager的触摸事件分发
            }
        });
    }

    private void initEvent() {
        rl_title_help.setOnClickListener(this);
        btn_application.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
    }

    private void initData() {
        mFragmentList.clear();

        // Without a mounted SD card the list stays empty and the adapter is never notified, so no
        // pages appear.
        if (!SDCardUtil.isMountSdcard()) {
            toast("您没有插入SD卡，无法获取图片");
            return;
        } else if (mWallpaperId == -1 || TextUtils.isEmpty(mSavePath)) {
            for (int i = 0; i < 9; i++) {
                HandleWallpaperFragment fragment = new HandleWallpaperFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("wallpaper_id", mWallpaperId);
                bundle.putInt("pager_num", i);
                fragment.setArguments(bundle);
                mFragmentList.add(fragment);
            }
        } else if (mWallpaperId == -2) {
            for (int i = 0; i < 22; i++) {
                HandleWallpaperFragment fragment = new HandleWallpaperFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("wallpaper_id", mWallpaperId);
                bundle.putInt("pager_num", i);
                fragment.setArguments(bundle);
                mFragmentList.add(fragment);
            }
        } else {
            MojiLog.d("save_path", mSavePath);
            // Builds one page per returned path. A null result falls back to nine pages with id
            // -1, so each fragment loads bundled drawables instead of files.
            mImagePathList = MainComUtils.getImagePathList(mSavePath);
            if (mImagePathList == null) {
                toast("无法从对应路径中获取图片");
                for (int i = 0; i < 9; i++) {
                    HandleWallpaperFragment fragment = new HandleWallpaperFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("wallpaper_id", -1);
                    bundle.putInt("pager_num", i);
                    fragment.setArguments(bundle);
                    mFragmentList.add(fragment);
                }
            } else {
                for (int i = 0; i < mImagePathList.size(); i++) {
                    HandleWallpaperFragment fragment = new HandleWallpaperFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("save_path", mSavePath);
                    bundle.putLong("wallpaper_id", mWallpaperId);
                    bundle.putInt("pager_num", i);
                    fragment.setArguments(bundle);
                    mFragmentList.add(fragment);
                }
            }
        }
        // Needed because the adapter was created in initView over this same list before the list
        // held any fragments.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result, before the request code is checked.
        GlobalApplication.saveIsAtSysPager(false); // 提示SystemLocker此时已不在系统壁纸界面
        // For this request, the temporary id becomes the applied wallpaper id only if MainComUtils
        // now reports the wallpaper in use; otherwise the screen stays open.
        if (requestCode == 457) {
            if (MainComUtils.isUsedWallpaper(this)) {
                GlobalApplication.saveUseWallpaperId(GlobalApplication.getUseTempWallpaperId()); // 保存壁纸应用成功
                EventBus.getDefault().post(new RefreshMainActivityEvent(RefreshMainActivityEvent.UPDATE_TYPE.NotifyAdapterWithToast));
                HandleWallpaperActivity.this.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_help:
                showHelpDialog();
                break;
            case R.id.btn_setting:
                // When opened from AppSettingMenuActivity, closes this screen instead of opening
                // AppSettingActivity.
                if (!TextUtils.isEmpty(mIntentType) && mIntentType.equals(AppSettingMenuActivity.class.getSimpleName())) {
                    finish();
                } else {
                    Intent intent = new Intent(this, AppSettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_application:
                // Applies the page at the pager's current index. The screen closes right away only
                // if the wallpaper is already reported in use.
                MainComUtils.doUseWallpaper(this, mWallpaperId, mGalleryViewPager.getCurrentItem());

                if (MainComUtils.isUsedWallpaper(this)) {
                    HandleWallpaperActivity.this.finish();
                }
                break;
            default:
                break;
        }
    }

    private void showHelpDialog() {
        // Each call builds a new dialog and replaces the field, and the close button's listener
        // reads that field when clicked.
        mHelpDialog = new Dialog(this, R.style.NoTitleDialog);
        mHelpDialog.setCanceledOnTouchOutside(true); // 点击其他区域可取消对话框
        mHelpDialog.show();
        Window dialogWindow = mHelpDialog.getWindow();
        // A colour value of 0 is fully transparent, so only the inflated layout's own background
        // is drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert_help, null);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);

        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mHelpDialog != null && mHelpDialog.isShowing()) {
                    mHelpDialog.dismiss();
                }
            }
        });

        // Sets the content after show(), on the dialog's window, replacing the window's content
        // with the help layout.
        dialogWindow.setContentView(view);
    }

}

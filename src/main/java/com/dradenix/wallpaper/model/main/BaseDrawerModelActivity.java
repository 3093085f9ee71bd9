/*
 * Abstract base activity that builds a title bar and a left drawer showing the signed-in user's
 * avatar, nickname, account name and profile background, then hands the main content to subclasses
 * through abstract hooks that onCreate calls in a fixed order. The drawer's menu rows open other
 * screens, and feedback opens only after login. For a logged-in user, tapping the profile
 * background starts a chain: a picker dialog, then the gallery or camera, then the system crop
 * into one fixed file on external storage, then an upload, then a profile update on the server,
 * and finally a local background refresh plus an update of the cached user info. The three request
 * codes route each startActivityForResult call to its branch in onActivityResult. The camera
 * output, the crop output, the uploaded file and mFaceBgFile all point at the single path returned
 * by getFaceFile.
 */
package com.dradenix.wallpaper.model.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.model.owner.AccountSettingActivity;
import com.dradenix.wallpaper.model.owner.LoginAndRegistActivity;
import com.dradenix.wallpaper.model.owner.LoginFragment;
import com.dradenix.wallpaper.network.CommUploadRequest;
import com.dradenix.wallpaper.network.SetUserInfoRequest;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.FileUtil;
import com.dradenix.wallpaper.util.SDCardUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.view.CircleImageView;
import com.dradenix.wallpaper.view.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

/**
 * The lookups in initTitleBar and initLeftView run right after initWindow, so a layout containing
 * all of those ids must be in place by the time initWindow returns, or the first setText or
 * setOnClickListener call fails.
 */
public abstract class BaseDrawerModelActivity extends BaseFragmentActivity {

    /**
     * 左标题区域标题
     */
    protected TextView tv_title_name;
    /**
     * 左标题区域标题背景
     */
    protected TitleBarLayout rl_personal_bg;
    /**
     * 左标题区域hear_log
     */
    protected CircleImageView iv_header_logo;
    private LinearLayout ll_about, ll_feedback, ll_setting, ll_help;
    protected TextView tv_nick, tv_account;

    /**
     * 左标题区域按钮
     */
    private RelativeLayout rl_title_back;
    protected RelativeLayout rl_title_edit;
    protected RelativeLayout rl_title_edit_cancel;
    protected DrawerLayout drawer_layout;
    protected ActionBarDrawerToggle mDrawerToggle;
    private MojiUserInfo mUserInfo;
    protected boolean mRotateState = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();

        // The title bar's drawer listener reads drawer_layout, which is assigned only in
        // initLeftView. This works because the listener cannot fire until onCreate has finished.
        initTitleBar();
        initLeftView();
        initLeftEvent();
        initLeftData();

        // The subclass hooks run last, so they can rely on every view field above being set. They
        // may also assign mDrawerToggle, which onPostCreate and onConfigurationChanged consult.
        initMainView();
        initMainEvent();
        initMainData();
    }

    private void initTitleBar() {
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(R.string.main_title);

        rl_title_back = (RelativeLayout) findViewById(R.id.rl_title_back);
        rl_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.canClick()) {
                    // isDrawerVisible is true even while the drawer is partly slid out, so a tap
                    // during the slide closes it rather than opening it.
                    if (drawer_layout.isDrawerVisible(Gravity.LEFT)) {
                        drawer_layout.closeDrawer(Gravity.LEFT);
                    } else {
                        drawer_layout.openDrawer(Gravity.LEFT);
                    }
                }
            }
        });

        rl_title_edit = (RelativeLayout) findViewById(R.id.rl_title_edit);
        rl_title_edit_cancel = (RelativeLayout) findViewById(R.id.rl_title_edit_cancel);
        // The edit and cancel buttons are protected so that subclasses can swap them. This base
        // only sets the starting state, with edit shown and cancel hidden.
        rl_title_edit.setVisibility(View.VISIBLE);
        rl_title_edit_cancel.setVisibility(View.GONE);
        rl_title_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.canClick()) {
                    clickEditFunctionBtn();
                }
            }
        });
        rl_title_edit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.canClick()) {
                    clickNormalFunctionBtn();
                }
            }
        });
    }

    private void initLeftView() {
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);

        iv_header_logo = (CircleImageView) findViewById(R.id.iv_header_logo);
        rl_personal_bg = (TitleBarLayout) findViewById(R.id.rl_personal_bg);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_account = (TextView) findViewById(R.id.tv_account);

        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
    }

    private void initLeftEvent() {
        iv_header_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked through AccountKeeper at click time rather than through
                // mUserInfo, which is captured in initLeftData. A login made after this activity
                // was created is therefore still seen.
                if (AccountKeeper.getInstance().getMojiUserInfo() != null) {
                    Intent intent = new Intent(getApplicationContext(), AccountSettingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginAndRegistActivity.class);
                    // The "fragment" extra names the fragment class that LoginAndRegistActivity is
                    // asked to show, here the login form.
                    intent.putExtra("fragment", LoginFragment.class.getName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            }
        });

        rl_personal_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the background is offered only to a logged-in user; for anyone else the
                // tap does nothing.
                if (AccountKeeper.getInstance().getMojiUserInfo() != null) {
                    showFaceDialog();
                }
            }
        });

        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });

        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountKeeper.getInstance().getMojiUserInfo() == null) {
                    Intent intent = new Intent(getApplicationContext(), LoginAndRegistActivity.class);
                    intent.putExtra("fragment", LoginFragment.class.getName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                } else {
                    startActivity(new Intent(getApplicationContext(), FeedbackMsgActivity.class));
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            }
        });

        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AppSettingActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });

        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), HelpActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
        tv_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initLeftData() {

        // The user info is captured once here. If no user is logged in, the header keeps the
        // defaults from its layout. The background field holds a name that is appended to a fixed
        // base url, while the avatar field is used as a full url.
        mUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
        if (mUserInfo != null) {
            if (!TextUtils.isEmpty(mUserInfo.mBackgroundUrl)) {
                // loadImage has no target view, so the bitmap is set by hand as the background
                // drawable once loading completes. A failed or cancelled load leaves the current
                // background in place.
                ImageLoader.getInstance().loadImage("http://cdn.wallpaper.example/images/background/" + mUserInfo.mBackgroundUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // View.setBackground exists only from API 16 (JELLY_BEAN), so older
                        // devices use the deprecated setBackgroundDrawable instead.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            rl_personal_bg.setBackground(new BitmapDrawable(getResources(), loadedImage));
                        } else {
                            rl_personal_bg.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

            }
            if (!TextUtils.isEmpty(mUserInfo.mAvatarUrl)) {
                ImageLoader.getInstance().displayImage(mUserInfo.mAvatarUrl, iv_header_logo);
            }
            if (mUserInfo.mNickName != null) {
                tv_nick.setText(mUserInfo.mNickName);
            }
            // The account line comes from GlobalApplication rather than from mUserInfo, and it is
            // filled only when a user is logged in.
            if (!TextUtils.isEmpty(GlobalApplication.getParamUserName())) {
                tv_account.setText(GlobalApplication.getParamUserName());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The calls are forwarded only if a subclass has created a toggle. Calling syncState in
        // onPostCreate lets the indicator match the drawer state restored during creation.
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    /**
     * Kept as a field so that each row's click listener can dismiss the same dialog.
     */
    private Dialog mDialog;

    private void showFaceDialog() {
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        // setContentView is called on the window after show(), so the custom layout replaces the
        // alert's default content.
        mDialog.show();

        Window dialogWindow = mDialog.getWindow();
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.dialog_personal_bg_choice, null);
        dialogWindow.setContentView(view);

        RelativeLayout galleryRow = (RelativeLayout) view.findViewById(R.id.rl_photo_gallery);
        RelativeLayout cameraRow = (RelativeLayout) view.findViewById(R.id.rl_take_photo);
        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.dialog_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        galleryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*");
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                    mDialog.dismiss();
                } catch (Exception e) {
                    toast(R.string.no_local_pic_back);
                    mDialog.dismiss();
                }
            }
        });
        cameraRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    String state = Environment.getExternalStorageState();
                    // The camera is told to write into the fixed face file only when storage is
                    // mounted. The CAMERA_REQUEST_CODE branch later reads from that same file.
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
                    }
                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                    mDialog.dismiss();
                } catch (Exception e) {
                    toast(R.string.no_local_pic_back);
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * These codes distinguish the gallery pick, the camera capture and the crop when their results
     * come back to onActivityResult.
     */
    private final static int IMAGE_REQUEST_CODE = 5700;
    private final static int CAMERA_REQUEST_CODE = 5701;
    private final static int RESULT_REQUEST_CODE = 5702;

    /**
     * 当选择拍照时调用
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Set when the crop result arrives. After the server accepts the new background, the file is
     * read again to show it.
     */
    private File mFaceBgFile;

    /**
     * Returns null when no SD card is mounted. createNewFile leaves an existing file untouched,
     * and the camera or crop app then overwrites it. If creation fails, a toast is shown but the
     * File is still returned.
     */
    private File getTempFile() {
        File file = null;
        if (SDCardUtil.isMountSdcard()) {
            file = getFaceFile();
            try {
                file.createNewFile();
            } catch (IOException e) {
                toast(R.string.rc_nosdcardOrProtected);
            }
        }
        return file;
    }

    /**
     * Every capture and every crop uses this one path, so each new choice overwrites the last.
     */
    private File getFaceFile() {
        return new File(Environment.getExternalStorageDirectory() + "/MojiPaper/", "aface.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A backed-out picker, camera or crop returns here without any effect.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                if (SDCardUtil.isMountSdcard()) {
                    // The gallery returns a content uri in the intent. The camera returns nothing
                    // useful in the intent, so its uri is rebuilt from the face file.
                    startPhotoZoom(data.getData());
                } else {
                    toast(R.string.no_sd_card);
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (SDCardUtil.isMountSdcard()) {
                    File tempFile = getFaceFile();
                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    toast(R.string.no_sd_card);
                }
                break;
            case RESULT_REQUEST_CODE:
                // The crop wrote into the face file because return-data is false. The intent is
                // only checked for null, and the upload also needs a network connection.
                if (data != null) {
                    mFaceBgFile = getFaceFile();
                    if (Util.isConnectInternet(getApplicationContext())) {
                        uploadBackgroundHttp(mFaceBgFile);
                    } else
                        toast(R.string.network_exception);

                }
                break;
            default:
                break;
        }
    }

    /**
     * This is step one of two: the upload returns a non-empty string, which modifyInfoHttp then
     * saves as the background name. The loading dialog is dismissed on every ending: an empty
     * result, an upload error, or either outcome in modifyInfoHttp.
     */
    private void uploadBackgroundHttp(File backgroundFile) {
        showLoadDialog();
        CommUploadRequest request = new CommUploadRequest("http://upload.wallpaper.example/sns/UploadbackgroundPicture", backgroundFile, new RequestCallback<String>() {
            @Override
            public void onRequestSucceed(String result) {
                if (!TextUtils.isEmpty(result)) {
                    modifyInfoHttp(result);
                } else {
                    toast(R.string.upload_background_failed);
                    dismissLoadDialog();
                }
            }

            @Override
            public void onRequestErr(Throwable e) {
                toast(e);
                dismissLoadDialog();
            }
        });
        request.doRequest();
    }

    /**
     * On success, the header shows the local cropped file rather than downloading the upload. The
     * new name is stored in the cached user info, so the next initLeftData builds its url from
     * that name.
     */
    private void modifyInfoHttp(final String backgroundUrl) {
        SetUserInfoRequest request = new SetUserInfoRequest(new RequestCallback<MojiBaseResp>() {
            @Override
            public void onRequestSucceed(MojiBaseResp result) {
                dismissLoadDialog();
                if (result.ok()) {
                    getImageToView(mFaceBgFile);
                    toast("修改成功");
                    mUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
                    mUserInfo.mBackgroundUrl = backgroundUrl;
                    AccountKeeper.getInstance().keepMojiUserInfo(mUserInfo);
                } else {
                    toast(result.rc.p);
                }
            }

            @Override
            public void onRequestErr(Throwable e) {
                toast(e);
                dismissLoadDialog();
            }
        });

        request.setBackground(backgroundUrl);
        request.doRequest();
    }

    private void getImageToView(File mFaceBgFile) {
        ImageLoader.getInstance().loadImage("file://" + mFaceBgFile.getAbsolutePath(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    rl_personal_bg.setBackground(new BitmapDrawable(getResources(), loadedImage));
                } else {
                    rl_personal_bg.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * The header's width divided by its height; for example, 1080 by 540 gives 2.0.
     */
    private float getBgImageRatio() {
        return (float) rl_personal_bg.getWidth() / (float) rl_personal_bg.getHeight();
    }

    /**
     * Crop width in pixels. The crop height is derived from it and from the header's ratio in
     * startPhotoZoom.
     */
    private final static int CROP_WIDTH = 460;

    /**
     * Resolves the uri to a real file path and hands it to the system crop action. Any exception,
     * including the absence of an app that handles the crop action, ends in a toast instead of a
     * crash.
     */
    private void startPhotoZoom(Uri uri) {
        try {
            // 获取图片真实路径
            String path = FileUtil.getRealPathFromUri(uri, this);
            Uri pUri = Uri.fromFile(new File(path));
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(pUri, "image/*");

            // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", CROP_WIDTH);
            // The crop height is set so the crop matches the header's shape. For example, a ratio
            // of 2.0 gives (int)(460 / 2.0) = 230, and a ratio of 3.0 gives 153.33, which the cast
            // truncates to 153.
            intent.putExtra("aspectY", (int) (CROP_WIDTH / getBgImageRatio()));
            // outputX,outputY 是裁剪图片宽高
            intent.putExtra("outputX", CROP_WIDTH);
            intent.putExtra("outputY", (int) (CROP_WIDTH / getBgImageRatio()));
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);// 黑边
            // With return-data set to false, the cropper writes its result to EXTRA_OUTPUT instead
            // of putting a bitmap in the intent. This is why onActivityResult reads the face file.
            intent.putExtra("return-data", false);

            // 裁剪时是否保留图片的人脸
            intent.putExtra("noFaceDetection", false);
            // After a camera shot, the crop reads from and writes to the same face file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, RESULT_REQUEST_CODE);
        } catch (Exception e) {
            toast(R.string.no_local_pic_back);
        }
    }

    /**
     * initWindow runs first in onCreate, and the three initMain hooks run after the title bar and
     * drawer are set up. The two click hooks run when the title bar's edit or cancel button is
     * tapped and Util.canClick() allows it.
     */
    protected abstract void initWindow();

    protected abstract void clickEditFunctionBtn();

    protected abstract void clickNormalFunctionBtn();

    protected abstract void initMainView();

    protected abstract void initMainEvent();

    protected abstract void initMainData();

}

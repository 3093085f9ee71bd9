/*
 * Lets the signed-in user change their nickname and avatar. Avatar selection starts in a chooser
 * dialog (gallery or camera) and moves through onActivityResult into a system crop activity.
 * Request codes 100, 101 and 102 chain these steps, and every step writes to one fixed file on
 * external storage. On submit the nickname is validated, then either a nickname-only update is
 * sent, or the cropped file is uploaded first and the returned string is sent with the nickname.
 * On success the cached MojiUserInfo is updated and saved, a LoginSuccessEvent is posted, result
 * code 205 is set and the activity finishes.
 */
package com.dradenix.wallpaper.model.owner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.account.MojiUserInfo;
import com.dradenix.wallpaper.eventbus.LoginSuccessEvent;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.network.CommUploadRequest;
import com.dradenix.wallpaper.network.SetUserInfoRequest;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.FileUtil;
import com.dradenix.wallpaper.util.RegexUtil;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.SDCardUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.view.CircleImageView;
import com.dradenix.wallpaper.view.filterEmoji.FilterEmojiEditTextForX;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * 个人信息中修改用户的头像和昵称
 */
public class ModifyPersonalCardActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView mTitleName;
    private FilterEmojiEditTextForX mTvNick;
    private Button mBtnSubmit;
    private CircleImageView mIvFace;
    /**
     * Set only when the crop step (request 102) returns data; while it is null, submit sends a
     * nickname-only update.
     */
    private File mAvatarFile;
    /**
     * Read from the account cache when the activity is constructed; the success callbacks change
     * this same object and then save it back.
     */
    private MojiUserInfo mUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
    /**
     * Recreated each time the chooser opens; the row handlers dismiss whichever instance was
     * created last.
     */
    private Dialog mDialog;
    /**
     * Nickname passed in under the "nick" extra; it prefills the field and decides whether the
     * avatar update also resends the nickname.
     */
    private String mNick;
    /**
     * Clear button for the nickname field; it is assigned after the focus listener is installed,
     * so that listener null-checks it.
     */
    private LinearLayout ll_iv_x;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_modify_avatar_and_nick);
        mNick = getIntent().getStringExtra("nick");
        // initView must run before initData because initData loads the avatar into mIvFace.
        initView();
        initData();
    }

    private void initView() {
        mTvNick = (FilterEmojiEditTextForX) findViewById(R.id.et_nick);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mIvFace = (CircleImageView) findViewById(R.id.iv_face);
        mTitleName = (TextView) findViewById(R.id.tv_login_regist_title);
        mBtnSubmit.setOnClickListener(this);
        mIvFace.setOnClickListener(this);
        mTitleName.setText(R.string.personal_info_modify);
        mTvNick.setText(mNick);
        mTvNick.addWidgetTextChangeListenerForX();
        // The clear button shows only while the field has focus and holds text; losing focus
        // always hides it.
        mTvNick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mTvNick != null && !TextUtils.isEmpty(mTvNick.getText().toString()) && ll_iv_x != null) {
                    ll_iv_x.setVisibility(View.VISIBLE);
                } else if (!hasFocus && ll_iv_x != null) {
                    ll_iv_x.setVisibility(View.GONE);
                }
            }
        });
        ll_iv_x = (LinearLayout) findViewById(R.id.ll_iv_x);
        mTvNick.setIvX(ll_iv_x);
        ll_iv_x.setOnClickListener(this);
        // Starts hidden; the focus listener reveals it.
        ll_iv_x.setVisibility(View.GONE);
    }

    private void initData() {
        if (Util.isConnectInternet(this)) {
            // The cached avatar URL is loaded only when a connection is detected; otherwise a
            // toast explains why and the layout's default image stays.
            ImageLoader.getInstance().displayImage(mUserInfo.mAvatarUrl, mIvFace);
        } else {
            toast("无法获取头像信息！" + ResUtil.getStringById(R.string.network_exception));
        }
    }

    @Override
    public void finish() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (mTvNick != null) {
            // Hides the soft keyboard attached to the nickname field's window before the activity
            // closes.
            imm.hideSoftInputFromWindow(mTvNick.getApplicationWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // The clear button empties the field, the face image opens the avatar chooser and the
        // submit button runs validation and upload.
        switch (v.getId()) {
            case R.id.ll_iv_x:
                if (mTvNick != null) {
                    mTvNick.setText("");
                }
                break;
            case R.id.iv_face:
                showFaceDialog();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void showFaceDialog() {
        // 选择图片
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window content is replaced, so the custom layout is not
        // overwritten when the AlertDialog builds its own view on first show.
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_personal_bg_choice, null);
        dialogWindow.setContentView(view);
        RelativeLayout galleryRow = (RelativeLayout) view.findViewById(R.id.rl_photo_gallery);
        RelativeLayout cameraRow = (RelativeLayout) view.findViewById(R.id.rl_take_photo);
        // 为取消按钮添加事件
        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // 本地
        galleryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*"); // 设置文件类型
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intentFromGallery, 100);// 本地选择图片
                    mDialog.dismiss();
                } catch (Exception e) {
                    toast(R.string.no_local_pic_back);
                    mDialog.dismiss();
                }
            }
        });
        // 拍照
        cameraRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    boolean isMountSDCard = Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED);
                    // The camera is told to write into the face file only when storage is mounted;
                    // request 101 then reads that same file.
                    if (isMountSDCard) {
                        // getTempUri creates the empty face file on disk before the camera is
                        // launched.
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
                    }
                    startActivityForResult(intentFromCapture, 101);// 拍照取得图片
                    mDialog.dismiss();
                } catch (Exception e) {
                    toast(R.string.no_local_pic_back);
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Turns the picked image into a 1:1 crop scaled to 360x360 JPEG. The result is written to the
     * fixed face file and returns under request code 102.
     */
    private void startPhotoZoom(Uri uri) {
        try {
            // If the path cannot be resolved and comes back null, the File constructor throws and
            // the catch shows a toast.
            String path = FileUtil.getRealPathFromUri(uri, this);
            File file = new File(path);
            uri = Uri.fromFile(file);

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 360);
            intent.putExtra("outputY", 360);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            // The cropped bitmap is not put in the result intent; it is read back from the
            // EXTRA_OUTPUT file instead.
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", false);
            /* 裁剪保存的路径的图片保存到临时目录 */
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 102);
        } catch (Exception e) {
            toast(R.string.no_local_pic_back);
        }
    }

    private Uri getTempUri() {
        // Uri.fromFile throws on a null file, which getTempFile returns when storage is missing;
        // both callers either check storage first or sit inside a try block.
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns null when storage is not mounted. Otherwise it returns the face file, created empty
     * if absent, since createNewFile leaves an existing file alone. A failed creation only shows a
     * toast, and the File is still returned.
     */
    private File getTempFile() {
        File file = null;
        if (SDCardUtil.isMountSdcard()) {
            file = getFaceFile();
            try {
                file.createNewFile(); // 本地临时文件
            } catch (IOException e) {
                toast(R.string.rc_nosdcardOrProtected);
            }
        }
        return file;
    }

    private File getFaceFile() {
        // One path, aface.jpg in a MojiPaper folder at the storage root, serves every step, so
        // each new pick replaces the previous image.
        return new File(Environment.getExternalStorageDirectory() + "/"
                + "MojiPaper/", "aface" + ".jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result except RESULT_CANCELED is processed, including custom result codes.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 100:// 选取本地图片
                    if (SDCardUtil.isMountSdcard()) {
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    } else {
                        toast(R.string.no_sd_card);
                    }
                    break;
                case 101:// 拍照获取图片，保存到本地
                    if (SDCardUtil.isMountSdcard()) {
                        File temp = getFaceFile();
                        // The camera wrote its photo to the face file, so that file, not the
                        // intent, is the crop input.
                        startPhotoZoom(Uri.fromFile(temp));
                    } else {
                        toast(R.string.no_sd_card);
                    }
                    break;
                case 102:// 获取裁剪后的图片，保存到mAvatarFile中
                    // Only checks that data is present; the image itself is taken from the fixed
                    // face file.
                    if (data != null) {
                        mAvatarFile = getFaceFile();
                        getImageToView(mAvatarFile);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void getImageToView(File facefile) {
        ImageLoader.getInstance().displayImage("file://" + facefile.getAbsolutePath(), mIvFace);
    }

    private void submit() {
        String nickNew = mTvNick.getText().toString();
        if (!Util.isConnectInternet(this)) {
            toast(R.string.network_exception);
        } else if (TextUtils.isEmpty(Util.formatNull(nickNew))) {
            if (TextUtils.isEmpty(nickNew)) {
                toast(R.string.nick_null);
            } else {
                toast("昵称不能全是空格，请重新输入");
            }
        } else if (RegexUtil.getStringLength(nickNew) > 24) {
            toast(R.string.nick_max_length);
        } else if (Util.isConnectInternet(getApplicationContext())) {
            //修改头像和昵称时头像没改动
            if (mAvatarFile == null) {
                modifyInfoHttp(nickNew);
            } else {
                uploadFaceHttp(this.mAvatarFile);
            }
        } else {
            toast(R.string.network_exception);
        }
    }

    private void uploadFaceHttp(File file) {
        // This loading dialog stays up through the follow-up profile update; each callback that
        // ends the flow dismisses it.
        showLoadDialog();
        final CommUploadRequest commUploadRequest = new CommUploadRequest("http://upload.example/sns/UploadUserFace",
                file, new RequestCallback<String>() {
            @Override
            public void onRequestSucceed(String avatarUrl) {
                if (!TextUtils.isEmpty(avatarUrl)) {
                    // Re-reads the nickname from the field when the upload finishes, then chains
                    // into the two-argument update with the returned string.
                    modifyInfoHttp(mTvNick.getText().toString(), avatarUrl);
                } else {
                    toast(R.string.upload_avatar_failed);
                    dismissLoadDialog();
                }
            }

            @Override
            public void onRequestErr(Throwable cause) {
                toast(cause);
                dismissLoadDialog();
            }
        });
        commUploadRequest.doRequest();
    }

    /**
     * 修改个人信息（头像和昵称）
     */
    private void modifyInfoHttp(final String nickName, final String avatarMd5) {
        if (avatarMd5 != null) {
            SetUserInfoRequest setUserInfoRequest = new SetUserInfoRequest(new RequestCallback<MojiBaseResp>() {
                @Override
                public void onRequestSucceed(MojiBaseResp result) {
                    dismissLoadDialog();
                    if (result.ok()) {
                        toast("修改成功");
                        // Built with the same prefix as the request below, so the cached address
                        // matches what was sent.
                        mUserInfo.mAvatarUrl = "http://cdn.example/images/sns_user_face/" + avatarMd5;
                        mUserInfo.mNickName = nickName;
                        AccountKeeper.getInstance().keepMojiUserInfo(mUserInfo);
                        GlobalApplication.saveFaceUrlAlert(mUserInfo.mAvatarUrl);
                        EventBus.getDefault().post(new LoginSuccessEvent(false));
                        // Result code 205 is what the launching screen receives after a successful
                        // change.
                        setResult(205);
                        finish();
                    } else {
                        // A non-ok reply shows the server's message and keeps the screen open so
                        // the user can retry.
                        toast(result.rc.p);
                    }
                }

                @Override
                public void onRequestErr(Throwable cause) {
                    toast("修改失败");
                    dismissLoadDialog();
                }
            });
            // TextUtils.equals accepts nulls. Example: mNick "Tom" with field "Tom" sends only the
            // avatar; if mNick is null, any non-null field text counts as a change.
            if (!TextUtils.equals(nickName, mNick)) {
                setUserInfoRequest.setNickname(nickName);
            }
            setUserInfoRequest.setAvatar("http://cdn.example/images/sns_user_face/" + avatarMd5);
            setUserInfoRequest.doRequest();
        }
    }

    /**
     * 修改个人信息（昵称）
     */
    private void modifyInfoHttp(final String nickName) {
        showLoadDialog();
        SetUserInfoRequest setUserInfoRequest = new SetUserInfoRequest(new RequestCallback<MojiBaseResp>() {
            @Override
            public void onRequestSucceed(MojiBaseResp result) {
                dismissLoadDialog();
                if (result.ok()) {
                    toast("修改成功");
                    mUserInfo.mNickName = nickName;
                    AccountKeeper.getInstance().keepMojiUserInfo(mUserInfo);
                    EventBus.getDefault().post(new LoginSuccessEvent(false));
                    setResult(205);
                    finish();
                } else {
                    toast(result.rc.p);
                }
            }

            @Override
            public void onRequestErr(Throwable cause) {
                toast(cause);
                dismissLoadDialog();
            }
        });
        setUserInfoRequest.setNickname(nickName);
        setUserInfoRequest.doRequest();
    }
}

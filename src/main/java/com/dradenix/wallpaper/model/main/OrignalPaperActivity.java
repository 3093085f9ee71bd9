/*
 * Lets the user build a new nine-picture weather wallpaper package or edit an existing one, shown
 * as a grid with one picture per weather. onCreate reads intent extras, and an empty save path
 * selects create mode: a random set of nine pictures is fetched from the server. Otherwise edit
 * mode fetches the package's stored pictures, and the grid shows local SD-card images when they
 * line up with the server list. Tapping a cell opens CustomerMakeActivity, whose result updates
 * that entry of mWallpaperList in place. The confirm button asks for a name, then sends a create
 * or edit request, posts a refresh event and finishes.
 */
package com.dradenix.wallpaper.model.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.NewWallpaper;
import com.dradenix.wallpaper.data.NineWeatherE;
import com.dradenix.wallpaper.event.EVENT_TAG;
import com.dradenix.wallpaper.event.EventManager;
import com.dradenix.wallpaper.eventbus.RefreshMainActivityEvent;
import com.dradenix.wallpaper.eventbus.RotateNormalFloatBtnEvent;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.network.RandomNineWeatherRequest;
import com.dradenix.wallpaper.network.WallpaperPackageEditRequest;
import com.dradenix.wallpaper.network.WallpaperPackageGreateRequest;
import com.dradenix.wallpaper.network.WallpaperZipInfoForGetRequest;
import com.dradenix.wallpaper.network.entity.MojiBaseResp;
import com.dradenix.wallpaper.network.entity.NineWeatherResp;
import com.dradenix.wallpaper.network.entity.WallpaperZipInfoResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.FileUtil;
import com.dradenix.wallpaper.util.RegexUtil;
import com.dradenix.wallpaper.util.SDCardUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 原创壁纸界面
 *
 */
public class OrignalPaperActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 九种天气的ID
     */
    private int[] mWeatherIds = new int[]{0, 30, 1, 31, 2, 7, 14, 18, 45};


    /**
     * 整个根部引导布局
     */
    private RelativeLayout rl_navigation_orignal;

    /**
     * Shows the package title from the intent, or the default app name when none was passed.
     */
    private TextView tv_title_name;

    private RelativeLayout rl_title_sure;
    private GridView gv_orignal_paper;
    private OrignalPaperGridAdapter mPaperGridAdapter; //原创壁纸列表适配器
    /**
     * Same list instance given to the adapter in initView; the HTTP callbacks fill or rebuild it
     * and then call notifyDataSetChanged, so it must never be reassigned.
     */
    private List<NewWallpaper> mWallpaperList = new ArrayList<>(); //原创壁纸列表

    /**
     * 编辑时正在编辑的壁纸包包ID
     */
    private long mWallpaperPackageId;
    /**
     * 制作壁纸包的标题
     */
    private String mWallpaperPackageTitle;
    /**
     * 天气九图列表
     */
    private List<NineWeatherE> mList = new ArrayList<>();
    /**
     * 天气九图Map
     */
    private Map<Integer, NewWallpaper> mMap = new HashMap<>();
    /**
     * 编辑状态下本地保存的路径
     */
    private String mSavePath;

    /**
     * 编辑后生成的新的预览图(只针对0号Item)
     */
    private String mNewPreviewPicUrl;

    /**
     * The guide overlay appears only until the flag is saved, so it is shown at most once across
     * launches; the 1-second delayed runnable is cancelled in onDestroy if the screen closes
     * first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!GlobalApplication.getOrignalNavigation()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_navigation_orignal.setVisibility(View.VISIBLE);
                    GlobalApplication.saveOrignalNavigation(true);
                }
            }, 1000);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog state left over in the shared MainDialogMgr is cleared before any dialog can be
        // opened here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orignal_paper);
        MainDialogMgr.getInstance().clearDialog();
        Intent intent = getIntent();
        if (intent != null) {
            // The extras must be read before initData, which picks create or edit mode from
            // mSavePath and the title from mWallpaperPackageTitle.
            mSavePath = intent.getStringExtra("save_path");
            mWallpaperPackageTitle = intent.getStringExtra("wallpaper_package_title");
            // A missing id defaults to 0; it is only used in edit mode.
            mWallpaperPackageId = intent.getLongExtra("wallpaper_package_id", 0l);
        }
        initView();
        initEvent();
        initData();

    }

    private void initView() {
        rl_navigation_orignal = (RelativeLayout) findViewById(R.id.rl_navigation_orignal);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        rl_title_sure = (RelativeLayout) findViewById(R.id.rl_title_sure);
        gv_orignal_paper = (GridView) findViewById(R.id.gv_orginal_paper);
        // The adapter wraps the still-empty list; items appear once a request callback fills it.
        mPaperGridAdapter = new OrignalPaperGridAdapter(this, mWallpaperList);
        gv_orignal_paper.setAdapter(mPaperGridAdapter);
    }

    /**
     * 获取随机九图
     */
    private void getRandowNineWeatherHttp() {
        // The loading dialog is dismissed in both the success and the error callback.
        showLoadDialog();
        RandomNineWeatherRequest ninePicsHttp = new RandomNineWeatherRequest(new RequestCallback<NineWeatherResp>() {
            @Override
            public void onRequestSucceed(NineWeatherResp resp) {
                // When the response is not ok, the server message in resp.rc.p is toasted and the
                // grid stays as it was.
                if(resp.ok()) {
                    // Both lists are appended to, not cleared, so the grid only holds the nine
                    // pictures if this runs once on an empty list.
                    mList.addAll(resp.picture_list);
                    mWallpaperList.addAll(toWallpaperList(mList));
                    //如果全部填充好九图内容，则可以显示
                    mPaperGridAdapter.notifyDataSetChanged(OrignalPaperGridAdapter.NOTIFY_TYPE.HTTP_SERVER);
                } else{
                    OrignalPaperActivity.this.toast(resp.rc.p);
                }
                dismissLoadDialog();
            }

            @Override
            public void onRequestErr(Throwable e) {
                toast(e);
                dismissLoadDialog();
            }
        });
        ninePicsHttp.doRequest();
    }


    /**
     * 将天气九图转换为壁纸列表，动画和滤镜均为默认值
     */
    private List<NewWallpaper> toWallpaperList(List<NineWeatherE> list) {
        // Keeps each picture's id, path and weather and gives it animation id 0 and filter "0",
        // the defaults named in the method's doc.
        List<NewWallpaper> tempWallpaperList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tempWallpaperList.add(new NewWallpaper(list.get(i).id, 0l, "0", list.get(i).path, list.get(i).weather));
        }
        return tempWallpaperList;
    }

    /**
     * Must run after initView, because the listeners are attached to the views it looked up.
     */
    private void initEvent() {
        rl_title_sure.setOnClickListener(this);
        gv_orignal_paper.setOnItemClickListener(this);
        rl_navigation_orignal.setOnClickListener(this);
    }

    private void initData() {
        if (!TextUtils.isEmpty(mWallpaperPackageTitle)) {
            tv_title_name.setText(mWallpaperPackageTitle);
        } else {
            tv_title_name.setText("墨迹壁纸");
        }

        // Mode switch: no save path means a new package from random pictures; a save path means
        // editing the package given by mWallpaperPackageId. Without a connection only a toast is
        // shown and the grid stays empty.
        if (TextUtils.isEmpty(mSavePath)) {
            if (Util.isConnectInternet()) {
                getRandowNineWeatherHttp();
            } else {
                toast(R.string.network_exception);
            }
        } else {
            if (Util.isConnectInternet()) {
                getWallpaperZipInfoHttp();
            } else {
                toast(R.string.network_exception);
            }
        }

    }

    /**
     * 通过补充的编辑状态接口请求天气九图
     */
    private void getWallpaperZipInfoHttp() {
        showLoadDialog();
        // The package id is sent as a decimal string.
        WallpaperZipInfoForGetRequest request = new WallpaperZipInfoForGetRequest(mWallpaperPackageId + "",
                new RequestCallback<WallpaperZipInfoResp>() {
                    @Override
                    public void onRequestSucceed(WallpaperZipInfoResp resp) {
                        if (resp.ok()) {
                            if (resp.wallPaperStaticMap != null) {
                                // The list is cleared before rebuilding so a repeated response
                                // cannot duplicate entries.
                                mWallpaperList.clear();
                                mMap.clear();
                                mMap.putAll(resp.wallPaperStaticMap);
                                // Rebuilds the grid in the fixed order of mWeatherIds rather than
                                // map order: with nine entries, index 0 gets weather 0, index 1
                                // weather 30, index 2 weather 1, and so on up to index 8 with
                                // weather 45. This order is what onItemClick assumes when it maps
                                // a position back to a weather id.
                                for (int i = 0; i < mMap.size(); i++) {
                                    mWallpaperList.add(mMap.get(mWeatherIds[i]));
                                }
                                // Image files saved locally under mSavePath from the earlier
                                // editing session.
                                List<String> imagePathList = MainComUtils.getImagePathList(mSavePath);
                                MojiLog.d("edit_imagePathList", imagePathList.get(0));
                                MojiLog.d("edit_wallpaperList", mWallpaperList.get(0).previewPath);
                                // Local display is chosen only when the SD card is mounted and the
                                // local file count equals the wallpaper count; otherwise the grid
                                // loads the server previews.
                                boolean isLocalEdit = SDCardUtil.isMountSdcard() && mWallpaperList.size() == imagePathList.size() ? true : false;
                                if (isLocalEdit) {
                                    mPaperGridAdapter.setLocalPathList(imagePathList);
                                    mPaperGridAdapter.notifyDataSetChanged(OrignalPaperGridAdapter.NOTIFY_TYPE.LOCAL_SD);
                                } else {
                                    mPaperGridAdapter.notifyDataSetChanged(OrignalPaperGridAdapter.NOTIFY_TYPE.HTTP_SERVER);
                                }

                            } else {
                                // A response without a picture map only logs, leaving the grid
                                // empty; the loading dialog is still dismissed below.
                                MojiLog.d("阿泽", "阿泽该你解决了");
                            }
                        } else {
                            OrignalPaperActivity.this.toast(resp.rc.p);
                        }
                        dismissLoadDialog();
                    }

                    @Override
                    public void onRequestErr(Throwable e) {
                        toast(e);
                        dismissLoadDialog();
                    }
                });
        request.doRequest();
    }

    @Override
    public void onClick(View view) {
        // The guide overlay closes on tap; the confirm button opens the naming dialog, whose
        // branch depends on mode.
        switch (view.getId()) {
            //关闭引导层
            case R.id.rl_navigation_orignal:
                rl_navigation_orignal.setVisibility(View.GONE);
                break;
            case R.id.rl_title_sure:
                if (TextUtils.isEmpty(mSavePath)) {
                    // Create mode: the name field starts empty.
                    MainDialogMgr.getInstance().showDialogForWithWriteAnd2Btn(this,
                            "新壁纸包制作完成啦！", "赶快给你的壁纸包取个好听的名字吧", null, new MainDialogCallback() {
                                @Override
                                public void onSure() {
                                    // Without an edit-text controller on the dialog, pressing sure
                                    // does nothing.
                                    if (MainDialogMgr.getInstance().getEditTextController() != null) {
                                        String wallpaperPackageTitle = MainDialogMgr.getInstance().getEditTextController().getText().toString();
                                        String title = wallpaperPackageTitle.trim();
                                        // The trimmed title must have a length of 1 to 12 as
                                        // measured by RegexUtil.getStringLength.
                                        int length = RegexUtil.getStringLength(title);
                                        if (length > 0 && length <= 12) {
                                            if (Util.isConnectInternet()) {
                                                // The dialog is dismissed only once the name is
                                                // valid and the network is up, so the user can
                                                // correct the name and retry without reopening it.
                                                MainDialogMgr.getInstance().dismissMainDialog();
                                                uploadWallpaperPackageHttp(title, "", mWallpaperList);
                                                // The making-confirm event is sent when the upload
                                                // starts, not when it succeeds.
                                                EventManager.getInstance().notifEvent(EVENT_TAG.WALLPAPER_MAKING_CONFIRM);
                                            } else {
                                                toast(R.string.network_exception);
                                            }
                                        } else {
                                            if (length == 0) {
                                                // For a zero length, raw text starting with a space
                                                // gets the illegal-character toast and anything else
                                                // gets the empty-name toast.
                                                if (!TextUtils.isEmpty(wallpaperPackageTitle) && wallpaperPackageTitle.substring(0, 1).equals(" ")) {
                                                    toast("不能输入非法字符");
                                                } else {
                                                    toast("名字不能为空");
                                                }

                                            } else {
                                                toast("名字应在六个中文字符内");
                                            }

                                        }
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    MainDialogMgr.getInstance().dismissMainDialog();
                                }
                            });
                } else {
                    // Edit mode: the dialog is prefilled with the current title, validation
                    // matches the create branch, and success calls the edit request instead of the
                    // create request.
                    MainDialogMgr.getInstance().showDialogForWithWriteAnd2Btn(this, "壁纸包修改完成啦！",
                            "赶快给你的壁纸包取个好听的名字吧", mWallpaperPackageTitle, new MainDialogCallback() {
                                @Override
                                public void onSure() {
                                    if (MainDialogMgr.getInstance().getEditTextController() != null) {
                                        String wallpaperPackageTitle = MainDialogMgr.getInstance().getEditTextController().getText().toString();
                                        String title = wallpaperPackageTitle.trim();
                                        int length = RegexUtil.getStringLength(title);
                                        if (length > 0 && length <= 12) {
                                            if (Util.isConnectInternet()) {
                                                MainDialogMgr.getInstance().dismissMainDialog();
                                                updateWallpaperPackageHttp(title, "", mWallpaperList);
                                            } else {
                                                toast(R.string.network_exception);
                                            }
                                        } else {
                                            if (length == 0) {
                                                if (!TextUtils.isEmpty(wallpaperPackageTitle) && wallpaperPackageTitle.substring(0, 1).equals(" ")) {
                                                    toast("不能输入非法字符");
                                                } else {
                                                    toast("名字不能为空");
                                                }

                                            } else {
                                                toast("名字应在六个中文字符内");
                                            }

                                        }
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    MainDialogMgr.getInstance().dismissMainDialog();
                                }
                            });
                }
                break;
        }
    }


    /**
     * 上传原创壁纸包
     */
    private void uploadWallpaperPackageHttp(String title, String content, final List<NewWallpaper> wallpaperList) {
        // Sends the title, an empty content string and every wallpaper with its current animation
        // and filter values.
        showLoadDialog();
        WallpaperPackageGreateRequest request = new WallpaperPackageGreateRequest(title, content, wallpaperList, new RequestCallback<MojiBaseResp>() {
            @Override
            public void onRequestSucceed(MojiBaseResp resp) {
                if (resp.ok()) {
                    toast("壁纸包制作成功");
                    // The main screen is told to refresh from the top before this screen finishes;
                    // because mSavePath is empty here, finish posts no float-button event.
                    EventBus.getDefault().post(new RefreshMainActivityEvent(RefreshMainActivityEvent.UPDATE_TYPE.TopRefresh));
                    finish();

                } else {
                    OrignalPaperActivity.this.toast(resp.rc.p);
                }
                dismissLoadDialog();
            }

            @Override
            public void onRequestErr(Throwable e) {
                // On failure the screen stays open, so the user can press confirm again.
                dismissLoadDialog();
                toast(e);
            }
        });
        request.doRequest();
    }

    /**
     * 修改原创壁纸包
     */
    private void updateWallpaperPackageHttp(final String title, String content, final List<NewWallpaper> wallpaperList) {
        showLoadDialog();
        // Same payload as the create request, plus the id of the package being edited.
        WallpaperPackageEditRequest request = new WallpaperPackageEditRequest(title, content, mWallpaperPackageId, wallpaperList, new RequestCallback<MojiBaseResp>() {
            @Override
            public void onRequestSucceed(MojiBaseResp resp) {
                if (resp.ok()) {
                    toast("修改壁纸包成功");
                    //编辑成功后需要删除本地SD卡的文件
                    FileUtil.delFolder(mSavePath);
                    // mNewPreviewPicUrl stays null unless cell 0 was re-edited in this session, so
                    // the main screen receives a new preview only in that case.
                    EventBus.getDefault().post(new RefreshMainActivityEvent(RefreshMainActivityEvent.UPDATE_TYPE.EditRefresh, mWallpaperPackageId, title, mNewPreviewPicUrl));
                    finish();
                } else {
                    OrignalPaperActivity.this.toast(resp.rc.p);
                }
                dismissLoadDialog();
            }

            @Override
            public void onRequestErr(Throwable e) {
                dismissLoadDialog();
                toast(e);
            }
        });
        request.doRequest();
    }

    /**
     * Only used for the delayed guide runnable in onResume; no messages are handled.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * finish is also reached from the back dialog and from successful requests, so these side
     * effects happen on every exit path.
     */
    @Override
    public void finish() {
        //通知Main界面恢复悬浮按钮
        if (!TextUtils.isEmpty(mSavePath)) {
            // Only in edit mode is the main screen told to restore its floating button.
            EventBus.getDefault().post(new RotateNormalFloatBtnEvent());
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        //隐藏键盘
        if (MainDialogMgr.getInstance().getEditTextController() != null) {
            // Hides the soft keyboard the naming dialog's edit text may have opened, using that
            // view's window token.
            imm.hideSoftInputFromWindow(MainDialogMgr.getInstance().getEditTextController().getApplicationWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    public void onTitleBack(View view) {
        // The title-bar back button goes through the same discard confirmation as the back key.
        back();

    }

    @Override
    public void onBackPressed() {
        // The back key first closes a visible guide overlay, and only after that asks about
        // discarding.
        if (rl_navigation_orignal.getVisibility() == View.VISIBLE) {
            rl_navigation_orignal.setVisibility(View.GONE);
        } else {
            back();
        }
    }

    private void back() {
        // Confirming closes the screen without any request, so unsaved edits are dropped; in edit
        // mode the local folder at mSavePath is not deleted on this path.
        MainDialogMgr.getInstance().showDialogFor2Btn(this, "提示信息", "确定放弃您所制作的壁纸包吗？删除后壁纸包将不再保留", new MainDialogCallback() {
            @Override
            public void onSure() {
                MainDialogMgr.getInstance().dismissMainDialog();
                finish();
            }

            @Override
            public void onCancel() {
                MainDialogMgr.getInstance().dismissMainDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message, including the delayed guide
        // runnable from onResume.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // The shared dialog manager is cleared so it does not keep a dialog built for this
        // activity.
        MainDialogMgr.getInstance().clearDialog();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Grid position i is mapped through mWeatherIds, so tapping position 2 sends weatherId 1
        // and uses 1 as the request code.
        Intent intent = new Intent(getApplicationContext(), CustomerMakeActivity.class);
        intent.putExtra("weatherId", mWeatherIds[i]);
        // Falls back to an empty path when the list does not yet hold position i, for example
        // before the request has returned.
        intent.putExtra("pic_path", mWallpaperList != null && mWallpaperList.size() > i ? mWallpaperList.get(i).previewPath : "");
        startActivityForResult(intent, mWeatherIds[i]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result leaves the grid untouched.
        if (data != null) {
            String newPicUrl = data.getStringExtra("new_pic_url");
            // An extra that is missing reads as 0, and 0 means leave the current filter or
            // animation unchanged.
            long filterId = data.getLongExtra("new_filter_id", 0);
            long animId = data.getLongExtra("anim_id", 0);
            MojiLog.d("anim_id", "" + animId);
            int matchedIndex = -1;
            // The entry is matched by resultCode, not requestCode, against each wallpaper's
            // weatherId, so the editing screen has to return the weather id as its result code for
            // any update to happen.
            for (int i = 0; i < mWallpaperList.size(); i++) {
                if (resultCode == mWallpaperList.get(i).weatherId) {
                    matchedIndex = i;
                    if (!TextUtils.isEmpty(newPicUrl)) {
                        // Only position 0 records the new picture as mNewPreviewPicUrl, which is
                        // later sent as the package preview after a successful edit.
                        if (i == 0) {
                            mNewPreviewPicUrl = newPicUrl;
                        }
                        mWallpaperList.get(i).previewPath = newPicUrl;
                    }
                    if (animId != 0) {
                        mWallpaperList.get(i).animatedId = animId;
                    }
                    if (filterId != 0) {
                        mWallpaperList.get(i).pictureFilter = String.valueOf(filterId);
                    }
                    break;
                }
            }

            // Instead of notifying the adapter, the new picture is loaded straight into that
            // cell's image view from the server's image prefix; nothing is drawn when the cell has
            // no child view.
            if (matchedIndex != -1 && gv_orignal_paper.getChildAt(matchedIndex) != null) {
                if (Util.isNotNull(newPicUrl)) {
                    ImageLoader.getInstance().displayImage("http://cdn.wallpaper.example/images/simgs/"
                            + newPicUrl, (ImageView) gv_orignal_paper.getChildAt(matchedIndex)
                            .findViewById(R.id.iv_paper_image));
                }
            }
        }
        // Passed on to the superclass after the local handling, for any base-class or fragment
        // result handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

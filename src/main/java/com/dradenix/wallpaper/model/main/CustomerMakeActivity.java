/*
 * Builds a weather wallpaper preview and returns the user's choices to the caller. The user picks
 * a background from a hot-picture list or an own-picture list, picks an animation, and can apply a
 * filter. The three lists load from the network in pages of 8 as the user scrolls. The preview is
 * drawn on a SurfaceView by an AnimationMgr, driven by a Handler that re-posts one Runnable after
 * each frame. Background changes go through AnimationUtil's preview bitmap, and every change is
 * followed by resetScene so the next frame shows it. Back and home-key flags decide whether
 * onPause, onStop or onDestroy tears the render loop down. Confirming sends the chosen picture
 * path, filter index and animation id back through setResult.
 */
package com.dradenix.wallpaper.model.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.AnimationMgr;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.animation.util.XMLSceneData;
import com.dradenix.wallpaper.data.AnimInfo;
import com.dradenix.wallpaper.data.DaoFilter;
import com.dradenix.wallpaper.data.EntityFilter;
import com.dradenix.wallpaper.data.HotPicture;
import com.dradenix.wallpaper.data.OwnPicture;
import com.dradenix.wallpaper.data.enumdata.ADAPTER_TYPE;
import com.dradenix.wallpaper.data.enumdata.PULL_TYPE;
import com.dradenix.wallpaper.event.EVENT_TAG;
import com.dradenix.wallpaper.event.EventManager;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.model.photo.ChoicePhotoActivity;
import com.dradenix.wallpaper.model.photo.PhotoShareActivity;
import com.dradenix.wallpaper.network.AnimListByWeatherIdRequest;
import com.dradenix.wallpaper.network.GetHotPictureRequest;
import com.dradenix.wallpaper.network.GetOwnPictureRequest;
import com.dradenix.wallpaper.network.entity.AnimListResp;
import com.dradenix.wallpaper.network.entity.HotPictureResp;
import com.dradenix.wallpaper.network.entity.OwnPictureResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.ToastUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.image.PhotoProcessing;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the four tab radio buttons; every other clickable view
 * gets its own anonymous or inner listener.
 */
public class CustomerMakeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = CustomerMakeActivity.class.getSimpleName();
    private RelativeLayout rl_title_bar;
    private TextView tv_title_name;
    private RelativeLayout rl_title_sure;

    public ImageView iv_effect_picture;
    private RadioButton rbtn_hot_pic;
    private RadioButton rbtn_own_pic;
    private RadioButton rbtn_anim;
    private RadioButton rbtn_filter;

    /**
     * Backing lists handed to the adapters; the request callbacks clear or append to them and then
     * call notifyDataSetChanged.
     */
    private List<HotPicture> mHotPictureList = new ArrayList<>();
    private List<OwnPicture> mOwnPictureList = new ArrayList<>();
    private RecyclerView rv_hot_picture_collection;
    private RecyclerView rv_own_picture_collection;

    private CustomerMakeRecyclerAdapter mHotPictureRecyclerAdapter;

    private CustomerMakeRecyclerAdapter mOwnPictureRecyclerAdapter;

    private LinearLayout ll_take_photo;
    private LinearLayout ll_photo_gallery;
    private Button btn_click_photo_gallery;

    /**
     * True while the app-album button is shown. Only mMsgHandler messages 1 and 2 change it, so it
     * lags the slide animation by the 100 ms message delay.
     */
    private boolean mIsShowPhotoGallery = false;

    private Animation mPhotoGalleryAnim;

    private FrameLayout fl_own_picture_collection_wrap;

    /**
     * 滤镜、动画合集生效范围
     */
    private RecyclerView rv_anim_wrapper;
    /**
     * Filled once in initData with one inflated view per filter; shown only while the filter tab
     * is selected.
     */
    private LinearLayout ll_filter;

    /**
     * Server cursors for the next page of each list; an empty string means the first page. A
     * cursor is replaced only when a response carries a non-empty one, so an empty response cursor
     * keeps the previous value.
     */
    private String mHotPicturePageCursor = "";
    private String mOwnPicturePageCursor = "";
    private String mAnimPicturePageCursor = "";

    /**
     * Set once a page returns fewer than 8 items or none, after which the scroll listeners stop
     * requesting more pages; nothing in this class clears them again.
     */
    private boolean mHotPictureIsEnd = false;
    private boolean mOwnPictureIsEnd = false;
    private boolean mAnimPictureIsEnd = false;

    /**
     * Read from the "weatherId" extra (0 when absent). It feeds the title, the hot-picture and
     * animation requests, and the result code passed to setResult.
     */
    private int mWeatherId = 0;
    /**
     * Initial background path from the "pic_path" extra; null when that extra is missing, which
     * TextUtils.isEmpty in initData treats the same as no picture.
     */
    private String mPicPath = "";

    private List<EntityFilter> mFilterList = new ArrayList<>();
    //滤镜管理类
    private DaoFilter mDaoFilter;
    //滤镜图片
    private String mBgBitmapUrl;
    //滤镜是否正在处理
    private boolean mIsFilterProcess;

    /**
     * Relative paths of the last hot and own pictures chosen; the confirm listener picks one of
     * them using the checked tab and mCacheType.
     */
    private String mNewHotPicUrl = null;
    private String mNewOwnPicUrl = null;
    /**
     * Index of the last filter whose FilterTask produced a usable bitmap; stays 0 until then and
     * is always sent with the result.
     */
    private long mFilterId = 0;


    private AnimMakeRecyclerAdapter mAnimRecyclerAdapter;

    private List<AnimInfo> mAnimList = new ArrayList<>();
    /**
     * Id of the last animation tapped, 0 if none; sent as "anim_id" on confirm.
     */
    private long mAnimId = 0;

    /**
     * 0 after the hot tab was last tapped, 1 after the own tab. The animation and filter tabs
     * leave it unchanged, so on confirm it tells which list the background came from.
     */
    private int mCacheType = 0;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private XMLSceneData mXmlSceneData;
    private AnimationMgr mAnimationMgr;
    /**
     * Nulled together with mHandler on teardown and recreated by initNeedRecycleRes on the next
     * resume.
     */
    private Runnable mRunable;

    private Handler mHandler;

    /**
     * One step of the preview render loop. It locks the surface canvas, lets mAnimationMgr draw,
     * posts the canvas, then re-posts mRunable after the manager's delay, so each call schedules
     * the next. A null canvas (surface not ready) skips drawing but still reschedules. Callers
     * must have created mHandler, mRunable and mAnimationMgr first, as initNeedRecycleRes does.
     */
    private void drawFrame() {
        Canvas canvas = null;
        try {
            canvas = mSurfaceHolder.lockCanvas();
            if (canvas != null) {
                mAnimationMgr.drawFrame(canvas);
            }
        } catch (Exception e) {
            // A drawing exception is only logged; the finally block and the rescheduling below
            // still run, so one bad frame does not stop the loop.
            MojiLog.e(TAG, "draw frame erroe", e);
        } finally {
            // Only a canvas that was actually locked is unlocked and posted.
            if (canvas != null) {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        long delayMillis = mAnimationMgr.getDelayTimes();
        mHandler.postDelayed(mRunable, delayMillis);
    }

    /**
     * Flags a back exit so onPause and onStop keep the render loop alive and onDestroy releases it
     * instead.
     */
    @Override
    public void onBackPressed() {
        mIsPressedBack = true;
        super.onBackPressed();

    }

    /**
     * Confirming also ends through finish, so the same flag defers render teardown to onDestroy on
     * that path too.
     */
    @Override
    public void finish() {
        mIsPressedBack = true;
        super.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_make);
        Intent intent = getIntent();
        if (null != intent) {
            // Missing extras leave the weather id at 0 and the picture path null.
            mWeatherId = intent.getIntExtra("weatherId", 0);
            mPicPath = intent.getStringExtra("pic_path");
        }
        initRes();//控件初始化，功能逻辑代码初始化，数据初始化（数据列表、网络请求）
    }

    /**
     * Resets the preview-animation flag (set true with a name when an animation is tapped) and
     * loads scene data before the views exist. initNeedRecycleRes, run later in onResume, builds
     * AnimationMgr from mXmlSceneData. The home-key receiver is registered here and unregistered
     * in onDestroy.
     */
    private void initRes() {
        AnimationUtil.setIsCheckPreviewAnimation(false, null);
        mXmlSceneData = AnimationUtil.getXmlSceneData(this, 0, true);
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(android.content.Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        // Clears the home flag so a later pause counts as ordinary, then rebuilds any render
        // objects a previous pause or stop released and restarts drawing.
        mIsPressedHome = false;
        initNeedRecycleRes();
        super.onResume();

    }

    /**
     * Lazily recreates the Runnable, Handler, surface holder and AnimationMgr, each only when
     * null, so objects kept across a pause are reused. It always starts the manager, selects
     * preview scene 0 and kicks off the loop with a direct drawFrame call.
     */
    private void initNeedRecycleRes() {
        if (null == mRunable) {
            mRunable = new Runnable() {
                @Override
                public void run() {
                    drawFrame();
                }
            };
        }

        if (null == mHandler) {
            // Serves only as a timer queue for mRunable; handleMessage is empty because nothing
            // sends messages to this handler.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                }
            };
        }

        if (null == mSurfaceView) {
            mSurfaceView = (SurfaceView) findViewById(R.id.sv_preview);
            mSurfaceHolder = mSurfaceView.getHolder();
            // The transparent pixel format gives the preview surface an alpha channel.
            mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        }
        if (null == mAnimationMgr) {
            mAnimationMgr = new AnimationMgr(this, mXmlSceneData, true);
        }
        mAnimationMgr.start();
        mAnimationMgr.setPreviewScene(0);
        drawFrame();
    }

    @Override
    protected void onPause() {
        // On an ordinary pause (neither back nor home flagged) the loop is released here. Back
        // exits release in onDestroy and home presses in onStop. The Handler queue is cleared
        // before super.onPause and the manager is released after it.
        if (!mIsPressedBack && !mIsPressedHome) {
            if (null != mHandler) {
                // Removing all callbacks drops the pending mRunable, so drawFrame cannot run
                // against the AnimationMgr that is released just below.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (null != mRunable) {
                mRunable = null;
            }
        }
        super.onPause();
        if (!mIsPressedBack && !mIsPressedHome) {
            if (null != mAnimationMgr) {
                mAnimationMgr.release();
                mAnimationMgr = null;
            }

            if (null != mSurfaceView) {
                mSurfaceView = null;
                mSurfaceHolder = null;
            }

        }

    }


    @Override
    protected void onStop() {
        // After a home press onPause kept the loop running; it is stopped here, in the same order
        // as onPause: handler queue first, then manager and surface references.
        if (mIsPressedHome) {
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (null != mRunable) {
                mRunable = null;
            }

        }
        super.onStop();
        if (mIsPressedHome) {
            if (null != mAnimationMgr) {
                mAnimationMgr.release();
                mAnimationMgr = null;
            }
            if (null != mSurfaceView) {
                mSurfaceView = null;
                mSurfaceHolder = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Always unregisters the receiver and clears the preview background bitmap, whatever flag
        // is set.
        unregisterReceiver(mHomeKeyEventReceiver);
        AnimationUtil.setMakePreviewBitmap(false, null);//回收预览时保存的背景
        // Removes pending 100 ms album-button messages so they cannot touch views after
        // destruction. mMsgHandler is null afterwards, so nothing may send to it later.
        mMsgHandler.removeCallbacksAndMessages(null);
        mMsgHandler = null;
        // Only a back or finish exit tears the render loop down here; the other two paths already
        // did it in onPause or onStop.
        if (mIsPressedBack) {
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (null != mRunable) {
                mRunable = null;
            }

        }
        super.onDestroy();
        if (mIsPressedBack) {
            if (null != mAnimationMgr) {
                mAnimationMgr.release();
                mAnimationMgr = null;
            }
            if (null != mSurfaceView) {
                mSurfaceView = null;
                mSurfaceHolder = null;
            }
        }
    }


    /**
     * Binds views and gives each of the three horizontal RecyclerViews an adapter built over the
     * matching list field. Those lists are later mutated by the request callbacks and refreshed
     * with notifyDataSetChanged.
     */
    private void initView() {
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundColor(ResUtil.getColorById(R.color.main_wallpaper_bg));
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        // The title is derived from the weather id alone, so a missing extra shows the name for id
        // 0.
        tv_title_name.setText(MainComUtils.getWeatherNameByWeatherId(mWeatherId));
        rl_title_sure = (RelativeLayout) findViewById(R.id.rl_title_sure);

        iv_effect_picture = (ImageView) findViewById(R.id.iv_effect_picture);

        rv_hot_picture_collection = (RecyclerView) findViewById(R.id.rv_hot_picture_collection);
        mHotPictureRecyclerAdapter = new CustomerMakeRecyclerAdapter(this, mHotPictureList, ADAPTER_TYPE.HOT_PICTURE_ADAPTER);
        rv_hot_picture_collection.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_hot_picture_collection.setAdapter(mHotPictureRecyclerAdapter);

        rv_own_picture_collection = (RecyclerView) findViewById(R.id.rv_own_picture_collection);
        fl_own_picture_collection_wrap = (FrameLayout) findViewById(R.id.fl_own_picture_collection_wrap);

        mOwnPictureRecyclerAdapter = new CustomerMakeRecyclerAdapter(this, mOwnPictureList, ADAPTER_TYPE.OWN_PICTURE_ADAPTER);
        rv_own_picture_collection.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_own_picture_collection.setAdapter(mOwnPictureRecyclerAdapter);

        rbtn_hot_pic = (RadioButton) findViewById(R.id.rbtn_hot_pic);
        rbtn_own_pic = (RadioButton) findViewById(R.id.rbtn_own_pic);
        rbtn_anim = (RadioButton) findViewById(R.id.rbtn_anim);
        rbtn_filter = (RadioButton) findViewById(R.id.rbtn_filter);

        ll_take_photo = (LinearLayout) findViewById(R.id.ll_take_photo);
        ll_photo_gallery = (LinearLayout) findViewById(R.id.ll_photo_gallery);
        btn_click_photo_gallery = (Button) findViewById(R.id.btn_click_photo_gallery);

        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);


        //动画
        rv_anim_wrapper = (RecyclerView) findViewById(R.id.rv_anim_wrapper);
        mAnimRecyclerAdapter = new AnimMakeRecyclerAdapter(this, mAnimList);
        rv_anim_wrapper.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_anim_wrapper.setAdapter(mAnimRecyclerAdapter);
    }

    private void initEvent() {
        rbtn_hot_pic.setOnClickListener(this);
        rbtn_own_pic.setOnClickListener(this);
        rbtn_anim.setOnClickListener(this);
        rbtn_filter.setOnClickListener(this);
        // Builds the result. The picture path comes from the hot list when the hot tab is checked
        // and from the own list when the own tab is. On the animation or filter tab it comes from
        // whichever list mCacheType last selected. Example: tap the own tab (mCacheType 1), pick a
        // picture, switch to the filter tab and confirm; new_pic_url is mNewOwnPicUrl. An empty
        // path adds no extra at all.
        rl_title_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (rbtn_hot_pic.isChecked()) {
                    if (!TextUtils.isEmpty(mNewHotPicUrl)) {
                        intent.putExtra("new_pic_url", mNewHotPicUrl);
                    }
                } else if (rbtn_own_pic.isChecked()) {
                    if (!TextUtils.isEmpty(mNewOwnPicUrl)) {
                        intent.putExtra("new_pic_url", mNewOwnPicUrl);
                    }
                } else if (rbtn_anim.isChecked()) {
                    if (mCacheType == 0) {
                        if (!TextUtils.isEmpty(mNewHotPicUrl)) {
                            intent.putExtra("new_pic_url", mNewHotPicUrl);
                        }
                    } else if (mCacheType == 1) {
                        if (!TextUtils.isEmpty(mNewOwnPicUrl)) {
                            intent.putExtra("new_pic_url", mNewOwnPicUrl);
                        }
                    }
                } else if (rbtn_filter.isChecked()) {
                    if (mCacheType == 0) {
                        if (!TextUtils.isEmpty(mNewHotPicUrl)) {
                            intent.putExtra("new_pic_url", mNewHotPicUrl);
                        }
                    } else if (mCacheType == 1) {
                        if (!TextUtils.isEmpty(mNewOwnPicUrl)) {
                            intent.putExtra("new_pic_url", mNewOwnPicUrl);
                        }
                    }
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.PREVIEW_CONFIRM);
                // Filter and animation ids are always added, as 0 when never changed, and the
                // result code is the weather id.
                intent.putExtra("new_filter_id", mFilterId);
                intent.putExtra("anim_id", mAnimId);
                setResult(mWeatherId, intent);
                finish();
            }
        });
        // The first tap slides the album button out and shows it after 100 ms (message 1). A tap
        // while the button is shown sends message 3 to hide it again and launches the system
        // camera.
        ll_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //系统拍照
                if (mIsShowPhotoGallery) {

                    // Message 3 goes through closePhotoGallery, which animates the button away and
                    // hides it after a further 100 ms.
                    Message msg = Message.obtain();
                    msg.what = 3;
                    mMsgHandler.sendMessage(msg);

                    //清除原有图片
                    startAndroidPhotoActivity();
                } else {
                    mPhotoGalleryAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_translate_photo_gallery_out);
                    ll_photo_gallery.startAnimation(mPhotoGalleryAnim);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mMsgHandler.sendMessageDelayed(msg, 100);
                }
            }
        });


        // Hides the album button, then opens ChoicePhotoActivity with request code 1.
        // PhotoShareActivity is also started with code 1, so both results land in the same branch
        // of onActivityResult.
        btn_click_photo_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //应用相册

                Message msg = Message.obtain();
                msg.what = 3;
                mMsgHandler.sendMessage(msg);

                startActivityForResult(new Intent(getApplicationContext(), ChoicePhotoActivity.class), 1);
            }
        });

        // Stores the tapped path and loads it into the preview ImageView. On success setBgBitmap
        // gets the bitmap plus the full URL, which both changes the animation background and
        // records the URL that filter taps later reload. A failed or cancelled load leaves the
        // previous background in place.
        mHotPictureRecyclerAdapter.setOnItemClickListener(new CustomerMakeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                mNewHotPicUrl = mHotPictureList.get(position).path;
                ImageLoader.getInstance().displayImage("http://cdn.wallpaper.example/images/simgs/" + mNewHotPicUrl, iv_effect_picture, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // mNewHotPicUrl is read when loading completes, so if another item was
                        // tapped meanwhile, that newer path is what gets recorded.
                        setBgBitmap(loadedImage, "http://cdn.wallpaper.example/images/simgs/" + mNewHotPicUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        });

        // Same flow as the hot list, except that a tap first hides the album button if it is
        // showing.
        mOwnPictureRecyclerAdapter.setOnItemClickListener(new CustomerMakeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (btn_click_photo_gallery.getVisibility() == View.VISIBLE) {
                    closePhotoGallery();
                }
                // Only the relative path is kept; the prefix is added again each time it is
                // loaded.
                mNewOwnPicUrl = mOwnPictureList.get(position).path;
                ImageLoader.getInstance().displayImage("http://cdn.wallpaper.example/images/simgs/" + mNewOwnPicUrl, iv_effect_picture, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setBgBitmap(loadedImage, "http://cdn.wallpaper.example/images/simgs/" + mNewOwnPicUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        });

        // Marks the tapped animation's name for preview and resets the scene so it takes effect;
        // the id is kept for the result. With the manager released, only the flag and the id
        // change.
        mAnimRecyclerAdapter.setOnItemClickListener(new AnimMakeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                AnimInfo animInfo = mAnimList.get(position);
                AnimationUtil.setIsCheckPreviewAnimation(true, animInfo.name);
                if (null != mAnimationMgr) {
                    mAnimationMgr.resetScene();
                }
                mAnimId = animInfo.id;
            }
        });

        // Pages hot pictures. When the last fully visible item is within the final two positions
        // and the latest scroll moved right, the next page is requested with the stored cursor.
        // That is skipped once the list has ended or while a request is in flight. Example: 8
        // items, last fully visible index 6, and 6 >= 8 - 2 triggers a request.
        rv_hot_picture_collection.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Reflects only the most recent onScrolled delta; a zero or leftward dx clears it, so
            // only a rightward scroll reaching the tail fetches more.
            boolean isSlidingToLast = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dx>0则表示右滑,dx<0表示左滑,dy>0表示上滑,dy<0表示下滑
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
                LinearLayoutManager manager = (LinearLayoutManager) rv_hot_picture_collection.getLayoutManager();
                // 获取最后一个可见view的位置
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // 获取总item数
                int totalItemCount = manager.getItemCount();

                // 判断是否滚动到底部，并且是滑动到底部
                if ((lastVisibleItem >= totalItemCount - 2) && isSlidingToLast) {
                    if (!mHotPictureIsEnd && !mIsRefreshHotPicture) {
                        getHotPictureHttp(PULL_TYPE.PULL_TO_BOTTOM.ordinal(), mHotPicturePageCursor);
                    }

                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        // Same paging rule as the hot list, applied to the own-picture list and its own cursor and
        // flags.
        rv_own_picture_collection.setOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isSlidingToLast = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dx>0则表示右滑,dx<0表示左滑,dy>0表示上滑,dy<0表示下滑
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }

                // Any scroll event, in either direction, hides the album button if it is visible.
                if (btn_click_photo_gallery.getVisibility() == View.VISIBLE) {
                    closePhotoGallery();
                }

                LinearLayoutManager manager = (LinearLayoutManager) rv_own_picture_collection.getLayoutManager();
                // 获取最后一个可见view的位置
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // 获取总item数
                int totalItemCount = manager.getItemCount();

                // 判断是否滚动到底部，并且是滑动到底部
                if ((lastVisibleItem >= totalItemCount - 2) && isSlidingToLast) {
                    if (!mOwnPictureIsEnd && !mIsRefreshOwnPicture) {
                        getOwnPictureHttp(PULL_TYPE.PULL_TO_BOTTOM.ordinal(), mOwnPicturePageCursor);
                    }

                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        // Same paging rule for the animation list, using mAnimPicturePageCursor, mAnimPictureIsEnd
        // and mIsRefreshAnimList.
        rv_anim_wrapper.setOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isSlidingToLast = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dx>0则表示右滑,dx<0表示左滑,dy>0表示上滑,dy<0表示下滑
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }

                LinearLayoutManager manager = (LinearLayoutManager) rv_anim_wrapper.getLayoutManager();
                // 获取最后一个可见view的位置
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // 获取总item数
                int totalItemCount = manager.getItemCount();

                // 判断是否滚动到底部，并且是滑动到底部
                if ((lastVisibleItem >= totalItemCount - 2) && isSlidingToLast) {
                    if (!mAnimPictureIsEnd && !mIsRefreshAnimList) {
                        getAnimListHttp(PULL_TYPE.PULL_TO_BOTTOM.ordinal(), mAnimPicturePageCursor);
                    }

                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    private void startAndroidPhotoActivity() {
        // Needs mounted external storage; otherwise it shows a toast and launches nothing. It
        // recreates an empty capture file and asks the system camera to write there through
        // EXTRA_OUTPUT, using request code 456. onActivityResult then checks that file's length to
        // tell a taken photo from a cancel.
        final String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            final File temp = new File(Environment.getExternalStorageDirectory(), "moji/weather_original.jpg");
            if (temp.exists()) {
                // A failed delete or create is ignored; the camera is still launched with this
                // file's Uri.
                if (temp.delete()) {
                }
            }
            try {
                temp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 调用系统默认拍照
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            final Uri imageFilePath = Uri.fromFile(temp);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
            startActivityForResult(intent, 456);
        } else {
            ToastUtil.showToast(GlobalApplication.Ct(), ResUtil.getStringById(R.string.rc_nosdcardOrProtocted));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 456 is the camera. Request 1 covers both the album picker and the share screen
        // opened after a photo.
        if (requestCode == 456) {
            try {
                final File temp = new File(Environment.getExternalStorageDirectory(), "moji/weather_original.jpg");
                // The file was created empty before the camera started, so exists() alone would
                // also be true after a cancel. A positive length is what shows a photo was
                // written.
                if (temp.exists() && temp.length() > 0) {
                    final Intent intent = new Intent(getApplicationContext(), PhotoShareActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtil.showToast(this, R.string.sns_cancel_take_photo);
                }
            } catch (final Exception e) {

            }
        } else if (requestCode == 1) {
            // A result code of 2 carries a "bundle" extra with id, bgPath and createTime, from
            // which a new OwnPicture is built. Without network it shows a toast and adds nothing.
            if (resultCode == 2) {
                if (Util.isConnectInternet()) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    OwnPicture ownPicture = new OwnPicture(bundle.getLong("id"), bundle.getString("bgPath"), bundle.getLong("createTime"));
                    // Inserting at index 0 puts the new picture first; scrollToPosition(0) brings
                    // it into view.
                    mOwnPictureList.add(0, ownPicture);
                    mOwnPictureRecyclerAdapter.notifyDataSetChanged();
                    rv_own_picture_collection.scrollToPosition(0);
                } else {
                    toast(R.string.network_exception);
                }
            }


        }
    }

    /**
     * 关闭自建列表中，收起相册应用入口按钮
     */
    private void closePhotoGallery() {
        // Does nothing unless the button is flagged as shown; otherwise it plays the slide-in
        // animation and hides the button after 100 ms through message 2.
        if (mIsShowPhotoGallery) {
            mPhotoGalleryAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_translate_photo_gallery_in);
            ll_photo_gallery.startAnimation(mPhotoGalleryAnim);
            Message msg = Message.obtain();
            msg.what = 2;
            mMsgHandler.sendMessageDelayed(msg, 100);
        }
    }


    private void initData() {
        //滤镜数据初始化
        mDaoFilter = new DaoFilter();
        // Filter entries come from DaoFilter in list order; a filter's index in this list is the
        // position later passed to FilterTask and stored as mFilterId.
        mFilterList.addAll(mDaoFilter.getFilterList());

        // setChecked does not call the click listener, so mCacheType keeps its initial 0, which
        // already matches the hot tab.
        rbtn_hot_pic.setChecked(true);
        if (!TextUtils.isEmpty(mPicPath)) {
            // The initial path is treated as a hot picture, so confirming on the hot tab without
            // another choice returns it as new_pic_url.
            mNewHotPicUrl = mPicPath;
            ImageLoader.getInstance().displayImage("http://cdn.wallpaper.example/images/simgs/" + mNewHotPicUrl, iv_effect_picture, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    setBgBitmap(loadedImage, "http://cdn.wallpaper.example/images/simgs/" + mPicPath);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }


        // Matches the hot-tab layout of onClick: only the hot list is visible, and the other
        // panels stay INVISIBLE, keeping their space in the layout.
        rv_hot_picture_collection.setVisibility(View.VISIBLE);
        fl_own_picture_collection_wrap.setVisibility(View.INVISIBLE);
        rv_anim_wrapper.setVisibility(View.INVISIBLE);
        ll_filter.setVisibility(View.INVISIBLE);

        // First-page loads use an empty cursor, so each callback replaces its list. These calls do
        // not check the in-flight flags the scroll listeners use.
        if (Util.isConnectInternet()) {
            getHotPictureHttp(PULL_TYPE.PULL_TO_TOP.ordinal(), "");
            getOwnPictureHttp(PULL_TYPE.PULL_TO_TOP.ordinal(), "");
            getAnimListHttp(PULL_TYPE.PULL_TO_TOP.ordinal(), "");
        } else {
            toast(R.string.network_exception);
        }
        // One listener instance is shared by every filter item; each item's index tag tells them
        // apart.
        FilterOnClickListener filterOnClickListener = new FilterOnClickListener(this);
        for (int i = 0; i < mFilterList.size(); i++) {
            //加载布局
            RelativeLayout rl_filter_item = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_make_hlv_item_filter, null);
            View view_filter_left_border = rl_filter_item.findViewById(R.id.hlv_item_left_border);
            View view_filter_right_border = rl_filter_item.findViewById(R.id.hlv_item_right_border);
            // The first item has no left border and the last none on the right; middle items have
            // both. Example with three filters: item 0 shows only its right border, item 1 both,
            // item 2 only its left. A single filter takes the i == 0 branch.
            if (i == 0) {
                view_filter_left_border.setVisibility(View.GONE);
                view_filter_right_border.setVisibility(View.VISIBLE);
            } else if (i == mFilterList.size() - 1) {
                view_filter_left_border.setVisibility(View.VISIBLE);
                view_filter_right_border.setVisibility(View.GONE);
            } else {
                view_filter_left_border.setVisibility(View.VISIBLE);
                view_filter_right_border.setVisibility(View.VISIBLE);
            }

            //设置布局中的控件内容
            ((ImageView) rl_filter_item.findViewById(R.id.iv_hlv_thumb_pic)).setImageResource(mFilterList.get(i).imageRes);
            ((TextView) rl_filter_item.findViewById(R.id.tv_thumb_name)).setText(mFilterList.get(i).name);
            RelativeLayout rl_filter_click_item = (RelativeLayout) rl_filter_item.findViewById(R.id.rl_filter_click_item);
            rl_filter_click_item.setOnClickListener(filterOnClickListener);
            //在LinearLayout中动态添加布局
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The tag is the filter index that FilterOnClickListener casts back to int and passes
            // to FilterTask.
            rl_filter_click_item.setTag(i);
            ll_filter.addView(rl_filter_item, params);
        }

    }

    private void setBgBitmap(Bitmap bitmap, String url) {
        // Records the full URL for later filter reloads, then hands AnimationUtil a copy one pixel
        // smaller in each dimension and resets the scene. Example: a 720x1280 image becomes
        // 719x1279. Changing the size means createScaledBitmap must build a new bitmap rather than
        // possibly returning the source itself. An image 1 pixel wide or high would give a zero
        // dimension, which createScaledBitmap rejects.
        mBgBitmapUrl = url;
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() - 1, bitmap.getHeight() - 1, false);
        AnimationUtil.setMakePreviewBitmap(true, bmp);
        if (null != mAnimationMgr) {
            mAnimationMgr.resetScene();
        }

    }

    /**
     * Created during construction on the main thread, so messages run on the UI thread: 1 shows
     * the album button, 2 hides it, and 3 asks closePhotoGallery to animate it away. The flag
     * changes here, after the animation's 100 ms head start.
     */
    Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    btn_click_photo_gallery.setVisibility(View.VISIBLE);
                    mIsShowPhotoGallery = true;
                    break;

                case 2:
                    btn_click_photo_gallery.setVisibility(View.GONE);
                    mIsShowPhotoGallery = false;
                    break;

                case 3:
                    closePhotoGallery();

                    break;
            }
        }
    };

    /**
     * Back is set by onBackPressed and finish. Home is set by the receiver below and cleared in
     * onResume. Together they choose which lifecycle callback releases the render loop.
     */
    private boolean mIsPressedBack = false;
    private boolean mIsPressedHome = false;
    //home键广播
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // Reads the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS. Only "homekey" sets
        // mIsPressedHome; "recentapps" is matched but changes nothing.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // 表示按了home键
                    mIsPressedHome = true;
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键
                }
            }
        }

    };


    /**
     * Set true when a request starts and cleared in both the success and error callbacks; while
     * true, the scroll listeners skip paging for that list.
     */
    private boolean mIsRefreshHotPicture = false;
    private boolean mIsRefreshOwnPicture = false;
    private boolean mIsRefreshAnimList = false;

    /**
     * 获取热门图片
     */
    private void getHotPictureHttp(int pagePast, final String pageCursor) {
        // Requests up to 8 hot pictures for mWeatherId, sending the PULL_TYPE ordinal as a string.
        // An empty cursor marks a first-page load that replaces the list; otherwise the page is
        // appended. Example: a follow-up page of 5 appends 5 items and sets mHotPictureIsEnd, so
        // scrolling requests no more.
        mIsRefreshHotPicture = true;
        GetHotPictureRequest getHotPictureRequest = new GetHotPictureRequest("" + mWeatherId, "" + pagePast, "8", pageCursor, new RequestCallback<HotPictureResp>() {


            @Override
            public void onRequestSucceed(HotPictureResp hotPictureResp) {
                if (hotPictureResp.ok()) {
                    if (null != hotPictureResp.picture_list && hotPictureResp.picture_list.size() > 0) {
                        // A page shorter than the requested 8 is taken as the last one.
                        if (hotPictureResp.picture_list.size() < 8) {
                            mHotPictureIsEnd = true;
                        }
                        if (TextUtils.isEmpty(pageCursor)) {
                            mHotPictureList.clear();
                            mHotPictureList.addAll(hotPictureResp.picture_list);
                        } else {
                            mHotPictureList.addAll(hotPictureResp.picture_list);
                        }
                    } else {
                        // An empty page also ends paging but leaves the current list as it was.
                        // Only a follow-up load shows the "no more" toast.
                        mHotPictureIsEnd = true;
                        if (!TextUtils.isEmpty(pageCursor)) {
                            toast("没有更多了");
                        }
                    }
                    if (!TextUtils.isEmpty(hotPictureResp.page_cursor)) {
                        mHotPicturePageCursor = hotPictureResp.page_cursor;
                    }
                    // Runs even when the page was empty, which is harmless because the list did
                    // not change.
                    mHotPictureRecyclerAdapter.notifyDataSetChanged();
                } else {
                    // A non-ok response shows the server's message and leaves the list, cursor and
                    // end flag unchanged.
                    toast(hotPictureResp.rc.p);
                }
                mIsRefreshHotPicture = false;
            }

            @Override
            public void onRequestErr(Throwable e) {
                toast(e);
                mIsRefreshHotPicture = false;
            }
        });

        getHotPictureRequest.doRequest();
    }

    /**
     * 获取自建列表
     */
    private void getOwnPictureHttp(int pagePast, final String pageCursor) {
        // Same paging and replace-or-append rules as the hot request, but for the user's own
        // pictures and without a weather id.
        mIsRefreshOwnPicture = true;
        GetOwnPictureRequest getMyPictureRequest = new GetOwnPictureRequest("" + pagePast, "8", pageCursor, new RequestCallback<OwnPictureResp>() {

            @Override
            public void onRequestSucceed(OwnPictureResp ownPictureResp) {
                if (ownPictureResp.ok()) {
                    if (null != ownPictureResp.picture_list && ownPictureResp.picture_list.size() > 0) {
                        if (ownPictureResp.picture_list.size() < 8) {
                            mOwnPictureIsEnd = true;
                        }
                        if (TextUtils.isEmpty(pageCursor)) {
                            mOwnPictureList.clear();
                            mOwnPictureList.addAll(ownPictureResp.picture_list);
                        } else {
                            mOwnPictureList.addAll(ownPictureResp.picture_list);
                        }
                    } else {
                        mOwnPictureIsEnd = true;
                        if (!TextUtils.isEmpty(pageCursor)) {
                            toast("没有更多了");
                        }
                    }
                    if (!TextUtils.isEmpty(ownPictureResp.page_cursor)) {
                        mOwnPicturePageCursor = ownPictureResp.page_cursor;
                    }
                    mOwnPictureRecyclerAdapter.notifyDataSetChanged();
                } else {
                    toast(ownPictureResp.rc.p);
                }
                mIsRefreshOwnPicture = false;
            }

            @Override
            public void onRequestErr(Throwable e) {
                toast(e);
                mIsRefreshOwnPicture = false;
            }
        });

        getMyPictureRequest.doRequest();
    }

    /**
     * 获取动画合集
     */
    private void getAnimListHttp(int pagePast, final String pageCursor) {
        // Same paging rules as the picture requests, for the animation list of mWeatherId.
        mIsRefreshAnimList = true;
        AnimListByWeatherIdRequest request = new AnimListByWeatherIdRequest("" + mWeatherId, "" + pagePast, "8", pageCursor, new RequestCallback<AnimListResp>() {
            @Override
            public void onRequestSucceed(AnimListResp animListResp) {
                if (animListResp.ok()) {
                    if (null != animListResp.animated_list && animListResp.animated_list.size() > 0) {
                        if (animListResp.animated_list.size() < 8) {
                            mAnimPictureIsEnd = true;
                        }
                        if (TextUtils.isEmpty(pageCursor)) {
                            mAnimList.clear();
                            mAnimList.addAll(animListResp.animated_list);
                        } else {
                            mAnimList.addAll(animListResp.animated_list);
                        }
                    } else {
                        mAnimPictureIsEnd = true;
                        if (!TextUtils.isEmpty(pageCursor)) {
                            toast("没有更多了");
                        }
                    }
                    if (!TextUtils.isEmpty(animListResp.page_cursor)) {
                        mAnimPicturePageCursor = animListResp.page_cursor;
                    }
                    mAnimRecyclerAdapter.notifyDataSetChanged();
                } else {
                    toast(animListResp.rc.p);
                }
                mIsRefreshAnimList = false;
            }

            @Override
            public void onRequestErr(Throwable e) {
                toast(e);
                mIsRefreshAnimList = false;
            }
        });
        request.doRequest();
    }


    @Override
    public void onClick(View v) {
        // Each tab shows exactly one of the four panels. Only the hot and own tabs set mCacheType,
        // so moving to the animation or filter tab keeps the remembered source for confirm.
        switch (v.getId()) {
            case R.id.rbtn_hot_pic:
                mCacheType = 0;
                rv_hot_picture_collection.setVisibility(View.VISIBLE);
                fl_own_picture_collection_wrap.setVisibility(View.INVISIBLE);
                rv_anim_wrapper.setVisibility(View.INVISIBLE);
                ll_filter.setVisibility(View.INVISIBLE);
                break;

            case R.id.rbtn_own_pic:
                mCacheType = 1;
                rv_hot_picture_collection.setVisibility(View.INVISIBLE);
                fl_own_picture_collection_wrap.setVisibility(View.VISIBLE);
                rv_anim_wrapper.setVisibility(View.INVISIBLE);
                ll_filter.setVisibility(View.INVISIBLE);

                break;

            case R.id.rbtn_anim:
                rv_hot_picture_collection.setVisibility(View.INVISIBLE);
                fl_own_picture_collection_wrap.setVisibility(View.INVISIBLE);
                rv_anim_wrapper.setVisibility(View.VISIBLE);
                ll_filter.setVisibility(View.INVISIBLE);

                break;

            case R.id.rbtn_filter:
                rv_hot_picture_collection.setVisibility(View.INVISIBLE);
                fl_own_picture_collection_wrap.setVisibility(View.INVISIBLE);
                rv_anim_wrapper.setVisibility(View.INVISIBLE);
                ll_filter.setVisibility(View.VISIBLE);

                break;

        }
    }


    /**
     * Runs a filter off the main thread. onPreExecute sets mIsFilterProcess so the listener
     * refuses new filter taps until onPostExecute clears it. A non-null, unrecycled result becomes
     * the preview background, the scene resets, and mFilterId records the position.
     */
    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {
        private Bitmap bitmap;
        private int position;

        /**
         * @param bitmap 原始图片
         */
        public FilterTask(Bitmap bitmap, int position) {
            this.bitmap = bitmap;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            mIsFilterProcess = true;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap mFilterBitmap = PhotoProcessing.loadPhoto(bitmap);
            // If loadPhoto returns null, no filter runs and the task yields null, leaving the
            // background and mFilterId unchanged.
            return mFilterBitmap == null ? null : PhotoProcessing.filterPhoto(mFilterBitmap, position);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null && !result.isRecycled()) {
                AnimationUtil.setMakePreviewBitmap(true, result);
                if (null != mAnimationMgr) {
                    mAnimationMgr.resetScene();
                }
                mFilterId = position;
            }
            // Cleared whatever the outcome, so a failed filter does not block later taps.
            mIsFilterProcess = false;
        }
    }

    /**
     * Shared by all filter items. It reads the item's index tag, reloads the current background
     * from mBgBitmapUrl and starts a FilterTask on the result. Failure, cancellation, a null
     * bitmap or a filter already running all show the same toast and start nothing.
     */
    private class FilterOnClickListener implements View.OnClickListener {
        private Context context;

        public FilterOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            int position;
            switch (v.getId()) {
                case R.id.rl_filter_click_item:
                    position = (int) v.getTag();

                    // Each tap starts from the unfiltered image at mBgBitmapUrl, because
                    // FilterTask never changes that URL, so one filter replaces another instead of
                    // stacking.
                    ImageLoader.getInstance().loadImage(mBgBitmapUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Toast.makeText(context, R.string.makeing_paper_process_filter, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (mIsFilterProcess || null == loadedImage) {
                                Toast.makeText(context, R.string.makeing_paper_process_filter, Toast.LENGTH_SHORT).show();
                            } else {
                                // While the hot picture is still the one passed in the intent, the
                                // bitmap is first shrunk by one pixel per side, as setBgBitmap
                                // does, before filtering. Any other picture goes to FilterTask as
                                // loaded.
                                if (mNewHotPicUrl != null && mNewHotPicUrl.equals(mPicPath)) {
                                    Bitmap bmp = Bitmap.createScaledBitmap(loadedImage, loadedImage.getWidth() - 1, loadedImage.getHeight() - 1, false);
                                    new FilterTask(bmp, position).execute();
                                } else {
                                    new FilterTask(loadedImage, position).execute();
                                }

                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            Toast.makeText(context, R.string.makeing_paper_process_filter, Toast.LENGTH_SHORT).show();

                        }
                    });

                    break;
            }
        }
    }
}

/*
 * Backs the main wallpaper grid. It draws two built-in weather wallpapers at positions 0 and 1,
 * and the shared list's packages at every later position. Taps on a cell's action button become
 * apply, preview, edit or download actions. getView reuses cells through ViewHolder, skips binding
 * while the owning activity's grid reports it is measuring, and picks the button label from the
 * grid mode, the stored in-use id and the set of ids being downloaded. When a package must be
 * fetched first, onClick calls downloadWallpaperPackage, whose success callback clears the
 * downloading mark, posts a refresh through EventBus and opens the next screen.
 */
package com.dradenix.wallpaper.model.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.WallpaperPackage;
import com.dradenix.wallpaper.data.enumdata.GRID_DELETE_ICON_STATE;
import com.dradenix.wallpaper.data.enumdata.GRID_FUNCTION_STATE;
import com.dradenix.wallpaper.data.enumdata.GRID_WALLPAPER_TYPE;
import com.dradenix.wallpaper.event.EVENT_TAG;
import com.dradenix.wallpaper.event.EventManager;
import com.dradenix.wallpaper.eventbus.RefreshMainActivityEvent;
import com.dradenix.wallpaper.util.FileUtil;
import com.dradenix.wallpaper.util.SDCardUtil;
import com.dradenix.wallpaper.util.ToastUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.image.ImageLoaderUtil;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.wallpaper.view.FunctionLinearLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click listener, so every recycled cell shares one handler; the cell's ViewHolder
 * travels on the clicked view's tag.
 */
public class MainWaterfallGridAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Kept as the reference passed in, so changes the caller makes show up once the adapter is
     * notified; positions 0 and 1 are drawn without reading it.
     */
    private List<WallpaperPackage> mList;

    private Activity mContext;

    /**
     * Holds only the most recently loaded spinner animation; each spinner start loads a fresh
     * instance into it.
     */
    private Animation mDownloadAnim;

    /**
     * Height given to every grid cell; 0 means not yet computed.
     */
    private int mGridItemHeigth = 0;

    /**
     * Set from outside through setGridFunctionState; any value other than NORMAL turns non-pushed
     * cells into edit buttons.
     */
    private GRID_FUNCTION_STATE mGridFunctionState = GRID_FUNCTION_STATE.NORMAL;

    /**
     * Weak so the adapter doesn't keep the activity alive; read in getView and in the download
     * callback to check the measuring and pause flags.
     */
    private WeakReference<MainWaterfallActivity> mActivityWeak;

    /**
     * Ids of packages whose normal-mode download is running. They are keyed by package id rather
     * than by view, so a spinner follows its item when cells are recycled. The synchronized
     * wrapper makes each add, contains and remove atomic, since the download callback removes ids.
     */
    private final Set<Long> mDownloadingIds = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Reads the cell height cached in GlobalApplication, and only computes and stores it when the
     * cache returns 0, so later adapters reuse the same value. The context must be a
     * MainWaterfallActivity, or initAttachActivity throws ClassCastException.
     */
    public MainWaterfallGridAdapter(Activity context, List<WallpaperPackage> list) {
        mGridItemHeigth = GlobalApplication.getMainGridItemHeight();
        if (mGridItemHeigth == 0) {
            mGridItemHeigth = MainComUtils.getMainGridItemHeight();
            GlobalApplication.saveMainGridItemHeight(mGridItemHeigth);
        }

        mContext = context;
        mList = list;
        initAttachActivity();
    }

    private void initAttachActivity() {
        mActivityWeak = new WeakReference<>(((MainWaterfallActivity) mContext));
    }

    /**
     * Only stores the mode; labels change on the next getView, so callers must notify the adapter
     * afterwards.
     */
    public void setGridFunctionState(GRID_FUNCTION_STATE gridFunctionState) {
        mGridFunctionState = gridFunctionState;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid rather than an exception.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        // Resolved before binding because the measuring check below reads the grid through it.
        MainWaterfallActivity activity = mActivityWeak.get();
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout params are set by hand below to make the cell
            // full width and mGridItemHeigth tall.
            contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_wallpaper_gridview_item, null);

            AbsListView.LayoutParams gvLayoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mGridItemHeigth);
            contentView.setLayoutParams(gvLayoutParams);

            holder.view_top = contentView.findViewById(R.id.view_top);
            holder.view_bottom = contentView.findViewById(R.id.view_bottom);

            holder.iv_wallpaper = (ImageView) contentView.findViewById(R.id.iv_wallpaper);

            holder.ll_delete_checked_alert = (LinearLayout) contentView
                    .findViewById(R.id.ll_delete_checked_alert);

            holder.tv_wallpaper_push = (TextView) contentView.findViewById(R.id.tv_wallpaper_push);
            holder.tv_wallpaper_title = (TextView) contentView.findViewById(R.id.tv_wallpaper_title);

            holder.ll_function_main_text = ((FunctionLinearLayout) contentView
                    .findViewById(R.id.ll_function_main_text));
            holder.tv_function_main_text = (TextView) contentView
                    .findViewById(R.id.tv_function_main_text);
            holder.ll_function_download = ((LinearLayout) contentView.findViewById(R.id.ll_function_download));
            holder.iv_function_download_icon = ((ImageView) contentView
                    .findViewById(R.id.iv_function_download_icon));

            holder.rl_function = ((RelativeLayout) contentView.findViewById(R.id.rl_function));

            // Only the main button gets the holder as its tag; onClick reads the position from it,
            // so the tag must be set on every new cell.
            holder.ll_function_main_text.setOnClickListener(this);
            holder.ll_function_download.setOnClickListener(this);
            holder.ll_function_main_text.setTag(holder);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // 网格测量期间不绑定数据
        if (!activity.gv_wallpaper_waterfall.isMeasuring) {
            // holder.position is updated only here, so a click reads the position from that cell's
            // last bind.
            MojiLog.d("grid_view_more", position + "");
            holder.position = position;

            // The top spacer shows for positions 0 and 1, the first row when cells go two per row.
            if (position == 0 || position == 1) {
                holder.view_top.setVisibility(View.VISIBLE);
            } else {
                holder.view_top.setVisibility(View.GONE);
            }

            // The bottom spacer marks the last row: with 5 items only position 4 gets it, and with
            // 6 items positions 4 and 5 do.
            if (getCount() % 2 == 1) {
                if (position == getCount() - 1) {
                    holder.view_bottom.setVisibility(View.VISIBLE);
                } else {
                    holder.view_bottom.setVisibility(View.GONE);
                }
            } else {
                if (position == getCount() - 1 || position == getCount() - 2) {
                    holder.view_bottom.setVisibility(View.VISIBLE);
                } else {
                    holder.view_bottom.setVisibility(View.GONE);
                }
            }

            // Makes sure the action area is visible on every bound cell.
            if (holder.rl_function.getVisibility() == View.GONE) {
                holder.rl_function.setVisibility(View.VISIBLE);
            }
            
            // The image tag stores the key of the last image requested for this view. The image,
            // badge, labels and button visibility are rebuilt only when the tag differs, so
            // rebinding the same cell doesn't restart the fade-in. Positions 0 and 1 use different
            // keys because they share one drawable.
            if (position == 0) {
                if (holder.iv_wallpaper.getTag() == null
                        || TextUtils.isEmpty((String) holder.iv_wallpaper.getTag())
                        || !((String) holder.iv_wallpaper.getTag()).equals("scene_static_fine_day_-1")) {
                    holder.iv_wallpaper.setTag("scene_static_fine_day_-1");

                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.scene_static_fine_day,
                            holder.iv_wallpaper,
                            ImageLoaderUtil.getFadeImageOptions(mContext, R.drawable.clear));

                    // 设置Item右上点的样式
                    holder.ll_delete_checked_alert.setVisibility(View.GONE);

                    holder.tv_wallpaper_push.setText("官方默认");
                    holder.tv_wallpaper_title.setText("天气壁纸");

                    holder.ll_function_main_text.setVisibility(View.VISIBLE);
                    holder.ll_function_download.setVisibility(View.GONE);
                }

                // 更新状态
                if (MainComUtils.isUsedWallpaper(mContext) && GlobalApplication.getUseWallpaperId() == -1) {
                    // Entry 0 shows as in use only when a wallpaper is in use and the stored
                    // in-use id is -1. This runs on every bind because the in-use id can change
                    // while the tag stays the same.
                    holder.tv_function_main_text.setText("使用中");
                } else {
                    holder.tv_function_main_text.setText("应用");
                }

            } else if (position == 1) {

                if (holder.iv_wallpaper.getTag() == null
                        || TextUtils.isEmpty((String) holder.iv_wallpaper.getTag())
                        || !((String) holder.iv_wallpaper.getTag()).equals("scene_static_fine_day_-2")) {
                    // Uses a key separate from position 0's, so a view moving between the two
                    // built-in cells still gets its own title.
                    holder.iv_wallpaper.setTag("scene_static_fine_day_-2");

                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.scene_static_fine_day,
                            holder.iv_wallpaper,
                            ImageLoaderUtil.getFadeImageOptions(mContext, R.drawable.clear));

                    // 设置Item右上点的样式
                    holder.ll_delete_checked_alert.setVisibility(View.GONE);

                    holder.tv_wallpaper_push.setText("官方默认");
                    holder.tv_wallpaper_title.setText("全套天气壁纸");

                    holder.ll_function_main_text.setVisibility(View.VISIBLE);
                    holder.ll_function_download.setVisibility(View.GONE);
                }

                // 更新状态
                if (MainComUtils.isUsedWallpaper(mContext) && GlobalApplication.getUseWallpaperId() == -2) {
                    // Same check as position 0, but against id -2, the id that onClick applies for
                    // this entry.
                    holder.tv_function_main_text.setText("使用中");
                } else {
                    holder.tv_function_main_text.setText("应用");
                }

            } else {

                // From position 2 on, the list entry at the same index is drawn, so the list's
                // first two entries are never displayed; they are only looked up in onClick.
                WallpaperPackage myWallpaper = mList.get(position);

                if (myWallpaper != null && !TextUtils.isEmpty(myWallpaper.picPath)) {
                    MojiLog.d("image_url_" + position, myWallpaper.picPath);
                    MojiLog.d("image_url_" + position, holder.iv_wallpaper.getTag() == null ? "null"
                            : (String) holder.iv_wallpaper.getTag());

                    // Reloads only when the cached tag differs from picPath. For example, a cell
                    // recycled from "a.jpg" to "b.jpg" reloads, while one rebound to "a.jpg" keeps
                    // its bitmap.
                    if (holder.iv_wallpaper.getTag() == null
                            || TextUtils.isEmpty((String) holder.iv_wallpaper.getTag())
                            || !((String) holder.iv_wallpaper.getTag()).equals(myWallpaper.picPath)) {
                        holder.iv_wallpaper.setTag(myWallpaper.picPath);

                        ImageLoader.getInstance().displayImage("http://cdn.example/images/simgs/" + myWallpaper.picPath,
                                holder.iv_wallpaper,
                                ImageLoaderUtil.getFadeImageOptions(mContext, R.drawable.clear));

                    }
                } else {
                    // The tag is cleared when the fallback image is loaded.
                    holder.iv_wallpaper.setTag(null);
                    // Clearing the tag makes a later bind with a real picPath always reload
                    // instead of matching a stale key.
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.clear,
                            holder.iv_wallpaper,
                            ImageLoaderUtil.getFadeImageOptions(mContext, R.drawable.clear));
                }

                // 设置Item右上点的样式
                if (myWallpaper.gridDeleteIconState == GRID_DELETE_ICON_STATE.SHOW) {
                    // The delete badge follows the item's own gridDeleteIconState, which this
                    // adapter only reads.
                    holder.ll_delete_checked_alert.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_delete_checked_alert.setVisibility(View.GONE);
                }

                // Pushed packages show their content text as the caption; all others get the
                // personal-creation caption.
                if (myWallpaper.gridWallpaperType == GRID_WALLPAPER_TYPE.GOOD_PUSH) {
                    holder.tv_wallpaper_push.setText(myWallpaper.content);
                } else {
                    holder.tv_wallpaper_push.setText("个人制作");
                }
                holder.tv_wallpaper_title.setText(myWallpaper.title);
                // Cleared first because a recycled view may still be spinning from another item.
                holder.iv_function_download_icon.clearAnimation();
                // The downloading state is kept per package id, so it follows the list item
                // rather than the recycled view.
                if (mDownloadingIds.contains(myWallpaper.id)) {
                    // A downloading item swaps the action button for the download icon, rotated
                    // with a linear interpolator so it turns at constant speed.
                    holder.ll_function_download.setVisibility(View.VISIBLE);
                    holder.ll_function_main_text.setVisibility(View.GONE);

                    LinearInterpolator lir = new LinearInterpolator();
                    mDownloadAnim = AnimationUtils.loadAnimation(mContext,
                            R.anim.anim_gaode_location_rotate);
                    mDownloadAnim.setInterpolator(lir);
                    holder.iv_function_download_icon.startAnimation(mDownloadAnim);
                } else {
                    // Label order: edit mode wins for non-pushed items, then in use (the stored id
                    // equals this package's id), else apply. Pushed items keep apply or in use
                    // even in edit mode.
                    if (mGridFunctionState != GRID_FUNCTION_STATE.NORMAL
                            && myWallpaper.gridWallpaperType != GRID_WALLPAPER_TYPE.GOOD_PUSH) {
                        holder.tv_function_main_text.setText("编辑");
                    } else if (GlobalApplication.getUseWallpaperId() == myWallpaper.id) {
                        holder.tv_function_main_text.setText("使用中");
                    } else {
                        holder.tv_function_main_text.setText("应用");
                    }
                    holder.ll_function_main_text.setVisibility(View.VISIBLE);
                    holder.ll_function_download.setVisibility(View.GONE);
                }
            }
        }
        
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Only the main action button is acted on; the download-area branch does nothing.
        if (view.getId() == R.id.ll_function_main_text) {
            ViewHolder holder = (ViewHolder) view.getTag();
            int position = holder.position;
            // Looked up before the position branches even though positions 0 and 1 don't use it,
            // so the list must have entries at those indexes.
            final WallpaperPackage myWallpaper = mList.get(position);

            // Reported on every tap, before any mode check.
            EventManager.getInstance().notifEvent(EVENT_TAG.HOME_PAPER_CLICK, "1");

            // Built-in entries need no download. In edit mode the tap only shows a toast; with
            // follow-weather on, id -1 is applied at once; otherwise HandleWallpaperActivity opens
            // with the id.
            if (position == 0) {// 默认壁纸
                if (mGridFunctionState == GRID_FUNCTION_STATE.EDIT) {
                    ToastUtil.showToast(mContext, "请切换到“非编辑”状态下应用该壁纸包");
                } else {
                    if (GlobalApplication.getIsFollowWeather()) {
                        MainComUtils.doUseWallpaper(mContext, -1L, -1);
                    } else {
                        Intent useIntent = new Intent(mContext, HandleWallpaperActivity.class);
                        useIntent.putExtra("wallpaper_id", -1L);
                        mContext.startActivity(useIntent);
                    }
                }

            } else if (position == 1) {// 默认完整壁纸

                if (mGridFunctionState == GRID_FUNCTION_STATE.EDIT) {
                    ToastUtil.showToast(mContext, "请切换到“非编辑”状态下应用该壁纸包");
                } else {
                    if (GlobalApplication.getIsFollowWeather()) {
                        // Applied as id -2 with -2 as the second argument, matching the in-use
                        // check getView makes for position 1.
                        MainComUtils.doUseWallpaper(mContext, -2L, -2);
                    } else {
                        Intent useIntent = new Intent(mContext, HandleWallpaperActivity.class);
                        useIntent.putExtra("wallpaper_id", -2L);
                        mContext.startActivity(useIntent);
                    }
                }

            } else {
                // The md5 check chooses between the download path and the already-available path
                // below.
                if (MainComUtils.isNeedDownloadByCompareMD5(myWallpaper.id, myWallpaper.zipmd5)) {

                    // Without an md5 or zip path nothing can be downloaded, so the user is told
                    // the package is still being made and the activity is asked to refresh this
                    // position.
                    if (Util.isNull(myWallpaper.zipmd5) || Util.isNull(myWallpaper.zipPath)) {
                        ToastUtil.showToast(mContext, R.string.waterfall_wallpaper_in_making);
                        EventBus.getDefault().post(
                                new RefreshMainActivityEvent(
                                        RefreshMainActivityEvent.UPDATE_TYPE.NoTopRefresh, position));
                    } else if (mGridFunctionState != GRID_FUNCTION_STATE.NORMAL
                            && myWallpaper.gridWallpaperType != GRID_WALLPAPER_TYPE.GOOD_PUSH) {
                        // Edit-mode download for a non-pushed package: the callback opens
                        // OrignalPaperActivity instead of applying it, and the spinner is started
                        // directly on the tapped cell.
                        if (canDownload(mContext)) {
                            downloadWallpaperPackage(mContext, myWallpaper.title, myWallpaper.zipPath,
                                    holder, myWallpaper.zipmd5, myWallpaper.id, GRID_FUNCTION_STATE.EDIT);

                            holder.ll_function_download.setVisibility(View.VISIBLE);
                            holder.ll_function_main_text.setVisibility(View.GONE);

                            LinearInterpolator lir = new LinearInterpolator();
                            mDownloadAnim = AnimationUtils.loadAnimation(mContext,
                                    R.anim.anim_gaode_location_rotate);
                            mDownloadAnim.setInterpolator(lir);
                            holder.iv_function_download_icon.startAnimation(mDownloadAnim);
                        }
                    } else {
                        // Reached for pushed items in any mode and for all items in NORMAL mode;
                        // in EDIT mode the tap only warns.
                        if (mGridFunctionState == GRID_FUNCTION_STATE.EDIT) {// 如果在编辑状态下，则点击应用时要给提示
                            ToastUtil.showToast(mContext, "请切换到“非编辑”状态下应用该壁纸包");
                        } else {
                            if (canDownload(mContext)) {
                                // The id is marked before the download starts so that rebinds
                                // during the download keep the spinner visible.
                                mDownloadingIds.add(myWallpaper.id);
                                
                                // Pushed packages also report a download event carrying their id.
                                if (myWallpaper.gridWallpaperType == GRID_WALLPAPER_TYPE.GOOD_PUSH) {
                                    EventManager.getInstance().notifEvent(EVENT_TAG.PAPER_DOWNLOAD_CLICK,
                                            String.valueOf(myWallpaper.id));
                                }
                                downloadWallpaperPackage(mContext, myWallpaper.title, myWallpaper.zipPath,
                                        holder, myWallpaper.zipmd5, myWallpaper.id, GRID_FUNCTION_STATE.NORMAL);

                                // The spinner shows at once on the tapped cell; later rebinds keep
                                // it through mDownloadingIds until the callback removes the id.
                                holder.ll_function_download.setVisibility(View.VISIBLE);
                                holder.ll_function_main_text.setVisibility(View.GONE);

                                LinearInterpolator lir = new LinearInterpolator();
                                mDownloadAnim = AnimationUtils.loadAnimation(mContext,
                                        R.anim.anim_gaode_location_rotate);
                                mDownloadAnim.setInterpolator(lir);
                                holder.iv_function_download_icon.startAnimation(mDownloadAnim);
                            }
                        }
                    }
                } else {
                    // The package is already on disk. In non-normal mode a non-pushed package
                    // opens OrignalPaperActivity with its save path, title and id, unless it is
                    // the one in use, which only shows a toast.
                    if (mGridFunctionState != GRID_FUNCTION_STATE.NORMAL
                            && myWallpaper.gridWallpaperType != GRID_WALLPAPER_TYPE.GOOD_PUSH) {
                        if (myWallpaper.id == GlobalApplication.getUseWallpaperId()) {
                            ToastUtil.showToast(mContext, R.string.edit_wallpaper_in_using);
                        } else {
                            Intent foreseeIntent = new Intent(mContext, OrignalPaperActivity.class);
                            foreseeIntent.putExtra("save_path", MainComUtils.getSavePath(myWallpaper.id));
                            foreseeIntent.putExtra("wallpaper_package_title", myWallpaper.title);
                            foreseeIntent.putExtra("wallpaper_package_id", myWallpaper.id);
                            mContext.startActivity(foreseeIntent);
                        }
                    } else {
                        if (mGridFunctionState == GRID_FUNCTION_STATE.EDIT) {
                            ToastUtil.showToast(mContext, "请切换到“非编辑”状态下应用该壁纸包");
                        } else {
                            if (GlobalApplication.getIsFollowWeather()) {
                                // With follow-weather on, the package is applied directly with -1
                                // as the second argument; otherwise the handling screen opens.
                                MainComUtils.doUseWallpaper(mContext, myWallpaper.id, -1);
                            } else {
                                Intent useIntent = new Intent(mContext, HandleWallpaperActivity.class);
                                useIntent.putExtra("wallpaper_id", myWallpaper.id);
                                mContext.startActivity(useIntent);
                            }
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.ll_function_download) {

        }
    }

    /**
     * Shows a start toast, then starts DownloadZipAndUnZipThread with the url, the per-id save
     * path from MainComUtils and the expected md5. No reference to the thread is kept.
     * gridFunctionState decides what the success callback does.
     */
    private void downloadWallpaperPackage(final Context context, final String title, final String zipPath,
            final ViewHolder holder, String zipMD5, final long wallpaperId,
            final GRID_FUNCTION_STATE gridFunctionState) {
        MojiLog.d("zipPath", zipPath);
        String url = zipPath;
        final String savePath = MainComUtils.getSavePath(wallpaperId);

        ToastUtil.showToast(context, R.string.download_tips_download);

        new DownloadZipAndUnZipThread(url, savePath, zipMD5,
                new DownloadSuccessCallback() {

                    @Override
                    public void onUnZipSuccess(String md5) {
                        // Once unpacking succeeds, writes the md5 into a file named savePath plus
                        // md5.txt.
                        FileUtil.newFile(savePath + "md5.txt", md5);

                        MainWaterfallActivity activity = mActivityWeak.get();

                        // Only the NORMAL path marked the id, so only this branch removes it,
                        // before the refresh rebinds the grid and drops the spinner.
                        if (gridFunctionState == GRID_FUNCTION_STATE.NORMAL) {
                            mDownloadingIds.remove(wallpaperId);
                            EventBus.getDefault().post(
                                    new RefreshMainActivityEvent(
                                            RefreshMainActivityEvent.UPDATE_TYPE.NotifyAdapter));

                            // The FunctionLinearLayout can carry a pending preview id, with -1
                            // meaning none. If one is set, the preview opens for that id unless
                            // the activity is paused, and the id is reset to -1 either way so it
                            // fires only once.
                            if (holder.ll_function_main_text.getWallpaperId() != -1L) {
                                if (!activity.mIsOnPause) {
                                    GlobalApplication
                                            .savePreviewWallpaperId(holder.ll_function_main_text
                                                    .getWallpaperId());

                                    Intent intent = new Intent(context, WallpaperPreviewActivity.class);
                                    intent.putExtra("wallpaper_id",
                                            holder.ll_function_main_text.getWallpaperId());

                                    holder.ll_function_main_text.setWallpaperId(-1L);
                                    context.startActivity(intent);
                                } else {
                                    holder.ll_function_main_text.setWallpaperId(-1L);
                                }
                            } else {
                                // With no pending preview, the package is applied. It goes
                                // directly while follow-weather is on and the user isn't in the
                                // system wallpaper picker; otherwise it goes through
                                // HandleWallpaperActivity when the activity isn't paused.
                                if (GlobalApplication.getIsFollowWeather()) {
                                    if (!GlobalApplication.getIsAtSysPager()) {// 不在系统的壁纸选择器页面
                                        MainComUtils.doUseWallpaper((Activity) context, wallpaperId, -1);
                                    }

                                } else {
                                    if (!activity.mIsOnPause) {
                                        Intent useIntent = new Intent(context, HandleWallpaperActivity.class);
                                        useIntent.putExtra("wallpaper_id", wallpaperId);
                                        context.startActivity(useIntent);
                                    }
                                }
                            }
                        } else if (gridFunctionState == GRID_FUNCTION_STATE.EDIT) {
                            // After an edit-mode download, the grid is refreshed and
                            // OrignalPaperActivity opens for the new package unless the activity
                            // is paused.
                            EventBus.getDefault().post(
                                    new RefreshMainActivityEvent(
                                            RefreshMainActivityEvent.UPDATE_TYPE.NotifyAdapter));
                            if (!activity.mIsOnPause) {
                                Intent foreseeIntent = new Intent(context, OrignalPaperActivity.class);
                                foreseeIntent.putExtra("save_path",
                                        MainComUtils.getSavePath(wallpaperId));
                                foreseeIntent.putExtra("wallpaper_package_title", title);
                                foreseeIntent.putExtra("wallpaper_package_id", wallpaperId);
                                context.startActivity(foreseeIntent);
                            }
                        }
                    }
                }).start();
    }

    /**
     * Runs all three checks without stopping at the first failure, so each failing condition shows
     * its own toast. It returns false if any check fails; for example, no network and no SD card
     * give two toasts and false.
     */
    private boolean canDownload(Context context) {
        boolean isCanDownload = true;
        if (!Util.isConnectInternet()) {
            ToastUtil.showToast(context, R.string.network_exception);
            isCanDownload = false;
        }
        if (!SDCardUtil.isMountSdcard()) {
            ToastUtil.showToast(context, "您没有插入SD卡，无法下载壁纸包");
            isCanDownload = false;
        }
        if (SDCardUtil.isNotMoreFreeSpace()) {
            ToastUtil.showToast(context, "SD卡没有多余的存储空间，无法下载壁纸包");
            isCanDownload = false;
        }

        return isCanDownload;
    }

    /**
     * Caches one inflated cell's views; each instance is stored on its cell and on that cell's
     * main button.
     */
    private class ViewHolder {

        private FunctionLinearLayout ll_function_main_text;
        private TextView tv_function_main_text;

        private LinearLayout ll_function_download;
        private ImageView iv_function_download_icon;

        private RelativeLayout rl_function;

        private ImageView iv_wallpaper;
        private TextView tv_wallpaper_push;
        private TextView tv_wallpaper_title;
        private LinearLayout ll_delete_checked_alert;

        private View view_top;
        private View view_bottom;

        /**
         * Position from the last bind, read by onClick to find the tapped item.
         */
        private int position;

    }

}

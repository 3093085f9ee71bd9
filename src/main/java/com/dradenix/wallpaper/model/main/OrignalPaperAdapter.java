/*
 * Shows wallpapers in a grid, one fixed-height cell per NewWallpaper, with a weather name under
 * each image. The NOTIFY_TYPE passed to notifyDataSetChanged(NOTIFY_TYPE) picks the image source.
 * HTTP_SERVER loads the wallpaper's previewPath from a remote image path, while LOCAL_SD loads the
 * file path at the same index in the list given to setLocalPathList. When there is no source, the
 * pending load is cancelled and a no-data overlay is shown. Load callbacks switch that overlay on
 * and off, reaching it through the image view's tag. setLocalPathList should be called before a
 * LOCAL_SD refresh, since getView reads both.
 */
package com.dradenix.wallpaper.model.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.NewWallpaper;
import com.dradenix.wallpaper.util.image.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 文件描述：原创和我的上传的Adapter
 *
 */
public class OrignalPaperAdapter extends BaseAdapter {

    private Context mContext;

    private List<NewWallpaper> mList;
    
    /**
     * Parallel to mList: index i holds the local file for wallpaper i. A missing list, a list too
     * short or an empty entry gives the no-data overlay.
     */
    private List<String> mLocalPathList;

    /**
     * Picks where getView takes images from: local storage for LOCAL_SD, the remote preview for
     * HTTP_SERVER.
     */
    public enum NOTIFY_TYPE {
        LOCAL_SD(0), HTTP_SERVER(1);

        int mCode;

        NOTIFY_TYPE(int code) {
            mCode = code;
        }
    }

    /**
     * Null until notifyDataSetChanged(NOTIFY_TYPE) runs. While null, getView loads no image and
     * only sets the name. A plain notifyDataSetChanged keeps the last chosen source.
     */
    private NOTIFY_TYPE mNotifyType;

    /**
     * The source is recorded before the base class asks for a redraw, so every getView from this
     * refresh sees the new type.
     */
    public void notifyDataSetChanged(NOTIFY_TYPE type) {
        mNotifyType = type;
        super.notifyDataSetChanged();
    }

    public void setLocalPathList(List<String> localPathList) {
        mLocalPathList = localPathList;
    }

    /**
     * Height applied to every cell; 0 means it has not been computed yet.
     */
    private int mGridItemHeigth = 0;

    public OrignalPaperAdapter(Context context, List<NewWallpaper> list) {

        // The height is computed once and cached in the application. A stored 0 means nothing is
        // cached yet, so it is computed via MainComUtils and saved for later adapters.
        mGridItemHeigth = GlobalApplication.getPaperGridItemHeight();
        if (mGridItemHeigth == 0) {
            mGridItemHeigth = MainComUtils.getPaperGridItemHeight();
            GlobalApplication.savePaperGridItemHeight(mGridItemHeigth);
        }
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {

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
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params are set by hand: full width and the
            // shared cell height.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_orignal_paper_grid, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mGridItemHeigth));
            holder.iv_paper_image = (ImageView) convertView.findViewById(R.id.iv_paper_image);
            holder.tv_paper_name = (TextView) convertView.findViewById(R.id.tv_paper_name);
            holder.rl_no_data = (RelativeLayout) convertView.findViewById(R.id.rl_no_data);
            // 图片控件的tag保存无数据提示布局，供加载回调切换显示
            holder.iv_paper_image.setTag(holder.rl_no_data);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewWallpaper paper = mList.get(position);
        // The remote URL is a fixed prefix plus previewPath, loaded with fade options; local files
        // below use the loader's default options.
        if (mNotifyType == NOTIFY_TYPE.HTTP_SERVER) {
            if (!TextUtils.isEmpty(paper.previewPath)) {
                ImageLoader.getInstance().displayImage(
                        "http://cdn.wallpaper.example/images/simgs/" + paper.previewPath,
                        holder.iv_paper_image,
                        ImageLoaderUtil.getFadeImageOptions(mContext),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            // view is the image view given to displayImage, and its tag holds this
                            // cell's no-data overlay, which a failed load shows.
                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {

                                ((RelativeLayout) view.getTag())
                                        .setVisibility(android.view.View.VISIBLE);
                            }

                            // Hides an overlay that an earlier failure or showNoData may have left
                            // on this recycled cell.
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage) {

                                ((RelativeLayout) view.getTag())
                                        .setVisibility(android.view.View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            } else {
                showNoData(holder);
            }
        } else if (mNotifyType == NOTIFY_TYPE.LOCAL_SD) {
            String path=null;
            if(mLocalPathList!=null){
                // The size check keeps a shorter path list from throwing; positions past its end
                // keep a null path and show no data.
                if(mLocalPathList.size()>position) {
                    path=mLocalPathList.get(position);
                }
                if (!TextUtils.isEmpty(path)) {
                    ImageLoader.getInstance().displayImage("file://" + path,
                            holder.iv_paper_image, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

                                    ((RelativeLayout) view.getTag())
                                            .setVisibility(android.view.View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                        Bitmap loadedImage) {
                                    ((RelativeLayout) view.getTag())
                                            .setVisibility(android.view.View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                } else {
                    showNoData(holder);
                }
            } else {
                showNoData(holder);
            }
        }
        // The name is set whatever the notify type, looked up from weatherId through MainComUtils.
        holder.tv_paper_name.setText(MainComUtils.getWeatherNameByWeatherId(paper.weatherId));
        return convertView;
    }

    /**
     * Cancelling first stops an earlier load on this recycled view from finishing later, which
     * would overwrite the cleared image or hide the overlay.
     */
    private void showNoData(ViewHolder holder) {
        ImageLoader.getInstance().cancelDisplayTask(holder.iv_paper_image);
        holder.iv_paper_image.setImageDrawable(null);
        holder.rl_no_data.setVisibility(View.VISIBLE);
    }

    /**
     * Caches one cell's views; the image view's tag separately points at rl_no_data for the load
     * callbacks.
     */
    private class ViewHolder {

        private ImageView iv_paper_image;

        private TextView tv_paper_name;
        
        private RelativeLayout rl_no_data;
    }
}

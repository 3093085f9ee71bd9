/*
 * Fills a grid of wallpaper cells from a list of NewWallpaper items, loading each cell's picture
 * either from a remote preview path or from a local file path list kept parallel to the items. The
 * caller picks the source by calling notifyDataSetChanged(NOTIFY_TYPE), which stores the mode that
 * getView reads on every later bind; until that call only the caption is set. Each image view
 * carries its no-data overlay as its tag, so the loader callbacks can show or hide the overlay for
 * the right cell. The cell height is worked out once and cached app-wide.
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
 * 原创壁纸网格adapter
 *
 */
public class OrignalPaperGridAdapter extends BaseAdapter {

	/** 本地壁纸图片路径资源集合 */
	private List<String> mLocalPathList;
	/** 壁纸集合 */
	private List<NewWallpaper> mList;

	/**
	 * Fixed pixel height given to every cell; the constructor fills it from the app-wide cache or
	 * computes it.
	 */
	private int mGridItemHeigth = 0;

	private Context mContext;

	/** 分别对应加载本地图片和网络图片的标识  */
	public enum NOTIFY_TYPE {
		LOCAL_SD(0),
		HTTP_SERVER(1);
		int mCode;

		NOTIFY_TYPE(int _code) {
			mCode = _code;
		}
	}

	/**
	 * Image source for binding; while null, getView starts no image load.
	 */
	private NOTIFY_TYPE mNotifyType;

	/**
	 * 原创壁纸网格adapter
	 *
	 * @param context
	 * @param list
	 * 			壁纸集合
	 */
	public OrignalPaperGridAdapter(Context context, List<NewWallpaper> list) {
		// Prefers the height cached in GlobalApplication; only when that is 0 is it computed via
		// MainComUtils and saved back, so later adapters skip the computation.
		mGridItemHeigth = GlobalApplication.getPaperGridItemHeight();
		if (mGridItemHeigth == 0) {
			mGridItemHeigth = MainComUtils.getPaperGridItemHeight();
			GlobalApplication.savePaperGridItemHeight(mGridItemHeigth);
		}
		mContext = context;
		mList = list;
	}

	/**
	 * The mode is stored before the grid rebinds, so the getView calls from this refresh already
	 * see it; the plain notifyDataSetChanged() keeps the last mode.
	 */
	public void notifyDataSetChanged(NOTIFY_TYPE notifyType) {
		mNotifyType = notifyType;
		super.notifyDataSetChanged();
	}

	/**
	 * Only stores the list, matched to wallpapers by position; nothing is redrawn until
	 * notifyDataSetChanged(NOTIFY_TYPE.LOCAL_SD).
	 */
	public void setLocalPathList(List<String> localPathList) {
		this.mLocalPathList = localPathList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_orignal_paper_grid, null);
			// Grid children need AbsListView layout params; the shared height keeps every cell the
			// same size whatever its image.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mGridItemHeigth));
			holder.iv_paper_image = (ImageView) convertView.findViewById(R.id.iv_paper_image);
			holder.tv_paper_name = (TextView) convertView.findViewById(R.id.tv_paper_name);
			holder.rl_no_data = (RelativeLayout) convertView.findViewById(R.id.rl_no_data);
			// The loader listeners only receive the view, so tagging it with its overlay lets them
			// toggle the overlay of that cell.
			holder.iv_paper_image.setTag(holder.rl_no_data);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Unlike getItem, this assumes mList is not null; getCount reports 0 in that case, so no
		// view is requested.
		NewWallpaper newWallpaper = mList.get(position);

		if (mNotifyType == NOTIFY_TYPE.HTTP_SERVER) {
			if(!TextUtils.isEmpty(newWallpaper.previewPath)) {
				// The URL is a fixed prefix plus previewPath; success hides the overlay, failure
				// shows it, and start or cancel leave it unchanged.
				ImageLoader.getInstance().displayImage(
						"http://cdn.paper-host.example/images/simgs/" + newWallpaper.previewPath,
						holder.iv_paper_image, ImageLoaderUtil.getFadeImageOptions(mContext), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {
								//没有任何操作流程
							}
							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {
								((RelativeLayout)view.getTag()).setVisibility(View.VISIBLE);
							}
							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								((RelativeLayout)view.getTag()).setVisibility(View.GONE);
							}
							@Override
							public void onLoadingCancelled(String s, View view) {
								//没有任何操作流程
							}
						});
			} else {
				// Cancelling stops a load started for this recycled view's former position from
				// finishing later and painting over this cell.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_paper_image);
				holder.iv_paper_image.setImageDrawable(null);
				holder.rl_no_data.setVisibility(View.VISIBLE);
			}
		} else if (mNotifyType == NOTIFY_TYPE.LOCAL_SD){
			if (mLocalPathList != null) {
				String mImagePath = null;
				// The local path list is indexed by the same position as mList. A shorter list or
				// an empty path starts no image load for that row and shows its no-data overlay.
				if(mLocalPathList.size() > position) {
					mImagePath = mLocalPathList.get(position);
				}
				if(!TextUtils.isEmpty(mImagePath)) {
					ImageLoader.getInstance().displayImage(
							"file://" + mImagePath,
							holder.iv_paper_image, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {
									//没有任何操作流程
								}
								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {
									((RelativeLayout)view.getTag()).setVisibility(View.VISIBLE);
								}
								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									((RelativeLayout)view.getTag()).setVisibility(View.GONE);
								}
								@Override
								public void onLoadingCancelled(String s, View view) {
									//没有任何操作流程
								}
							});
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.iv_paper_image);
					holder.iv_paper_image.setImageDrawable(null);
					holder.rl_no_data.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// The caption comes from the wallpaper's weatherId and is set in every mode.
		holder.tv_paper_name.setText(MainComUtils.getWeatherNameByWeatherId(newWallpaper.weatherId));

		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_paper_image;
		private TextView tv_paper_name;
		private RelativeLayout rl_no_data;
	}
}

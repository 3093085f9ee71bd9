/*
 * Binds the list of MediaItem objects to grid cells. The list is held by reference, so entries
 * added by ChoicePhotoActivity appear after notifyDataSetChanged. Each cell's ImageView is tagged
 * with the file path it last displayed, and it is reloaded only when the item at that position has
 * a different path. An existing thumbnail file is preferred, otherwise the full image file is
 * loaded, both through ImageLoaderUtil with one shared set of display options.
 */
package com.dradenix.wallpaper.model.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.MediaItem;
import com.dradenix.wallpaper.util.image.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.List;

public class ChoicePhotoMediaGridAdapter extends BaseAdapter {

    private List<MediaItem> mMediaItemList;
    private Context mContext;
    private DisplayImageOptions options;

    public ChoicePhotoMediaGridAdapter(Context context, List<MediaItem> list) {
        mContext = context;
        mMediaItemList = list;
        // These options cache in memory, apply EXIF orientation, decode as RGB_565, fade in over
        // 200 ms and clear the view before each load.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(200)).resetViewBeforeLoading(true).build();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mMediaItemList != null ? mMediaItemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mMediaItemList != null ? mMediaItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_media_grid_item, parent,false);
            viewHolder.imageView= (ImageView) convertView.findViewById(R.id.media_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Skips reloading when a recycled view already shows this item's file. The loading screen
        // calls notifyDataSetChanged repeatedly, and a reload would restart the reset and fade on
        // cells that have not changed.
        if (viewHolder.imageView.getTag() == null
                || !viewHolder.imageView.getTag().equals(mMediaItemList.get(position).mFilePath)) {
            // The thumbnail is used only if its path is non-empty and the file exists on disk;
            // otherwise the original file is loaded.
            if (!TextUtils.isEmpty(mMediaItemList.get(position).mThumbnailFilePath)
                    && new File(mMediaItemList.get(position).mThumbnailFilePath).exists()) {
                ImageLoaderUtil.loadImage(viewHolder.imageView, "file://" + mMediaItemList.get(position).mThumbnailFilePath,options);
                } else {
                ImageLoaderUtil.loadImage(viewHolder.imageView, "file://" + mMediaItemList.get(position).mFilePath,options);
            }
        }
        // The tag is always set to the full file path, even when the thumbnail was shown, so the
        // next comparison matches on the item itself.
        viewHolder.imageView.setTag(mMediaItemList.get(position).mFilePath);
        return convertView;
    }

    /** GridView item object */
    private class ViewHolder {
        private ImageView imageView;
    }

}

/*
 * Adapts a list of AnimInfo into items, each showing weatherDesc and a thumbnail loaded
 * asynchronously by Universal Image Loader from a fixed base address plus bgPath, with a
 * placeholder drawable while loading. The list is held by reference, not copied, so changes to it
 * appear once the adapter is notified. Item taps go to an optional listener from
 * setOnItemClickListener, which must be set before items bind to take effect.
 */
package com.dradenix.wallpaper.model.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.AnimInfo;
import com.dradenix.wallpaper.util.image.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AnimMakeRecyclerAdapter extends RecyclerView.Adapter<AnimMakeRecyclerAdapter.MyViewHolder> {

    private Context mContext;
    private List<AnimInfo> mList;
    /**
     * Display options are built once and shared; R.drawable.clear shows while each image loads.
     */
    private final DisplayImageOptions mOptions;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickListener = mOnItemClickLitener;
    }

    private OnItemClickListener mOnItemClickListener;

    public AnimMakeRecyclerAdapter(Context context, List<AnimInfo> list) {
        this.mContext = context;
        this.mList = list;
        this.mOptions = ImageLoaderUtil.getImageOptionBuilder()
                .showImageOnLoading(R.drawable.clear)
                .build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout params declared on the item's root in XML are
        // not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_make_hlv_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Borders are chosen by position: the first item hides its left border, the last hides its
        // right, others show both. With a single item, position 0 takes the first branch, so it
        // keeps its right border.
        if (position == 0) {
            holder.hlv_item_left_border.setVisibility(View.GONE);
            holder.hlv_item_right_border.setVisibility(View.VISIBLE);
        } else if ((position == getItemCount() - 1)) {
            holder.hlv_item_left_border.setVisibility(View.VISIBLE);
            holder.hlv_item_right_border.setVisibility(View.GONE);
        } else {
            holder.hlv_item_left_border.setVisibility(View.VISIBLE);
            holder.hlv_item_right_border.setVisibility(View.VISIBLE);
        }
        AnimInfo animInfo = mList.get(position);
        String imageUrl = "http://cdn.vendor.example/images/simgs/" + animInfo.bgPath;
        holder.tv_ani_text.setText(animInfo.weatherDesc);
        ImageLoader.getInstance().displayImage(imageUrl, holder.iv_hlv_thumb_pic, mOptions);

        if (mOnItemClickListener != null) {
            // The position is fixed at bind time, so the listener reports that value until the
            // item is bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View hlv_item_left_border;
        public View hlv_item_right_border;
        public ImageView iv_hlv_thumb_pic;
        public TextView tv_ani_text;

        public MyViewHolder(View v) {
            super(v);
            hlv_item_left_border = v.findViewById(R.id.hlv_item_left_border);
            hlv_item_right_border = v.findViewById(R.id.hlv_item_right_border);
            iv_hlv_thumb_pic = (ImageView) v.findViewById(R.id.iv_hlv_thumb_pic);
            tv_ani_text = (TextView) v.findViewById(R.id.tv_ani_text);
        }

    }


}

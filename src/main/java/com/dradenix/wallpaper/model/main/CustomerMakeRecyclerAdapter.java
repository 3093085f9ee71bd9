/*
 * Binds a list of Picture items to thumbnail views, building each image url from the item's path
 * according to adapterType. Taps are reported through an optional listener. The border views on
 * each side are hidden at the ends of the list, so the first item has no left border and the last
 * has no right border.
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
import com.dradenix.wallpaper.data.HotPicture;
import com.dradenix.wallpaper.data.OwnPicture;
import com.dradenix.wallpaper.data.Picture;
import com.dradenix.wallpaper.data.enumdata.ADAPTER_TYPE;
import com.dradenix.wallpaper.util.image.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CustomerMakeRecyclerAdapter extends RecyclerView.Adapter<CustomerMakeRecyclerAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The list is kept by reference, so getItemCount sees later changes to it. The adapter must
     * still be notified of those changes by its owner.
     */
    private List<? extends Picture> mList;
    private final DisplayImageOptions mOptions;
    /**
     * Must match the runtime type of the items: HOT_PICTURE_ADAPTER casts them to HotPicture and
     * OWN_PICTURE_ADAPTER to OwnPicture. Any other type leaves the url empty.
     */
    private ADAPTER_TYPE adapterType;

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public View hlv_item_left_border, hlv_item_right_border;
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

    /**
     * item点击监听
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * item点击监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * item点击监听的set方法
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public CustomerMakeRecyclerAdapter(Context context, List<? extends Picture> list, ADAPTER_TYPE adapterType) {
        super();
        mContext = context;
        mList = list;
        // The placeholder replaces a recycled view's old bitmap while the new thumbnail loads.
        mOptions = ImageLoaderUtil.getImageOptionBuilder()
                .showImageOnLoading(R.drawable.clear)
                .build();

        this.adapterType = adapterType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout parameters from XML are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_make_hlv_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_ani_text.setVisibility(View.GONE);

        // Position 0 is tested first, so in a one-item list only the left border is hidden and the
        // right border stays visible.
        if (position == 0) {
            holder.hlv_item_left_border.setVisibility(View.GONE);
            holder.hlv_item_right_border.setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            holder.hlv_item_left_border.setVisibility(View.VISIBLE);
            holder.hlv_item_right_border.setVisibility(View.GONE);
        } else {
            holder.hlv_item_left_border.setVisibility(View.VISIBLE);
            holder.hlv_item_right_border.setVisibility(View.VISIBLE);
        }

        String url = "";
        if (adapterType == ADAPTER_TYPE.HOT_PICTURE_ADAPTER) {
            HotPicture hotPicture = (HotPicture) mList.get(position);
            url = "http://cdn.wallpaper.example/images/simgs/" + hotPicture.path;

        } else if (adapterType == ADAPTER_TYPE.OWN_PICTURE_ADAPTER) {
            OwnPicture ownPicture = (OwnPicture) mList.get(position);
            url = "http://cdn.wallpaper.example/images/simgs/" + ownPicture.path;
        }

        ImageLoader.getInstance().displayImage(url, holder.iv_hlv_thumb_pic, mOptions);

        // The listener must be set before rows are bound, because rows bound earlier get no click
        // handler. The position is captured at bind time.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }
}

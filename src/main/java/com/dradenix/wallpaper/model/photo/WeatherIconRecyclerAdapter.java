/*
 * Shows a list of EntityWeatherIcon items in a RecyclerView, each row holding a name label and an
 * icon image. The adapter reads the list it is given directly. A click listener set through
 * setOnItemClickLitener is attached to each row as it is bound.
 */
package com.dradenix.wallpaper.model.photo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.data.EntityWeatherIcon;

import java.util.List;

public class WeatherIconRecyclerAdapter extends RecyclerView.Adapter<WeatherIconRecyclerAdapter.MyViewHolder> {
	private Context mContext;

	private List<EntityWeatherIcon> mWeatherIconList;

	/**
	 * Callback for a row tap, receiving the row's root view and the position that row had when it
	 * was bound.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public WeatherIconRecyclerAdapter(Context context, List<EntityWeatherIcon> weatherIconList) {
		super();
		this.mContext = context;
		this.mWeatherIconList = weatherIconList;
	}

	@Override
	public WeatherIconRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_rv_weathericon_item, null);
		return new MyViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return mWeatherIconList.size();
	}

	@Override
	public void onBindViewHolder(final WeatherIconRecyclerAdapter.MyViewHolder viewHolder, final int position) {
		EntityWeatherIcon weatherIcon = mWeatherIconList.get(position);
		viewHolder.tv_name.setText(weatherIcon.name);
		// Label sizing depends on the length of the name. A 7-character name such as "雷阵雨伴有冰雹"
		// gets at most 4 ems at size 10, a 4-character name gets 4 ems at size 12, and any other
		// length gets 3 ems at size 14.
		if (weatherIcon.name.length() == 4) {
			viewHolder.tv_name.setMaxEms(4);
			viewHolder.tv_name.setTextSize(12);
		} else if (weatherIcon.name.length() == 7) {
			viewHolder.tv_name.setMaxEms(4);
			viewHolder.tv_name.setTextSize(10);
		} else {
			viewHolder.tv_name.setMaxEms(3);
			viewHolder.tv_name.setTextSize(14);
		}

		viewHolder.iv_icon.setImageResource(weatherIcon.iconRes);

		// The listener is checked at bind time, so a listener set later reaches only the rows
		// bound after that.
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView, position);

				}
			});

		}
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_name;
		public ImageView iv_icon;

		public MyViewHolder(View v) {
			super(v);
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
		}
	}

}

/*
 * A BaseAdapter over an array of titles. Count, item and id all come from the array index, and
 * getView fills a new or recycled row with the title and hides the divider on the last row.
 */
package com.dradenix.wallpaper.model.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.wallpaper.R;

/**
 * 帮助页的问题列表，一行一个问题，最后一行不画分隔线
 */
public class HelpListAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mTitleArr;

    public HelpListAdapter(Context context, String[] titleArr) {
        mContext = context;
        mTitleArr = titleArr;
    }

    @Override
    public int getCount() {
        return mTitleArr.length;
    }

    @Override
    public String getItem(int position) {
        return mTitleArr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with attachToRoot set to false, so the parent's layout params apply while
            // the ListView itself attaches the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_help_listview_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_help_title)).setText(mTitleArr[position]);
        // Both states must be set, because a recycled row keeps its old visibility. With 5 titles,
        // only position 4 is GONE.
        convertView.findViewById(R.id.view_help_bottom_line).setVisibility(position == mTitleArr.length - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
